/*
 * Renders a recalled-message row: after the base holder binds the shared parts, it shows the
 * avatar and fills the text with a recall notice. For incoming messages the notice names the
 * sender's profile name, falling back to the phone number of the matching cached conversation; the
 * user's own messages use a fixed second-person pronoun.
 */
package cn.zenrorel.dryad.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.Conversation;
import cn.zenrorel.dryad.util.im.ImCache;
import cn.zenrorel.dryad.util.im.ImMessage;

import java.util.List;

public class ImChatRecallHolder extends ImChatBaseHolder {

    @BindView(R.id.sub_type)
    TextView _subType;
    @BindView(R.id.message_cotent)
    TextView tvcontent;

    public ImChatRecallHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    public void onBind(ImMessage item, ImMessage aboveItem) {
        super.onBind(item, aboveItem);
        _ivHeader.setVisibility(View.VISIBLE);

        // A direct() value of 1 is taken as the local user's own message.
        if (item.direct() != 1) {

            String tel = "";
            List<Conversation> conversations = ImCache.getInstance().getConversations();
            // Linear scan by patient id; with no match, tel stays empty, so a sender without a
            // name yields an empty name in the notice.
            for (Conversation conversation : conversations) {
                if (conversation.patientId == item.imUser.id) {
                    tel = conversation.phoneNo;
                    break;
                }
            }
            String name = !TextUtils.isEmpty(item.imUser.name) ? (item.imUser.name) : tel;

            tvcontent.setText(_context.getString(R.string.string_recall_message, name));
        } else {
            tvcontent.setText(_context.getString(R.string.string_recall_message, "你"));
        }


    }
}
