/*
 * Renders a text chat row: after the base binding it shows the avatar, turns emoji codes in the
 * content into image spans, and attaches a long-press menu. Withdraw appears beside copy only for
 * the user's own recent, successfully sent messages; every other message gets copy alone.
 */
package cn.zenrorel.dryad.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.util.Tools;
import cn.zenrorel.dryad.util.im.ImChatManagerNew;
import cn.zenrorel.dryad.util.im.ImMessage;

import com.hyphenate.easeui.utils.EaseSmileUtils;

public class ImChatTextHolder extends ImChatBaseHolder {

    @BindView(R.id.sub_type)
    TextView _subType;
    @BindView(R.id.message_cotent)
    TextView tvcontent;

    public ImChatTextHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    public void onBind(final ImMessage item, ImMessage aboveItem) {
        super.onBind(item, aboveItem);
        _ivHeader.setVisibility(View.VISIBLE);

        // Uses the SPANNABLE buffer type so the emoji image spans stay in the text view.
        Spannable span = EaseSmileUtils.getSmiledText(_context, item.content);
        // 设置内容
        tvcontent.setText(span, TextView.BufferType.SPANNABLE);
        tvcontent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Withdraw needs all four: direct() of 1, a type other than -1, sendStatus 2, and
                // an interval below 120. For example, an interval of 119 qualifies and 120 does
                // not.
                if (item.direct()  == 1 && item.type!=-1&& item.sendStatus==2  && Tools.getInterval(item.timestamp) < 120) {
                    ImChatManagerNew.getInstance(_context).showPopMenu(view, R.menu.menu_im_copy_and_withdraw,item);
                } else {
                    ImChatManagerNew.getInstance(_context).showPopMenu(view, R.menu.menu_im_copy,item);
                }

                // The long press is left unconsumed.
                return false;
            }
        });
    }
}
