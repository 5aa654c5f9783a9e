/*
 * A chat fragment variant whose message input is hidden once the parent's view setup has run;
 * setShowInput shows that input again.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.os.Bundle;
import android.view.View;

public class NoInputChatFragment extends ImChatFragmentNew
{
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        _inputMessageView.setVisibility(View.GONE);
    }

    public void setShowInput()
    {
        _inputMessageView.setVisibility(View.VISIBLE);
    }
}
