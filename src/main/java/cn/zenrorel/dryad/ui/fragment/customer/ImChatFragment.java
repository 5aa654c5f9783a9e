/*
 * A chat screen shown inside ContainerActivity, configured by the intent arguments that
 * buildPickIntent packs. onCreate reads those arguments, and init picks or builds an
 * ImConversation that initConversation registers in the shared ImCache. The cached instance is
 * then handed to ImChatAdapter in onViewCreated, which also wires pull-to-refresh history loading,
 * the input bar and the resend handling. Project chats fetch history at once, while other chat
 * types hide the input. Listeners on the Hyphenate client and ImChatManager are added in onStart
 * and removed in onDetach. Their callbacks write incoming messages into ImCache and refresh the
 * adapter.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.util.BitmapUtils;
import cn.zenrorel.common.util.Tools;
import cn.zenrorel.common.util.Utils;
import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.User;
import cn.zenrorel.dryad.ui.view.ImChatAdapter;
import cn.zenrorel.dryad.ui.view.InputMessageView;
import cn.zenrorel.dryad.util.Helps;
import cn.zenrorel.dryad.util.Session;
import cn.zenrorel.dryad.util.im.ImCache;
import cn.zenrorel.dryad.util.im.ImChatManager;
import cn.zenrorel.dryad.util.im.ImConversation;
import cn.zenrorel.dryad.util.im.ImHelps;
import cn.zenrorel.dryad.util.im.ImMessage;
import cn.zenrorel.dryad.util.im.ImUser;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import icepick.State;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天Fragment
 */
public class ImChatFragment extends FragmentX implements InputMessageView.OnInputSend, EMMessageListener, ImChatManager.ImMessageLinstener, ImChatAdapter.OnItemLongClickListener {
    /**
     * Argument keys; buildPickIntent writes them, and onCreate and addActionBarCenterView read
     * them back.
     */
    private static final String ARG_CID = "cid";
    private static final String ARG_TYPE = "chatType";
    private static final String ARG_NAME = "_name";
    private static final String PHONE_NUM = "phone";
    private static final String BIND_STATUS = "status";
    /**
     * Request codes that tell the image picker result from the video selector result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    private static final int REQUEST_CODE_PICK_VIDEO = 2;

    /**
     * Assigned by ButterKnife.bind in onViewCreated, so it is null before that call.
     */
    @BindView(R.id.msg_list)
    CompoundedRecyclerView _compoundedRecyclerView;
    /**
     * Inner list of the compound view, taken from it in onViewCreated.
     */
    RecyclerView _recyclerView;
    LinearLayoutManager _linearLayoutManager;
    ImChatAdapter _chatAdapter;
    @BindView(R.id.input_wrap)
    InputMessageView _inputMessageView;

    @BindView(R.id.content_wrap)
    RelativeLayout _contentWrap;
    @BindView(R.id.tv_chating)
    TextView _tvChating;

    /**
     * Points at the instance held in ImCache rather than the one init builds, so the adapter sees
     * messages that ImCache adds.
     */
    ImConversation _conversation;
    long _cid;
    int _chatType;
    /**
     * Last seen gap between the display height and the input bar's top; a change triggers a scroll
     * to the newest message.
     */
    int lastHeight = 0;
    String _tel;
    /**
     * Stays -1 when the argument is absent. In project chats, any value other than 2 clears the
     * input's focus.
     */
    int _bindStatus = -1;

    /**
     * Saved to and restored from instance state by ImChatFragment$$Icepick.
     */
    @State
    int _baseDiff = 0;

    boolean _status;


