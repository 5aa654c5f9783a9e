/*
 * Shows one chat screen inside a ContainerActivity, in one of three modes: patient chat, group
 * chat or platform chat. onCreate reads the launch arguments and binds to a conversation object
 * shared through ImCache. onViewCreated then wires the list adapter, the input bar and
 * pull-to-refresh, and starts the first history load from ImChatManagerNew. Outgoing text, image
 * and video go through the send methods into ImChatManagerNew. Incoming messages come from the
 * Hyphenate client and from ImChatManagerNew callbacks; they are filtered, cached and then refresh
 * the list. The question status in lastquestionbizstatus changes on incoming messages and on the
 * close and follow-up callbacks, and it decides what resetUI shows in the action bar and whether
 * the input bar is visible.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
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
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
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
import cn.zenrorel.common.widget.TwoButtomDialog;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.ui.view.ImChatAdapter;
import cn.zenrorel.dryad.ui.view.InputMessageView;
import cn.zenrorel.dryad.util.Helps;
import cn.zenrorel.dryad.util.Session;
import cn.zenrorel.dryad.util.im.ImCache;
import cn.zenrorel.dryad.util.im.ImChatManagerNew;
import cn.zenrorel.dryad.util.im.ImConversation;
import cn.zenrorel.dryad.util.im.ImHelps;
import cn.zenrorel.dryad.util.im.ImMessage;
import cn.zenrorel.dryad.util.im.ImUser;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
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

public class ImChatFragmentNew extends FragmentX implements InputMessageView.OnInputSend, EMMessageListener, ImChatManagerNew.ImMessageLinstener, ImChatAdapter.OnItemLongClickListener, ImChatManagerNew.ImBizStatusLinstener {

    /**
     * The argument keys below are written by buildPickIntent and read back in onCreate, so a key
     * renamed on one side must be renamed on the other.
     */
    public static final String ARG_CID = "cid";

    public static final String ARG_TYPE = "chatType";

    public static final String ARG_NAME = "_name";

    public static final String PHONE_NUM = "phone";

    public static final String BIND_STATUS = "status";

    public static final String  QUESTIONID= "QUESTIONID";

    public static final String GROUP_ID =  "GrouPID";

    public static final String  EMPLOYID= "EMPLOYID";

    public static final String  QUESTION_EMPLOYID= "QUESTION_EMPLOYID";

    public static final String LASTQUESTIONBIZSTATUS = "LASTQUESTIONBIZSTATUS";

    /**
     * These values of _chatType select the conversation setup in init, the history load and input
     * handling in onViewCreated, the message filter, the send origin and the resetUI layout.
     */
    public static final int CHAT_TO_PROJECT = 1;
    public static final int CHAT_TO_GROUP  = 2;
    public static final int CHAT_TO_PLATFORM  = 3;

    /**
     * The request codes tell the two picker results apart in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1; //图片
    private static final int REQUEST_CODE_PICK_VIDEO = 2; //视频

    @BindView(R.id.content_wrap)
    RelativeLayout _contentWrap;

    @BindView(R.id.tv_chating)
    TextView       _tvChating;

    @BindView(R.id.msg_list)
    CompoundedRecyclerView _compoundedRecyclerView;

    @BindView(R.id.input_wrap)
    InputMessageView _inputMessageView;


    int       _chatType;
    String    _tel;
    long      _cid;
    boolean   _status;
    /**
     * In patient chat, any value other than 2 makes both input click handlers show the unbound
     * toast instead of acting.
     */
    int       _bindStatus = -1;

    String _squestionId = null; //提问考提单id

    String _groupId = ""; //分组id
    /**
     * Parsed from _squestionId in onCreate and replaced by incoming messages. It goes into every
     * send, every history load and every read-status call, and it is the question that is closed
     * or followed up.
     */
    Long _iquestionId = null; //问题id
    int _employId = -1; //医生的id
    int _questionEmployId = -1 ; //创建提问单的id
    /**
     * Question status; -1 means unknown. resetUI reads it as follows: 0–2 consultation open, 3 and
     * 5 consultation or follow-up closed, 4 follow-up running (platform chat checks only 2 and 3).
     */
    int lastquestionbizstatus=-1;
    /**
     * Saved and restored through the generated ImChatFragmentNew$$Icepick injector, so this field
     * must stay non-private.
     */
    @State
    int   _baseDiff             = 0;

    RecyclerView       _recyclerView;
    LinearLayoutManager _linearLayoutManager;
    ImChatAdapter      _chatAdapter;
    ImConversation     _conversation;
    Data               _data;
    RelativeLayout _rightView;
    /**
     * Packs every launch value into a Bundle under the ARG keys and wraps it in a
     * ContainerActivity intent that hosts this fragment.
     */
    public static Intent buildPickIntent(Context context,
                                         long cid, int type,
                                         String name,
                                         String tel,
                                         int status,
                                         String squestionId,
                                         String groupId,
                                         int employID ,
                                         int questionEmployId,int lastQuestionBizStatus) {
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_CID, cid);
        bundle.putInt(ARG_TYPE, type);
        bundle.putString(ARG_NAME, name);
        bundle.putString(PHONE_NUM, tel);
        bundle.putInt(BIND_STATUS, status);
        bundle.putString(QUESTIONID,squestionId);
        bundle.putString(GROUP_ID,groupId);
        bundle.putInt(EMPLOYID, employID);//发送人的id
        bundle.putInt(QUESTION_EMPLOYID,questionEmployId); //创建提问的id
        bundle.putInt(LASTQUESTIONBIZSTATUS,lastQuestionBizStatus); //最后一次的提问单状态
        return ContainerActivity.buildIntent(context, ImChatFragmentNew.class, bundle, "");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected View addActionBarLeftView() {
        ImageView back = new ImageView(getContext());
        back.setImageResource(R.mipmap.ic_back_white);
        return back;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected View addActionBarCenterView() {
        TextView textTitle = new TextView(getContext());
        TextPaint tp = textTitle.getPaint();
        tp.setFakeBoldText(true);
        // Uses the name argument, or the default title when the argument is absent. If the name is
        // present but empty, the phone number in _tel is shown instead.
        String title     = Utils.getArgumentString(this, ARG_NAME, "聊天");
        if(TextUtils.isEmpty(title))
            title = _tel;
        textTitle.setText(title);
        textTitle.setTextSize(16);
        textTitle.setTextColor(getResources().getColor(R.color.main_white));
        return textTitle;
    }


    @Override
    protected View addActionBarRightView() {
        // Kept in a field because resetUI swaps its children and click handler each time the
        // question status changes.
        _rightView  = new RelativeLayout(getContext());
        return _rightView;
    }

    @Override
    public void onAcitonBarLeftClick() {
        getActivity().finish();

    }

    @Override
    public void onActionBarRightClick() {
        super.onActionBarRightClick();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be read before init(), which builds the conversation from _chatType,
        // _cid and _questionEmployId.
        _cid = Utils.getArgumentLong(this, ARG_CID, 0);
        _chatType = Utils.getArgumentInt(this, ARG_TYPE, 0);
        _tel = Utils.getArgumentString(this, PHONE_NUM, "");
        _bindStatus = Utils.getArgumentInt(this, BIND_STATUS, -1);
        _squestionId = Utils.getArgumentString(this,QUESTIONID,null);
        _groupId = Utils.getArgumentString(this,GROUP_ID,null);
        // The id string is turned into a Long only when non-empty, so _iquestionId stays null when
        // there is no question. A non-numeric string makes the Long constructor throw.
        if(!TextUtils.isEmpty(_squestionId))
            _iquestionId = new Long(_squestionId);
        _employId = Utils.getArgumentInt(this,EMPLOYID,-1);
        _questionEmployId = Utils.getArgumentInt(this,QUESTION_EMPLOYID,-1);
        lastquestionbizstatus = Utils.getArgumentInt(this,LASTQUESTIONBIZSTATUS,-1);
        init();

        // Marks the patient's messages as read as soon as the screen is created; this runs in
        // every chat type.
        ImChatManagerNew.getInstance(getContext()).setReadPatientStatus(_cid,_employId,_iquestionId);
        Log.e("ImchatFragmentNew","onCreate ---onCreate--");
    }



    @Override
    public void onAttach(Activity activity) {
        // The host is cast to ContainerActivity, which buildPickIntent always uses. A touch that
        // the activity reports is passed to the input view, which decides whether to hide the soft
        // keyboard.
        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        ContainerActivity.OnHideKeyboardListener onHideKeyboardListener = new ContainerActivity.OnHideKeyboardListener() {
            @Override
            public boolean hideKeyboard(final MotionEvent ev) {
                return _inputMessageView.hideInputMethod(ImChatFragmentNew.this, ev);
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

        ButterKnife.bind(this, view);

        _recyclerView = _compoundedRecyclerView.getRecyclerView();

        _linearLayoutManager = new LinearLayoutManager(getContext());

        // _conversation was resolved in onCreate through init, so the adapter and ImChatManagerNew
        // work on the same cached conversation object. In a chat type outside 1 to 3 it is null.
        _chatAdapter = new ImChatAdapter(getContext(), _conversation, _recyclerView);

        _recyclerView.setLayoutManager(_linearLayoutManager);
        _recyclerView.setAdapter(_chatAdapter);
        _chatAdapter.setChatType(_chatType);
        _chatAdapter.setBindStatus(_bindStatus);
        // Pulling down asks ImChatManagerNew for history with false as the second argument; the
        // first load below passes true. The answer arrives in onHistoryCallBack, which ends the
        // refresh animation.
        _compoundedRecyclerView.getSwipeRefreshLayout().setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ImChatManagerNew.getInstance(getContext()).loadListFromServer(_conversation,false,_iquestionId);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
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
        // Data holds no fields. It is fetched from the retained instance data and created and
        // stored only when nothing was retained.
        _data = (Data) restoreInstanceData();
        if (_data == null) {
            _data = new Data(getContext());
            saveInstanceData(_data);
        }
        // The display height is read once. Each layout pass measures the space from the input
        // bar's top to the bottom of the screen, and any change, such as the keyboard opening,
        // scrolls the list to its last item.
        final int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        _inputMessageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: height 1920 with the input top at 1200 gives diff 720. When the
                // keyboard opens and the top moves to 600, diff becomes 1320, which differs from
                // lastHeight, so the list refreshes once and lastHeight becomes 1320.
                int diff = height - _inputMessageView.getTop();
                if (lastHeight != diff) {
                    lastHeight = diff;
                    _chatAdapter.refreshSelectLast();
                }
            }
        });

        _chatAdapter.setOnItemClickListener(new ImChatAdapter.OnItemClickListener() {
            @Override
            public void onClick(Object body) {

            }
        });
        Log.e("ImchatFragmentNew","ImchatFragmentNew ---onvewcread--");
        _chatAdapter.setOnItemLongClickListener(this);
        // Resending builds and sends a new message from the failed one's fields and the current
        // sender and origin. Message type 1 resends text, 2 resends the image path kept in
        // content, 4 resends the video. Other types do nothing.
        _chatAdapter.setOnItemClickResendListener(new ImChatAdapter.OnItemClickListener() {
            @Override
            public void onClick(Object body) {

                ImMessage msg = (ImMessage) body;
                if(msg.type == 1){
                    sendTextMessage(msg.content,_employId,getSendOrige());
                }else if(msg.type == 2){
                    sendImageMessage(msg.content,_employId,getSendOrige());
                }else if(msg.type == 4){
                    sendVideoMessage(msg.path,msg.thumbPath,(int)msg.lenght,_employId,getSendOrige());
                }

            }
        });
        _inputMessageView.setEnabled(true);
        // All three branches load the newest history. Patient chat may also lock the input when
        // unbound. Group chat clears any pending @ user and hides the input bar.
        if (_chatType == CHAT_TO_PROJECT ){
            ImChatManagerNew.getInstance(getContext()).loadListFromServer(_conversation,true,_iquestionId);
            if(_bindStatus != 2){//解绑了
                _inputMessageView.setInputClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("该患者与您已解绑", Toast.LENGTH_SHORT);
                    }
                });
                _inputMessageView.setNotSendabled(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("该患者与您已解绑", Toast.LENGTH_SHORT);
                    }
                });
            }
        }else if( _chatType == CHAT_TO_GROUP){
            // The pending @ user is cleared so that a mention chosen in an earlier screen is not
            // sent from here.
            ImChatManagerNew.getInstance(getContext()).loadListFromServer(_conversation,true,_iquestionId);
            ImCache.getInstance().setAtUser(null);
            _inputMessageView.setVisibility(View.GONE);
        }else{
            ImChatManagerNew.getInstance(getContext()).loadListFromServer(_conversation,true,_iquestionId);
        }

        // _rightView exists only after the action-bar right view has been built. resetUI
        // depends on that.
        resetUI();

    }

    public void init() {
        // Group chat keys its conversation by the session's project id. Patient and platform chats
        // key by _cid and record the question creator as sendId. Any other chat type leaves
        // _conversation null.
        if (_chatType == CHAT_TO_GROUP) {
            Session.getInstance(getContext()).getUser();
            _conversation = new ImConversation();
            _conversation.type = _chatType;
            _conversation.id = Session.getInstance(getContext()).getProjectID();
            initConversation(_conversation);
        } else  if (_chatType == CHAT_TO_PROJECT || _chatType == CHAT_TO_PLATFORM){
            _conversation = new ImConversation();
            _conversation.type = _chatType;
            _conversation.id = _cid;
            _conversation.sendId = _questionEmployId;
            initConversation(_conversation);
        }
    }

    //初始化会话
    public void initConversation(ImConversation conversation){
        // The first conversation cached under an id is kept. A new object only adds its messages
        // to the cached one through updateHistoryMsg.
        ImCache imCache = ImCache.getInstance();
        ImConversation conversationCache = imCache.getConversation(conversation.id);
        if (conversationCache == null) {
            imCache.putImConversation(conversation);
        } else {
            imCache.updateHistoryMsg(conversation.id, false, conversation.getAllMessages());
        }
        // Reading back from the cache makes _conversation the shared instance even when a cached
        // one already existed.
        _conversation = imCache.getConversation(conversation.id);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The activity is pushed onto EaseUI's stack on each resume and popped in onDetach.
        EaseUI.getInstance().pushActivity(getActivity());
        _chatAdapter.refreshSelectLast();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both listeners are added on every start and stay registered until onDetach removes them.
        EMClient.getInstance().chatManager().addMessageListener(this);
        ImChatManagerNew.getInstance(getContext()).addImMessageLinstener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EaseUI.getInstance().popActivity(getActivity());
        ImChatManagerNew.getInstance(getContext()).removeImMessageLinstener(this);
    }

    @Override
    public void onInputClick(int actionType, String content) {
        // actionType 0 sends the typed text, 1 opens the photo picker and 2 opens the video
        // picker, which allows one video of up to 10 seconds. Either picker needs both permission
        // checks to pass, or the permission settings dialog is shown instead. The photo case hides
        // the input panel whether or not the picker opened.
        if (actionType == 1) {//照片
            if (Tools.checkPermission(getContext())&&Tools.checkStoragePermission(getContext())) {
                startActivityForResult(Helps.buildPickImageIntent(getContext(), "", 1), REQUEST_CODE_PICK_IMAGE);
            } else {
                Tools.showPermissionSettingDialog(this);
            }
            _inputMessageView.invisiableInput();
        } else if (actionType == 0) {
            //文字
            sendTextMessage(content,_employId,getSendOrige());
        } else if (actionType == 2){
            if (Tools.checkPermission(getContext())&&Tools.checkStoragePermission(getContext())) {
                PictureSelector.create(ImChatFragmentNew.this)
                        .openGallery(PictureMimeType.ofVideo())
                        .maxSelectNum(1)// 最大图片选择数量 int
                        .imageSpanCount(3)// 每行显示个数 int
                        .setOutputCameraPath(File.separator + Environment.DIRECTORY_MOVIES)
                        .videoQuality(0)
                        .previewVideo(true)// 是否可预览视频
                        .videoMaxSecond(10)// 显示多少秒以内的视频or音频也可适用 int
                        .recordVideoSecond(10)//视频秒数录制 int
                        .forResult(REQUEST_CODE_PICK_VIDEO);

            }else {
                Tools.showPermissionSettingDialog(this);

            }

        }


        // Scrolls to the last row after every input action, including an unknown action type.
        _recyclerView.scrollToPosition(_chatAdapter.getItemCount() - 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("xiongyun","requestCode = "+requestCode + " resultCode = "+resultCode);
        if (resultCode == Activity.RESULT_OK) {
            // Only the first selected photo is compressed and sent; the break ends the loop after
            // one send. If compression returns an empty path, the method returns before the scroll
            // below.
            if (data != null && requestCode == REQUEST_CODE_PICK_IMAGE) {
                ArrayList<String> images = data.getStringArrayListExtra("SELECTED_PHOTOS");
                for (String path : images) {

                    path = BitmapUtils.compressImageFile(getContext(), path);
                    if (TextUtils.isEmpty(path)) return;
                    sendImageMessage(path, _employId, getSendOrige());
                    break;
                }
            }
            if(requestCode == REQUEST_CODE_PICK_VIDEO){
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // The picker allowed at most one video, so only element 0 is read.
                LocalMedia localMedia = selectList.get(0);
                String path = localMedia.getPath();
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,MediaStore.Images.Thumbnails.MINI_KIND);
                // The thumbnail is written with a timestamp name under public Pictures, so
                // repeated picks never overwrite each other. If createVideoThumbnail returns null,
                // compress throws inside the try, and nothing is sent.
                File thumbnailFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"thumbnail_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(thumbnailFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }catch (Exception e){
                    e.printStackTrace();
                    showToast("视频封面生成失败", Toast.LENGTH_SHORT);
                    return;
                }finally {
                    if(fos != null){
                        try {
                            fos.close();
                        }catch (IOException ioe){
                            ioe.printStackTrace();
                        }
                    }
                }
                // The length passed is the constant 10, the same as the picker's videoMaxSecond
                // and recordVideoSecond limits, not a length measured from the file.
                sendVideoMessage(path,thumbnailFile.getAbsolutePath(),10,_employId,getSendOrige());
            }
            _recyclerView.scrollToPosition(_chatAdapter.getItemCount() - 1);
        }
    }

    @Override
    protected void updateStatusBar() {
        SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.statusbar));
    }

    protected void sendTextMessage(String content,int sendId,int sendOrg) {
        // In group chat the receiver is the @ user's id, or 0 when no one is mentioned; other
        // chats send to _cid. Afterwards the mention is cleared so it is not carried into the next
        // message.
        ImMessage imMessage = ImHelps.createTextMessage(_cid, _chatType == CHAT_TO_GROUP ? getAtId() : _cid, sendId,sendOrg, content, _iquestionId,_groupId);
        ImChatManagerNew.getInstance(getContext()).sendMessage(imMessage);

        ImCache.getInstance().setAtUser(null);
    }

    protected void sendImageMessage(String path,int sendId,int sendOrg)  {

        // Unlike text, images and video in group chat always go to receiver 0, even when an @ user
        // is set.
        ImMessage imMessage = ImHelps.createImageMessage(_cid,_chatType == CHAT_TO_GROUP ? 0 :_cid,sendId,sendOrg, path, _iquestionId,_groupId);
        ImChatManagerNew.getInstance(getContext()).sendMessage(imMessage);
        ImCache.getInstance().setAtUser(null);
    }

    protected void sendVideoMessage(String path, String thumbnailPath,final int len,int sendId,int sendOrg){
        ImMessage imMessage = ImHelps.createVideoMessage(_cid,_chatType == CHAT_TO_GROUP ? 0 :_cid,sendId,sendOrg, path,thumbnailPath,len, _iquestionId,_groupId);
        ImChatManagerNew.getInstance(getContext()).sendMessage(imMessage);
        ImCache.getInstance().setAtUser(null);

    }

    public long getAtId() {
        // Returns 0 when no user is being mentioned.
        return ImCache.getInstance().getAtUser() != null ? ImCache.getInstance().getAtUser().id : 0;
    }

    private static class Data {
        Data(Context context) {

        }
    }

    @Override
    public void onLongClick(Object body) {
        // The long-pressed user becomes the pending @ user in every chat type. Only group chat
        // also fills the input with "@" and the user's name.
        ImUser user = (ImUser) body;
        ImCache.getInstance().setAtUser(user);
        if (user != null && _chatType == CHAT_TO_GROUP) {
            _inputMessageView.setInputText("@" + user.name);
        }

    }

    /**
     * Last measured distance from the input bar's top to the screen bottom. It starts at 0, so the
     * first layout pass always refreshes.
     */
    int lastHeight = 0;

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Incoming traffic marks the visible chat as read: the whole group in group chat, or this
        // patient and question in the other two chats.
        if(_chatType == CHAT_TO_GROUP){
            ImChatManagerNew.getInstance(getContext()).setReadGroupStatus();
        }else if (_chatType == CHAT_TO_PROJECT || _chatType == CHAT_TO_PLATFORM){
            ImChatManagerNew.getInstance(getContext()).setReadPatientStatus(_cid,_employId,_iquestionId);
        }

        // Only the last message of this chat in the batch decides the new status. -1 means "no
        // change reported".
        int newBizStatus = -1;
        for (EMMessage emMessage : messages) {
            ImMessage message = ImHelps.paseEmMessage(emMessage);
            // A message of another conversation is skipped: a patient's chat holds what this
            // patient sends or receives and what is on its current question; the group chat holds
            // what is on no question.
            if (_chatType == CHAT_TO_GROUP ? message.questionId != null : message.sendId != _cid && message.receiveId != _cid
                    && (message.questionId == null || !message.questionId.equals(_iquestionId)))
                continue;

            // Of the messages that pass the filter, only four kinds are added to the cached
            // conversation: the patient's own messages, type -1 (a change in the binding), origin
            // 2, and type -2. Any other message is skipped here but can still change the question
            // id and the status.
            if(message.sendId == _cid){ //患者的消息
                ImCache.getInstance().updateConversationMsg(_cid,message);
            }else if(message.type == -1) { //绑定关系变化
                ImCache.getInstance().updateConversationMsg(_cid,message);
            }else if(message.sendOrigin == 2) {  //其他人员push和我的消息
                ImCache.getInstance().updateConversationMsg(_cid,message);
            }else if(message.type == -2) {
                ImCache.getInstance().updateConversationMsg(_cid,message);
            }
            // The current question id follows this chat's messages of origins 0 (only from this
            // patient), 1 and 2. Any later send uses it.
            if(message.sendOrigin == 0 && message.sendId == _cid){//患者的
                _iquestionId = message.questionId;
            }else if (message.sendOrigin == 1 ){ //其他人的
                _iquestionId = message.questionId;
            }else if (message.sendOrigin == 2 ){ //自己发的
                _iquestionId = message.questionId;
            }

            newBizStatus = message.lastQuestionBizStatus;
        }
        // Example: the batch's last kept message reports 4 while the stored status is 2. The
        // status becomes 4, and resetUI shows the end-follow-up label and the input bar.
        if(newBizStatus != -1 && newBizStatus != lastquestionbizstatus){
            lastquestionbizstatus = newBizStatus;

            // The UI work goes through runOnUiThread so that the list refresh and the action-bar
            // rebuild run on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        _chatAdapter.refreshSelectLast();
                        resetUI();
                }
            });

        }
        // The CONSULT_ACTION broadcast is sent for every batch, even when every message was
        // skipped.
        Intent intent = new Intent();
        intent.setAction("CONSULT_ACTION");
        context.sendBroadcast(intent);
    }


    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        // The command, ack and change callbacks below only redraw the list and scroll it to the
        // end.
        _chatAdapter.refreshSelectLast();
    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> messages) {
        _chatAdapter.refreshSelectLast();
    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
        _chatAdapter.refreshSelectLast();
    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {
        _chatAdapter.refreshSelectLast();
    }

    @Override
    public void onRefresh() {
        _chatAdapter.refreshSelectLast();
    }

    @Override
    public void onHistoryCallBack(final boolean isNew, boolean isOK, final long cid, String errorMsg) {
        if (isOK) {
            // On success, a load marked new scrolls to the end, and an older page keeps the
            // position through refreshSeekTo with cid cast to int. Either way the pull-to-refresh
            // header is closed at the end.
            loadingOk();
            if (isNew)
                _chatAdapter.refreshSelectLast();
            else
                _chatAdapter.refreshSeekTo((int) cid);
        } else {
            loadingOk();
            if (!TextUtils.isEmpty(errorMsg)) showToast(errorMsg, Toast.LENGTH_LONG);
        }
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
    }

    @Override
    public void closeQuestionSuccess() {
        // The three success callbacks set the status value that resetUI maps to the next action:
        // closing (3) offers a follow-up, starting one (4) offers to end it, and ending it (5)
        // offers a follow-up again.
        lastquestionbizstatus = 3;
        resetUI();
    }

    @Override
    public void startFollowupSuccess() {
        lastquestionbizstatus = 4;
        resetUI();
    }

    @Override
    public void closeFollowupSuccess() {
        lastquestionbizstatus = 5;
        resetUI();
    }

   int getSendOrige(){
        // Origin 2 is used only in platform chat. Patient chat, group chat and any other type use
        // 1.
        int sendOrigin = 1;
         if(_chatType == CHAT_TO_PROJECT){
            sendOrigin = 1;
        }else if (_chatType == CHAT_TO_PLATFORM){
            sendOrigin = 2;
        }else if (_chatType == CHAT_TO_GROUP){
            sendOrigin = 1;
        }
        return sendOrigin;
    }

    private void resetUI(){

        // Each call clears the old label and builds the one for the current status. Group chat
        // instead gets an icon that opens GroupFragment.
        _rightView.removeAllViews();
        if(_chatType == CHAT_TO_GROUP){
            _inputMessageView.setVisibility(View.GONE);
           ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.mipmap.groupicon);
            _rightView.addView(imageView);
            _rightView.setFocusable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(GroupFragment.buildPickIntent(getContext()));
                }
            });
        }else if (_chatType == CHAT_TO_PROJECT){
            // For open statuses 0, 1 and 2 the label asks for confirmation and then closes the
            // question. Success comes back through closeQuestionSuccess because this fragment is
            // passed to getInstance as the status listener. Statuses outside 0–5 add no label and
            // leave the input bar as it was.
            if(lastquestionbizstatus == 0 || lastquestionbizstatus == 1 || lastquestionbizstatus == 2){
                final TextView textView = new TextView(getContext());
                TextPaint tp = textView.getPaint();
                tp.setFakeBoldText(true);
                textView.setText("结束咨询");
                textView.setTextSize(12);
                textView.setTextColor(getResources().getColorStateList(R.color.im_consult_text));
                _rightView.addView(textView);
                _inputMessageView.setVisibility(View.VISIBLE);
                _rightView.setFocusable(true);
                _rightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new TwoButtomDialog(getContext(), R.style.dialog, "确定结束本次咨询？", new TwoButtomDialog.OnCloseListener() {
                            @Override
                            public void onClickNo(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onClickYes(Dialog dialog) {
                                    ImChatManagerNew.getInstance(getContext(), ImChatFragmentNew.this).setCloseQuestion(_iquestionId,_employId);
                                dialog.dismiss();
                            }
                        }).setNegativeButtonColor(R.color.color_01a7ca)
                                .setPositiveButtonColor(R.color.tip_red_color)
                                .setShowTitle(false).show();

                    }
                });

            }else if(lastquestionbizstatus == 3 || lastquestionbizstatus == 5){
                _rightView.setFocusable(true);
                TextView textView = new TextView(getContext());
                TextPaint tp = textView.getPaint();
                tp.setFakeBoldText(true);
                textView.setText("发起回访");
                textView.setTextSize(12);
                textView.setTextColor(getResources().getColorStateList(R.color.im_consult_text));
                _rightView.addView(textView);
                _inputMessageView.setVisibility(View.GONE);
                _rightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            ImChatManagerNew.getInstance(getContext(), ImChatFragmentNew.this).startFollowup(String.valueOf(_iquestionId));
                    }
                });
            }else if(lastquestionbizstatus == 4){
                final TextView textView = new TextView(getContext());
                TextPaint tp = textView.getPaint();
                tp.setFakeBoldText(true);
                textView.setText("结束回访");
                textView.setTextSize(12);
                textView.setTextColor(getResources().getColorStateList(R.color.im_consult_text));
                _rightView.addView(textView);
                _inputMessageView.setVisibility(View.VISIBLE);
                _rightView.setFocusable(true);

                _rightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            ImChatManagerNew.getInstance(getContext(), ImChatFragmentNew.this).closeFollowupQuestion(String.valueOf(_iquestionId));
                    }
                });
            }
        }else if (_chatType == CHAT_TO_PLATFORM){
            // Platform chat with status 3 hides the input bar and shows no label. Status 2 offers
            // the same confirmed close as patient chat. Any other status changes nothing after the
            // clear.
            if(lastquestionbizstatus == 3){
                _inputMessageView.setVisibility(View.GONE);
                _rightView.setFocusable(true);
            }else if(lastquestionbizstatus == 2){
                final TextView textView = new TextView(getContext());
                TextPaint tp = textView.getPaint();
                tp.setFakeBoldText(true);
                textView.setText("结束咨询");
                _rightView.setFocusable(true);
                textView.setTextSize(12);
                textView.setTextColor(getResources().getColorStateList(R.color.im_consult_text));
                _rightView.addView(textView);
                _rightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new TwoButtomDialog(getContext(), R.style.dialog, "确定结束本次咨询？", new TwoButtomDialog.OnCloseListener() {
                            @Override
                            public void onClickNo(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onClickYes(Dialog dialog) {
                                ImChatManagerNew.getInstance(getContext(), ImChatFragmentNew.this).setCloseQuestion(_iquestionId,_employId);
                                    dialog.dismiss();
                            }
                        }).setNegativeButtonColor(R.color.color_01a7ca)
                                .setPositiveButtonColor(R.color.tip_red_color)
                                .setShowTitle(false).show();
                    }
                });

            }


        }
    }
}
