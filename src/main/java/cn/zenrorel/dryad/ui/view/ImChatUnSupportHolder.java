/*
 * Renders a row for unsupported message types: after the base binding it shows the avatar and
 * replaces the content with a fixed notice pointing the user to the web version.
 */
package cn.zenrorel.dryad.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.util.im.ImMessage;

public class ImChatUnSupportHolder extends ImChatBaseHolder{

    @BindView(R.id.sub_type)
    TextView _subType;
    @BindView(R.id.message_cotent)
    TextView tvcontent;

    public ImChatUnSupportHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    public void onBind(ImMessage item, ImMessage aboveItem) {
        super.onBind(item, aboveItem);
        _ivHeader.setVisibility(View.VISIBLE);

        // The message content is ignored.
        tvcontent.setText("[不支持的消息类型，请在网页端查看]");

    }
}