    /**
     * Packs the chat id, chat type, display name, phone and bind status into arguments, and asks
     * ContainerActivity for an intent that hosts this fragment class with them.
     */
    public static Intent buildPickIntent(Context context, long cid, int chatType, String name, String phone, int bindStatus) {
        Bundle args = new Bundle();
        args.putLong(ARG_CID, cid);
        args.putInt(ARG_TYPE, chatType);
        args.putString(ARG_NAME, name);
        args.putString(PHONE_NUM, phone);
        args.putInt(BIND_STATUS, bindStatus);
        return ContainerActivity.buildIntent(context, ImChatFragment.class, args, "");
    }

    /**
     * Back icon; its click is handled by onAcitonBarLeftClick, which finishes the hosting
     * activity.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected View addActionBarLeftView() {
        ImageView view = new ImageView(getContext());
        view.setImageResource(R.mipmap.ic_back_white);
        return view;
    }

    /**
     * Title text comes from the name argument. When that comes back empty, the phone number in
     * _tel is shown instead.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected View addActionBarCenterView() {
        TextView view = new TextView(getContext());
        view.getPaint().setFakeBoldText(true);
        String title = Utils.getArgumentString(this, ARG_NAME, "聊天");
        if (TextUtils.isEmpty(title)) {
            title = _tel;
        }
        view.setText(title);
        view.setTextSize(16);
        view.setTextColor(getResources().getColor(R.color.main_white));
        return view;
    }

    /**
     * Only group chats get a right-hand icon; every other chat type returns null here.
     */
    @Override
    protected View addActionBarRightView() {
        ImageView view = null;
        if (_chatType == ImChatFragmentNew.CHAT_TO_GROUP) {
            view = new ImageView(getContext());
            view.setImageResource(R.mipmap.groupicon);
        }
        return view;
    }

    @Override
    public void onAcitonBarLeftClick() {
        getActivity().finish();
    }

    /**
     * Opens GroupFragment in its own activity.
     */
    @Override
    public void onActionBarRightClick() {
        super.onActionBarRightClick();
        startActivity(GroupFragment.buildPickIntent(getContext()));
    }

