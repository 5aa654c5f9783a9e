/*
 * Turns a conversation's messages into chat rows. getItemViewType maps each message's direction
 * and type code to a row kind, onCreateViewHolder inflates the matching holder and hands it this
 * adapter, and onBindViewHolder passes each message together with the one above it. The message
 * list stays empty until a refresh message runs on the Handler, which replaces the list with the
 * conversation's current messages and notifies the RecyclerView. Callers use refresh,
 * refreshSelectLast or refreshSeekTo rather than touching the list, so reloads and scrolls run on
 * the Handler's thread in the order they were queued. Holders read the chat type and the listeners
 * kept here when they bind.
 */
package cn.zenrorel.dryad.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.ui.view.customer.ImChatConsultTipHolder;
import cn.zenrorel.dryad.util.im.ImConversation;
import cn.zenrorel.dryad.util.im.ImMessage;

import java.util.ArrayList;
import java.util.List;

public class ImChatAdapter extends RecyclerView.Adapter<ImChatBaseHolder> {

    private static final int VIEW_TYPE_COUNT = 5;
    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder. The numbers are
     * only keys, so a new kind needs a distinct value and a case in both methods.
     */
    public static final int MESSAGE_TYPE_MINE_TEXT = 0;
    public static final int MESSAGE_TYPE_MINE_IMAGE = 1;
    public static final int MESSAGE_TYPE_MINE_VIDEO = 21;
    public static final int MESSAGE_TYPE_OTHER_TEXT = 2;
    public static final int MESSAGE_TYPE_OTHER_IMAGE = 3;
    public static final int MESSAGE_TYPE_OTHER_VIDEO = 22;
    public static final int MESSAGE_TYPE_INVALID = -1;
    public static final int MESSAGE_TYPE_MINE_UNSUPPORT = 16;
    public static final int MESSAGE_TYPE_OTHER_UNSUPPORT = 17;
    public static final int MESSAGE_TYPE_MINE_RECALL = 32;
    public static final int MESSAGE_TYPE_OTHER_RECALL = 34;
    public static final int MESSAGE_TYPE_OTHER_CONSULT_TIP = 18;

    public static final int MESSAGE_TYPE_OTHER_STATUS = 4;


    /**
     * Replaced, not edited, by refreshList, so positions in binding and view-type lookups refer to
     * this list as last loaded.
     */
    private List<ImMessage> _messages = new ArrayList<>();
    private Context _context;
    public ImConversation _conversation;
    private RecyclerView _recyclerView;
    /**
     * Holders compare this with ImChatFragmentNew's chat-type constants to decide what tapping an
     * avatar opens.
     */
    int chatType=0;


    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    int bindStatus=-1;//客户绑定状态

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public ImChatAdapter(Context context, ImConversation conversation, RecyclerView recyclerView) {
        _context = context;
        _conversation = conversation;
        _recyclerView = recyclerView;
    }

    private OnItemClickListener onItemClickResendListener;

    public void setOnItemClickResendListener(OnItemClickListener onItemClickResendListener) {
        this.onItemClickResendListener = onItemClickResendListener;
    }

