package cn.zenrorel.dryad.ui.view.customer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.ui.view.ImChatBaseHolder;
import cn.zenrorel.dryad.util.im.ImMessage;

/**
 * Chat row of a consult tip (message type -2, e.g. "医生已接诊"): the time header and the tip text,
 * centred, without avatar or name.
 */
public class ImChatConsultTipHolder extends ImChatBaseHolder {
    private final TextView _tip;

    public ImChatConsultTipHolder(Context context, View itemView) {
        super(context, itemView);
        _tip = (TextView) itemView.findViewById(R.id.message_cotent);
    }

    @Override
    public void onBind(ImMessage item, ImMessage aboveItem) {
        // The base class binds the parts shared with other chat rows; only the tip text is set
        // here.
        super.onBind(item, aboveItem);
        _tip.setText(item.content);
    }
}