    /**
     * Arguments must be read before init(), because init branches on _chatType and uses _cid to
     * build the conversation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _cid = Utils.getArgumentLong(this, ARG_CID, 0);
        _chatType = Utils.getArgumentInt(this, ARG_TYPE, 0);
        _tel = Utils.getArgumentString(this, PHONE_NUM, "");
        _bindStatus = Utils.getArgumentInt(this, BIND_STATUS, -1);
        init();
    }

    /**
     * Lets the host activity ask the input bar whether a touch should hide the keyboard. The cast
     * requires the host to be a ContainerActivity, and the listener reads _inputMessageView, which
     * is bound only in onViewCreated.
     */
    @Override
    public void onAttach(Activity activity) {
        ContainerActivity.OnHideKeyboardListener onHideKeyboardListener = new ContainerActivity.OnHideKeyboardListener() {
            @Override
            public boolean hideKeyboard(MotionEvent ev) {
                return _inputMessageView.hideInputMethod(ImChatFragment.this, ev);
            }
        };
        ((ContainerActivity) activity).setOnHideKeyboardListener(onHideKeyboardListener);
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interrogation_chat, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every following step reads a bound view.
        ButterKnife.bind(this, view);
        _recyclerView = _compoundedRecyclerView.getRecyclerView();
        _linearLayoutManager = new LinearLayoutManager(getContext());
        // The adapter takes _conversation, so init() in onCreate must already have run. In a group
        // chat with no group found, it gets null.
        _chatAdapter = new ImChatAdapter(getContext(), _conversation, _recyclerView);
        _recyclerView.setLayoutManager(_linearLayoutManager);
        _recyclerView.setAdapter(_chatAdapter);
        _chatAdapter.setChatType(_chatType);
        // Pulling down asks ImChatManager for earlier history (flag false). The refresh header
        // stays visible until onHistoryCallBack calls refreshComplete.
        _compoundedRecyclerView.getSwipeRefreshLayout().setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ImChatManager.getInstance(getContext()).loadListFromServer(_conversation, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed at any scroll position.
                return true;
            }
        });

        _recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (dy < 0) {

                    }
                }
            }
        });
        _inputMessageView.setOnInputSend(this);
        _inputMessageView.bindView(_compoundedRecyclerView);

        // When restoreInstanceData returns nothing, a new Data is created and passed to
        // saveInstanceData.
        _data = (Data) restoreInstanceData();
        if (_data == null) {
            _data = new Data(getContext());
            saveInstanceData(_data);
        }
        // Display height is read once and captured by the layout listener below.
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 输入框位置变化时滚动到最后一条消息
        _inputMessageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Example: with a 1920 display and the bar top at 1800, diff is 120. When
                        // the keyboard opens and the top moves to 1100, diff becomes 820, which
                        // differs from lastHeight, so the list jumps to the last item.
                        int top = _inputMessageView.getTop();
                        int diff = height - top;
                        if (lastHeight != diff) {
                            lastHeight = diff;
                            _chatAdapter.refreshSelectLast();
                        }
                    }
                });
        //设置消息点击监听
        _chatAdapter.setOnItemClickListener(new ImChatAdapter.OnItemClickListener() {
            @Override
            public void onClick(Object object) {
            }
        });
        _chatAdapter.setOnItemLongClickListener(this);
        //消息重发监听
        _chatAdapter.setOnItemClickResendListener(new ImChatAdapter.OnItemClickListener() {
            @Override
            public void onClick(Object object) {
                // Type 1 resends content as text, type 2 resends content as an image, and type 4
                // resends path and thumbPath as a video with its length cast to int. Any other
                // type is ignored.
                ImMessage msg = (ImMessage) object;
                if (msg.type == 1) {
                    sendTextMessage(msg.content);
                } else if (msg.type == 2) {
                    sendImageMessage(msg.content);
                } else if (msg.type == 4) {
                    sendVideoMessage(msg.path, msg.thumbPath, (int) msg.lenght);
                }
            }
        });
        _inputMessageView.setEnabled(true);
        // Project chats show the loading state and request the newest history (flag true). The
        // result arrives through onHistoryCallBack.
        if (_chatType == ImChatFragmentNew.CHAT_TO_PROJECT) {
            loading();
            ImChatManager.getInstance(getContext()).loadListFromServer(_conversation, true);
            if (_bindStatus != 2) {
                _inputMessageView.clearFocus();
            }
        } else {
            // Other chat types clear any pending @-mention and hide the input bar, leaving the
            // screen read-only.
            ImCache.getInstance().setAtUser(null);
            _inputMessageView.setVisibility(View.GONE);
        }
    }

    Data _data;

    /**
     * In a group chat, the group whose id equals the session's group id is chosen; if several
     * match, the last one wins. With no match, the first joined group is used. With no groups at
     * all, no conversation is set. Other chat types get a fresh conversation with id _cid, sent
     * from the user's doctorId.
     */
    public void init() {
        if (_chatType == ImChatFragmentNew.CHAT_TO_GROUP) {
            List<EMGroup> grouplist = EMClient.getInstance().groupManager().getAllGroups();
            if (!grouplist.isEmpty()) {
                EMGroup group = null;
                for (EMGroup g : grouplist) {
                    if (TextUtils.equals(g.getGroupId(), Session.getInstance(getContext()).getGroupId())) {
                        group = g;
                    }
                }
                if (group == null && grouplist.size() > 0) {
                    group = grouplist.get(0);
                }
                if (group != null) {
                    User user = Session.getInstance(getContext()).getUser();
                    // The true argument asks the SDK to create the local conversation if it does
                    // not exist yet.
                    EMConversation eMConversation = EMClient.getInstance().chatManager().getConversation(group.getGroupId(), EaseCommonUtils.getConversationType(_chatType), true);
                    ImConversation conversation = ImHelps.paseConvsation(user.doctorId, eMConversation);
                    conversation.type = _chatType;
                    initConversation(conversation);
                }
            }
        } else {
            ImConversation conversation = new ImConversation();
            conversation.type = _chatType;
            conversation.id = _cid;
            conversation.sendId = Session.getInstance(getContext()).getUser().doctorId;
            initConversation(conversation);
        }
    }

    /**
     * On the first visit, the conversation is stored as-is. On later visits, its messages are
     * merged into the cached one's history and the cached object is kept, so each conversation id
     * maps to one shared instance.
     */
    public void initConversation(ImConversation conversation) {
        ImCache cache = ImCache.getInstance();
        if (cache.getConversation(conversation.id) == null) {
            cache.putImConversation(conversation);
        } else {
            cache.updateHistoryMsg(conversation.id, false, conversation.getAllMessages());
        }
        _conversation = cache.getConversation(conversation.id);
    }

    /**
     * Registers the activity with EaseUI and jumps to the newest message each time the screen
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        EaseUI.getInstance().pushActivity(getActivity());
        _chatAdapter.refreshSelectLast();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        // These registrations are undone in onDetach, not onStop.
        super.onStart();
        EMClient.getInstance().chatManager().addMessageListener(this);
        ImChatManager.getInstance(getContext()).addImMessageLinstener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EaseUI.getInstance().popActivity(getActivity());
        ImChatManager.getInstance(getContext()).removeImMessageLinstener(this);
    }

    /**
     * actionid 0 sends the typed text. 1 opens the image picker and 2 opens the video selector;
     * both require both permission checks to pass, otherwise a settings dialog is shown. After any
     * action the list scrolls to the last item.
     */
    @Override
    public void onInputClick(int actionid, String txt) {
        if (actionid == 1) {
            if (!(Tools.checkPermission(getContext()) && Tools.checkStoragePermission(getContext()))) {
                Tools.showPermissionSettingDialog(this);
            } else {
                startActivityForResult(Helps.buildPickImageIntent(getContext(), "", 1), REQUEST_CODE_PICK_IMAGE);
            }
            _inputMessageView.invisiableInput();
        } else if (actionid == 0) {
            sendTextMessage(txt);
        } else if (actionid == 2) {
            if (!(Tools.checkPermission(getContext()) && Tools.checkStoragePermission(getContext()))) {
                Tools.showPermissionSettingDialog(this);
            } else {
                // 进入相册
                PictureSelector.create(ImChatFragment.this)
                        .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(1)// 最大图片选择数量 int
                        .imageSpanCount(3)// 每行显示个数 int
                        .setOutputCameraPath(File.separator + Environment.DIRECTORY_MOVIES)// 自定义拍照保存路径
                        .videoQuality(0)// 视频录制质量 0 or 1 int
                        .previewVideo(true)// 是否可预览视频 true or false
                        .videoMaxSecond(10)// int 显示多少秒以内的视频or音频也可适用
                        .recordVideoSecond(10)//视频秒数录制 int
                        .forResult(REQUEST_CODE_PICK_VIDEO);//结果回调onActivityResult code
            }
        }
        _recyclerView.scrollToPosition(_chatAdapter.getItemCount() - 1);
    }

    /**
     * Only RESULT_OK results are handled. For images, only the first selected path is compressed
     * and sent, because of the break. An empty compressed path returns early and skips the final
     * scroll.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("imchat", "requestCode = " + requestCode + " resultCode = " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && requestCode == REQUEST_CODE_PICK_IMAGE) {
                // 图片选择结果回调
                ArrayList<String> selectList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                for (String file : selectList) {
                    file = BitmapUtils.compressImageFile(getContext(), file);
                    if (TextUtils.isEmpty(file)) {
                        return;
                    }
                    sendImageMessage(file);
                    break;
                }
            }
            // 视频/音频选择结果回调
            if (requestCode == REQUEST_CODE_PICK_VIDEO) {
                // Only the first selected media item is used.
                List<LocalMedia> videoList = PictureSelector.obtainMultipleResult(data);
                String videoPath = videoList.get(0).getPath();
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                // The thumbnail is written as a JPEG to the public Pictures directory with a
                // time-based name. If writing fails, nothing is sent.
                File thumbnailFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "thumbnail_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(thumbnailFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("视频封面生成失败", Toast.LENGTH_SHORT);
                    return;
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The length passed is fixed at 10, matching the selector's 10-second limit.
                sendVideoMessage(videoPath, thumbnailFile.getAbsolutePath(), 10);
            }
            _recyclerView.scrollToPosition(_chatAdapter.getItemCount() - 1);
        }
    }

    @Override
    protected void updateStatusBar() {
        // Tints both the status bar and the navigation bar with the statusbar color.
        SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.statusbar));
    }

    protected void sendTextMessage(String txt) {

    }

    protected void sendImageMessage(String url) {

    }

    protected void sendVideoMessage(String url, String thumbUrl, int length) {

    }


    /**
     * Returns the id of the user picked for an @-mention in ImCache, or 0 when none is set.
     */
    public long getAtId() {
        return (ImCache.getInstance().getAtUser() != null ? ImCache.getInstance().getAtUser().id : 0);
    }

    @Override
    public void onLongClick(Object object) {
        ImUser user = (ImUser) object;
        ImCache.getInstance().setAtUser(user);
        if (user != null && _chatType == ImChatFragmentNew.CHAT_TO_GROUP) {
            _inputMessageView.setInputText("@" + user.name);
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        // Marks the group or this patient's messages as read before merging, depending on chat
        // type.
        if (_chatType == ImChatFragmentNew.CHAT_TO_GROUP) {
            ImChatManager.getInstance(getContext()).setReadGroupStatus();
        } else if (_chatType == ImChatFragmentNew.CHAT_TO_PROJECT) {
            ImChatManager.getInstance(getContext()).setReadPatientStatus(_cid);
        }
        // A message is added to conversation _cid when its sender is _cid, or when its type is -1
        // whatever the sender. All other messages are dropped. Example: in a project chat with
        // _cid 42, a text message from sender 7 is not stored.
        for (EMMessage message : list) {
            ImMessage msg = ImHelps.paseEmMessage(message);
            if (msg.sendId == _cid) {
                ImCache.getInstance().updateConversationMsg(_cid, msg);
            } else {
                if (msg.type == -1) {
                    ImCache.getInstance().updateConversationMsg(_cid, msg);
                }
            }
        }
        _chatAdapter.refreshSelectLast();
    }

    /**
     * Command, read-ack, delivery-ack and change events carry no merge step here; they only redraw
     * the list and jump to its end.
     */
    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {
        _chatAdapter.refreshSelectLast();
    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> list) {
        _chatAdapter.refreshSelectLast();
    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> list) {
        _chatAdapter.refreshSelectLast();
    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {
        _chatAdapter.refreshSelectLast();
    }

    /**
     * Triggered through the ImChatManager listener; it redraws and jumps to the last message.
     */
    @Override
    public void onRefresh() {
        _chatAdapter.refreshSelectLast();
    }

    /**
     * On success, new history scrolls to the last message, while older history seeks to the
     * returned position so the reader keeps their place. On failure, the fail state is shown. The
     * refresh header is closed in both cases.
     */
    @Override
    public void onHistoryCallBack(boolean isNew, boolean isOk, long position) {
        if (isOk) {
            loadingOk();
            if (isNew) {
                _chatAdapter.refreshSelectLast();
            } else {
                _chatAdapter.refreshSeekTo((int) position);
            }
        } else {
            loadfail();
        }
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
    }

    /**
     * Holder passed to saveInstanceData; it carries no fields.
     */
    private static class Data {
        Data(Context context) {

        }
    }
}
