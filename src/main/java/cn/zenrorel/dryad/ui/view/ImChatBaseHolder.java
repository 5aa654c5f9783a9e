/*
 * Base class for every chat row. It binds the shared header views, and onBind decides whether to
 * show the time header from the gap to the previous message, formats the time, loads the avatar
 * and fills in the sender name or send status. Subclasses call super.onBind first, then fill their
 * own content view. The adapter given to setAdapter supplies the resend callback, chat type and
 * long-press listener used by the avatar and failure views, so setAdapter must run before onBind.
 * Messages of type -2 get only the time header.
 */
package cn.zenrorel.dryad.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.common.util.YMD;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.Conversation;
import cn.zenrorel.dryad.ui.fragment.customer.CustomerDetailFragment;
import cn.zenrorel.dryad.ui.fragment.customer.ImChatFragmentNew;
import cn.zenrorel.dryad.util.Helps;
import cn.zenrorel.dryad.util.Tools;
import cn.zenrorel.dryad.util.im.ImCache;
import cn.zenrorel.dryad.util.im.ImMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class ImChatBaseHolder extends RecyclerView.ViewHolder {

    /** 公用头像 */
    @Nullable
    @BindView(R.id.icon)
    ImageView _ivHeader;

    /** 公用姓名模块 */
    @Nullable
    @BindView(R.id.tv_sendName)
    TextView _sendName;

    /** 时间，与上一条消息间隔超过30秒或为第一条时显示 */
    @BindView(R.id.datetime)
    TextView _date;

    @Nullable
    @BindView(R.id.loading)
    View loading;
    @Nullable
    @BindView(R.id.loading_fail)
    View loadingfail;
    protected Context _context;
    protected ImChatAdapter _adapter;
    /**
     * Per-holder formatters: time only for messages from today, full date plus time for other
     * days.
     */
    SimpleDateFormat format =new SimpleDateFormat("HH:mm");
    SimpleDateFormat format_date =new SimpleDateFormat("yyyy年MM月dd日 HH:mm");



    public ImChatBaseHolder(Context context, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this._context = context;
    }

    public void setAdapter(ImChatAdapter adapter){
        this._adapter = adapter;
    }


    /**
     * 当前holder的对象
     * @param item 当前的消息内容
     * @param aboveItem 上一条的消息内容
     */
    public void onBind(final ImMessage item, final ImMessage aboveItem) {

        // The header shows for the first row, or when more than 30000 ms passed since the previous
        // message. For example, 10:00:00 followed by 10:00:45 is 45000 ms apart, so it shows;
        // 10:00:20 would hide it.
        if(aboveItem!=null&&item.timestamp - aboveItem.timestamp > 1000 * 30){
            _date.setVisibility(View.VISIBLE);
        }else if(aboveItem==null){
            _date.setVisibility(View.VISIBLE);
        }else {
            _date.setVisibility(View.GONE);
        }
        // A zero timestamp hides the header but keeps its space, overriding the visibility chosen
        // above.
        if (item.timestamp != 0) {
            String dateStr = "";
            // 时间显示规则：
            // 同一天的消息显示：时：分（24）
            // 之前的消息显示：年月日 时：分（24）
            // 用当前时间和消息的时间做差，判断相差的天数

            int subDay = YMD.ymd(item.timestamp) - YMD.ymd(Calendar.getInstance());
            // Equal day values from YMD.ymd for the message and for now mean the message is from
            // today, so it gets only the time.
            if (subDay == 0) {
                dateStr = format.format(new Date(item.timestamp));
            } else {
                dateStr = format_date.format(new Date(item.timestamp));
            }
            _date.setText(dateStr);
        } else {
            _date.setVisibility(View.INVISIBLE);
        }
        // Type -2 is the consult tip, which has no avatar or name to fill.
        if(item.getType()!=-2){
            //头像
            RequestOptions myOptions= new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(Helps.getDefaultImage(1, "M"));
            Glide.with(_context)
                    .load(item.imUser.url)
                    .apply(myOptions)
                    .into(_ivHeader);
            /** 收到的消息显示发送者名称；自己发的消息显示发送状态 */
            if (item.direct() == 0) {
                _sendName.setVisibility(View.VISIBLE);
                _sendName.setTextSize(12);
                _sendName.setTextColor(_context.getResources().getColor(R.color.color_9397a2));
            } else {
                _sendName.setVisibility(View.INVISIBLE);
                // Status 1 shows the spinner, 3 shows the failure mark and 2 hides both; any other
                // value leaves both as the recycled row last set them.
                if(item.sendStatus==2){//消息成功了
                    loading.setVisibility(View.GONE);
                    loadingfail.setVisibility(View.GONE);
                }else if(item.sendStatus==3){//消息失败了
                    loading.setVisibility(View.GONE);
                    loadingfail.setVisibility(View.VISIBLE);
                }else if(item.sendStatus==1){//消息发送中
                    loading.setVisibility(View.VISIBLE);
                    loadingfail.setVisibility(View.GONE);
                }
            }
            /** 显示用户名，没有用户名时显示电话号码（隐藏中间部分） */
            String phoneNo = "";
            // The phone number comes from the cached conversation whose patientId matches the
            // sender id. If the cache has entries but none match, the number stays empty and
            // imUser.phoneNo is not used; that fallback applies only when the cache is empty.
            List<Conversation> conversations = ImCache.getInstance().getConversations();
            if (conversations.size() > 0) {
                for (Conversation conversation : conversations) {
                    if (conversation.patientId == item.imUser.id) {
                        phoneNo = conversation.phoneNo;
                        break;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(item.imUser.phoneNo)) {
                    phoneNo = item.imUser.phoneNo;
                }

            }
            // Rows with direct 2 always show a fixed assistant label, even though the send-status
            // branch above hid the name.
            if (item.direct() == 2) {
                _sendName.setVisibility(View.VISIBLE);
                _sendName.setText("医生助手");
            } else {
                _sendName.setText(!TextUtils.isEmpty(item.imUser.name) ? item.imUser.name : Tools.getHideMiddlePhone(phoneNo));
            }
            // Replaced on each bind, so a recycled row resends the message it now shows.
            loadingfail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _adapter.resend(item);
                }
            });
            // Copied into an effectively final local so the lambda can capture it.
            String finalPhoneNo = phoneNo;
            View.OnClickListener onClickListener;
            // In group chats any avatar opens the sender's detail page. In project and platform
            // chats only received messages do, each with its own source flag. Other chat types do
            // nothing.
            onClickListener=v -> {
                if (item.direct() == 0 && _adapter.getChatType()==ImChatFragmentNew.CHAT_TO_PROJECT) {
                    _context.startActivity(CustomerDetailFragment.buildPickIntent(_context, item.imUser.id, finalPhoneNo, ImChatFragmentNew.CHAT_TO_PROJECT,CustomerDetailFragment.FROM_SINGLE_IM));
                } else if (_adapter.getChatType()==ImChatFragmentNew.CHAT_TO_GROUP) {
                    _context.startActivity(CustomerDetailFragment.buildPickIntent(_context, item.imUser.id, finalPhoneNo, ImChatFragmentNew.CHAT_TO_GROUP,CustomerDetailFragment.FROM_GROUP_IM));
                }else if(item.direct() == 0 && _adapter.getChatType()==ImChatFragmentNew.CHAT_TO_PLATFORM){
                    _context.startActivity(CustomerDetailFragment.buildPickIntent(_context, item.imUser.id, finalPhoneNo, ImChatFragmentNew.CHAT_TO_PLATFORM,CustomerDetailFragment.FROM_PLATFORM_IM));
                }
            };
            _ivHeader.setOnClickListener(onClickListener);

            View.OnLongClickListener onLongClickListener;
            // Always consumes the long press, so no click follows. Only received messages reach
            // the adapter's listener, which gets the sender user rather than the message.
            onLongClickListener = v -> {
                if (_adapter.onItemLongClickListener != null&& item.direct() == 0) {
                    _adapter.onItemLongClickListener.onLongClick(item.imUser);
                }
                return true;
            };
            _ivHeader.setOnLongClickListener(onLongClickListener);
        }
    }
}