    /**
     * A holder calls this when the failed-send mark is tapped; with no listener set, the tap does
     * nothing.
     */
    public void resend(ImMessage message){
        if(onItemClickResendListener!=null){
            onItemClickResendListener.onClick(message);
        }
    }

    


    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }
    

    /**
     * Image holders pass the tapped message here before they open the preview.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(Object data);
    }

    /**
     * Package-visible so holders can call it directly; they pass the sender user on a long press
     * of a received message's avatar.
     */
    OnItemLongClickListener onItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener onItemClickListener) {
        this.onItemLongClickListener = onItemClickListener;
    }

    public interface OnItemLongClickListener {
        void onLongClick(Object data);
    }

    public ImConversation getConversation(){
        return this._conversation;
    }

    public void loadMore() {
    }

    @Override
    public ImChatBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImChatBaseHolder holder = null;
        switch (viewType){
            case MESSAGE_TYPE_MINE_IMAGE:
                holder = new ImChatImageHolder(this._context, LayoutInflater.from(this._context).inflate(R.layout.item_mine_image_message, parent, false));
                break;
            case MESSAGE_TYPE_MINE_TEXT:
                holder = new ImChatTextHolder(this._context, LayoutInflater.from(this._context).inflate(R.layout.item_mine_text_message, parent, false));
                break;
            case MESSAGE_TYPE_MINE_VIDEO:
                holder = new ImChatVideoHolder(this._context, LayoutInflater.from(this._context).inflate(R.layout.item_mine_video_message, parent, false));
                break;
            case MESSAGE_TYPE_OTHER_IMAGE:
                holder = new ImChatImageHolder(this._context, LayoutInflater.from(this._context).inflate(R.layout.item_other_image_message, parent, false));
                break;
            case MESSAGE_TYPE_OTHER_TEXT:
                holder = new ImChatTextHolder(this._context, LayoutInflater.from(this._context).inflate(R.layout.item_other_text_message, parent, false));
                break;
            case MESSAGE_TYPE_OTHER_VIDEO:
                holder = new ImChatVideoHolder(this._context, LayoutInflater.from(this._context).inflate(R.layout.item_other_video_message, parent, false));
                break;
            case MESSAGE_TYPE_MINE_UNSUPPORT:
                holder = new ImChatUnSupportHolder(this._context, LayoutInflater.from(this._context).inflate(R.layout.item_mine_text_message, parent, false));
                break;
            case MESSAGE_TYPE_OTHER_UNSUPPORT:
                holder = new ImChatUnSupportHolder(this._context, LayoutInflater.from(this._context).inflate(R.layout.item_other_text_message, parent, false));
                break;
            case MESSAGE_TYPE_OTHER_RECALL:
                holder = new ImChatRecallHolder(this._context, LayoutInflater.from(this._context).inflate(R.layout.item_mine_recall_message, parent, false));
                break;
            case MESSAGE_TYPE_MINE_RECALL:
                holder = new ImChatRecallHolder(this._context, LayoutInflater.from(this._context).inflate(R.layout.item_mine_recall_message, parent, false));
                break;
            case MESSAGE_TYPE_OTHER_CONSULT_TIP:
                holder = new ImChatConsultTipHolder(this._context, LayoutInflater.from(this._context).inflate(R.layout.item_consult_tip_message, parent, false));
                break;
            default:
                holder = new ImChatTextHolder(this._context, LayoutInflater.from(this._context).inflate(R.layout.item_other_text_message, parent, false));
                break;
        }
        // Holders need the adapter for the resend callback, the click listeners and the chat type.
        if(holder!=null)holder.setAdapter(this);
        return holder;
    }

    // Handler 消息
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;

    public void refresh(){
        /**
         * 刷新页面，通过Handler实现向主线执行UI操作
         */
        if(!handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)){
            // Only queued when no refresh is pending, so a burst of calls reloads the list once.
            Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
            handler.sendMessage(msg);
        }
    }

    public void loadNews() {
    }

    public void refreshSelectLast(){
        /**
         * 刷新后滚动到最后一条消息，通过Handler实现
         */
        handler.removeMessages(HANDLER_MESSAGE_REFRESH_LIST);
        // Dropping pending requests and requeuing both with the same 100 ms delay keeps the reload
        // ahead of the scroll, because messages due at the same time run in the order sent.
        // Repeated calls within 100 ms restart the wait.
        handler.removeMessages(HANDLER_MESSAGE_SELECT_LAST);
        handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_REFRESH_LIST,100);
        handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SELECT_LAST,100);
    }

    /**
     * Queues a reload, then a scroll. The position counts back from the end of the reloaded list,
     * so 1 scrolls to the last row and 3 to the third from last.
     */
    public void refreshSeekTo(int position ){
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        Message message = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        message.arg1 = position;
        handler.sendMessage(message);
    }

    /**
     * The no-argument Handler attaches to the looper of the thread that creates the adapter, so
     * the adapter must be built on the main thread for these UI calls to run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_REFRESH_LIST:
                    refreshList();
                    break;
                case HANDLER_MESSAGE_SELECT_LAST:
                    // Skipped on an empty list, where getItemCount() - 1 would be -1.
                    if (_messages.size() > 0) {
                        _recyclerView.scrollToPosition(getItemCount() - 1);
                    }
                    break;
                case HANDLER_MESSAGE_SEEK_TO:
                    int position = msg.arg1;
                    _recyclerView.scrollToPosition(getItemCount() - position);
                    break;
                default:
                    break;
            }
        }

        private void refreshList() {
            // Takes whatever list the conversation returns and redraws every row; no per-item
            // change notifications are sent.
            _messages = _conversation.getAllMessages();
            notifyDataSetChanged();
        }
    };

    @Override
    public void onBindViewHolder(ImChatBaseHolder holder, int position) {
        ImMessage currentMessage = this._messages.get(position);
        ImMessage aboveMessage;
        // The first row has no predecessor, so the holder receives null and always shows the time
        // header.
        if(position>0){
            aboveMessage = this._messages.get(position - 1);
        }else {
            aboveMessage=null;
        }
        holder.onBind(currentMessage,aboveMessage);
    }




    @Override
    public int getItemCount() {
        return this._messages.size();
    }

    public static int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-zero direct counts as sent by this side. Type 1 maps to text, 2 to image, 4 to
        // video, -1 to recall and -2 to consult tip; anything else is unsupported. For example,
        // direct 1 with type 2 gives MESSAGE_TYPE_MINE_IMAGE, and direct 0 with type 3 gives
        // MESSAGE_TYPE_OTHER_UNSUPPORT.
        ImMessage message = this._messages.get(position);
        // 根据消息类型判断是自己发送的还是收到的（direct为0表示收到的消息）
        if (message.direct() != 0) {
            if (message.getType() == 1) {
                return MESSAGE_TYPE_MINE_TEXT;
            } else if (message.getType() == 2) {
                return MESSAGE_TYPE_MINE_IMAGE;
            } else if (message.getType() == 4) {
                return MESSAGE_TYPE_MINE_VIDEO;
            } else if (message.getType() == -1) {
                return MESSAGE_TYPE_MINE_RECALL;
            } else if (message.getType() == -2) {
                // The consult tip uses the same row kind in both directions.
                return MESSAGE_TYPE_OTHER_CONSULT_TIP;
            }
            return MESSAGE_TYPE_MINE_UNSUPPORT;
        } else {
            if (message.getType() == 1) {
                return MESSAGE_TYPE_OTHER_TEXT;
            } else if (message.getType() == 2) {
                return MESSAGE_TYPE_OTHER_IMAGE;
            } else if (message.getType() == 4) {
                return MESSAGE_TYPE_OTHER_VIDEO;
            } else if (message.getType() == -1) {
                return MESSAGE_TYPE_OTHER_RECALL;
            }  else if (message.getType() == -2) {
                return MESSAGE_TYPE_OTHER_CONSULT_TIP;
            }else {
                return MESSAGE_TYPE_OTHER_UNSUPPORT;
            }
        }
    }


}
