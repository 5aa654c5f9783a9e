/*
 * Acts as the app-wide hub for chat: it sends messages through the backend REST service, uploading
 * image and video files first, loads conversation lists and message history, and relays Hyphenate
 * SDK callbacks. Results are written into the ImCache singleton, after which registered
 * ImMessageLinstener objects are told to refresh or are handed a history result. Network calls run
 * on the IO scheduler and report back on the main thread. Every network error is passed to
 * BasePresenter.authError and turned into a null item, so subscribers check for null. Get the
 * instance through getInstance, which also registers it with the SDK for incoming-message events.
 */
package cn.zenrorel.dryad.util.im;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.Message;
import cn.zenrorel.dryad.bean.MessageUploadRes;
import cn.zenrorel.dryad.bean.User;
import cn.zenrorel.dryad.mvp.model.Creator;
import cn.zenrorel.dryad.mvp.model.Response;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.model.doctor.ImService;
import cn.zenrorel.dryad.mvp.model.main.FileService;
import cn.zenrorel.dryad.mvp.presenter.BasePresenter;
import cn.zenrorel.dryad.util.PushHelper;
import cn.zenrorel.dryad.util.Session;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImChatManager implements EMMessageListener {
    /**
     * Listeners are called by notifyChage and notifyChageCall in the order they were added. The
     * same listener added twice is called twice, and each remove drops one copy.
     */
    List<ImMessageLinstener> _imMessageLinstenerList = new ArrayList<>();
    /**
     * Holds the application context taken in the constructor, which Session lookups and
     * notifications use.
     */
    static Context _context;
    private static ImChatManager _instance;
    /**
     * Both REST clients are built once through Creator.createWithToken, together with the
     * singleton.
     */
    ImService _imService;
    FileService _fileService;

    private ImChatManager(Context context) {
        _context = context.getApplicationContext();
        _imService = Creator.createWithToken(context, ImService.class);
        _fileService = Creator.createWithToken(context, FileService.class);
        // Registering here means the single instance receives the SDK message callbacks below from
        // the moment it is first created.
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    /**
     * Lazily creates a single instance with no synchronization, so it should be called from one
     * thread. Only the application context of the first context passed is kept; later ones
     * are ignored.
     */
    public static ImChatManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new ImChatManager(context);
        }
        return _instance;

    }

    public void addImMessageLinstener(ImMessageLinstener imMessageLinstener) {
        _imMessageLinstenerList.add(imMessageLinstener);
    }

    public void removeImMessageLinstener(ImMessageLinstener imMessageLinstener) {
        _imMessageLinstenerList.remove(imMessageLinstener);
    }

    public void sendMessage(ImMessage imMessage) {
        // The message is cached before any request is made. The notifyChage at the end of this
        // method runs synchronously, so listeners see the message at once; the subscribers below
        // store it again with its final status.
        ImCache.getInstance().updateConversationMsg(imMessage.cid, imMessage);
        ImService.SendData sendData = new ImService.SendData();
        // With a zero receiveId the field is left at its SendData default.
        if (imMessage.receiveId != 0)
            sendData.receiveId = imMessage.receiveId;
        sendData.content = imMessage.content;
        sendData.sendId = imMessage.sendId;
        sendData.messageType = imMessage.type;
        sendData.sendOrigin = imMessage.sendOrigin;
        // Building this observable sends nothing yet. The request goes out only when it is
        // subscribed: directly for text, or as the last step of a file upload chain after those
        // steps have written file ids into sendData. A failed request becomes a null item.
        Observable<ResponseData<Message>> data = _imService.sendMessage(sendData)
                .subscribeOn(Schedulers.io())
                .onErrorReturn((Throwable throwable) ->
                {
                    Response response = new Response(null, throwable);
                    BasePresenter.authError(response);
                    return null;
                });

        if (sendData.messageType == ImMessage.MESSAGE_TYPE_VIDEO) {
            // upload the thumbnail, then the file itself, then send the message
            sendFileMessage(imMessage.thumbPath, ".jpg").switchMap((ResponseData<MessageUploadRes> res) ->
            {
                // A failed or rejected upload yields null, and switchMap passes that null on. The
                // next step then skips the send, so the subscriber records SEND_FAIL. For example,
                // a status other than 1 for the thumbnail means neither the video file nor the
                // message is sent.
                if (res != null && res.status == 1) {
                    sendData.thumbFileId = res.data.fileId;
                    return sendFileMessage(imMessage.path, "");
                }
                return Observable.just(null);
            }).switchMap((ResponseData<MessageUploadRes> res) ->
            {
                if (res != null && res.status == 1) {
                    // For video, the content sent is the uploaded file id as text, replacing the
                    // local path; the thumbnail id travels in thumbFileId.
                    sendData.content = String.valueOf(res.data.fileId);
                    return data;
                }
                return Observable.just(null);
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ResponseData<Message> responseData) ->
                    {
                        // Only status 1 counts as success. The server's message id and detail id
                        // are then stored, and the detail id is what a later recall uses.
                        if ((responseData != null) && (responseData.status == 1)) {
                            imMessage.sendStatus = ImMessage.SEND_SUCCESS;
                            imMessage.id = responseData.data.messageId;
                            imMessage.messageDetailId = responseData.data.messageDetailId;
                        } else {
                            imMessage.sendStatus = ImMessage.SEND_FAIL;
                        }
                        ImCache.getInstance().updateConversationMsg(imMessage.cid, imMessage);
                        notifyChage();
                    });
        } else if (sendData.messageType == ImMessage.MESSAGE_TYPE_IMAGE) {
            // For images, content holds the local file path on entry. After the upload it is
            // replaced by the file id, which is also kept in imageId.
            sendFileMessage(imMessage.content, "")
                    .switchMap((ResponseData<MessageUploadRes> res) ->
                    {
                        if (res != null && res.status == 1) {
                            imMessage.imageId = res.data.fileId;
                            sendData.content = String.valueOf(imMessage.imageId);
                            return data;
                        }
                        return Observable.just(null);
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ResponseData<Message> responseData) ->
                    {
                        if ((responseData != null) && (responseData.status == 1)) {
                            imMessage.sendStatus = ImMessage.SEND_SUCCESS;
                            imMessage.messageDetailId = responseData.data.messageDetailId;
                            imMessage.id = responseData.data.messageId;
                        } else {
                            imMessage.sendStatus = ImMessage.SEND_FAIL;
                        }
                        ImCache.getInstance().updateConversationMsg(imMessage.cid, imMessage);
                        notifyChage();
                    });
        } else if (sendData.messageType == ImMessage.MESSAGE_TYPE_TEXT) {
            // Text goes straight to the send request, with no upload step.
            data.observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ResponseData<Message> responseData) ->
                    {
                        if ((responseData != null) && (responseData.status == 1)) {
                            imMessage.sendStatus = ImMessage.SEND_SUCCESS;
                            imMessage.id = responseData.data.messageId;
                            imMessage.messageDetailId = responseData.data.messageDetailId;
                        } else {
                            imMessage.sendStatus = ImMessage.SEND_FAIL;
                        }
                        ImCache.getInstance().updateConversationMsg(imMessage.cid, imMessage);
                        notifyChage();

                    });
        }
        // This runs before any response arrives. A message whose type is not video, image or text
        // is only cached and notified here, and never sent.
        notifyChage();
    }


    /**
     * Returns 2 when the session has a platform ID and 1 otherwise.
     */
    private long getOrgin() {
        Session session = Session.getInstance(_context);
        return session.getPlatformID() != null ? 2 : 1;
    }

    /**
     * Wraps a single file as the multipart "file" part; suffix is appended to the file name, so
     * ".jpg" turns "thumb" into "thumb.jpg". Errors become a null item instead of onError, just
     * like the send request.
     */
    private Observable<ResponseData<MessageUploadRes>> sendFileMessage(String path, String suffix) {
        // OkHttp reads the file only when the upload runs, so a missing file shows up as an upload
        // error, which onErrorReturn turns into null.
        File fileTemp = new File(path);
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), fileTemp);
        multipartBodyBuilder.addFormDataPart("file", fileTemp.getName() + suffix, requestFile);
        // Only the parts list of the built body is passed to uploadPic.
        List<MultipartBody.Part> list = multipartBodyBuilder.build().parts();
        return _fileService.uploadPic(list)
                .subscribeOn(Schedulers.io())
                .onErrorReturn((Throwable throwable) ->
                {
                    Response response = new Response(null, throwable);
                    BasePresenter.authError(response);
                    return null;
                });
    }


    public void loadListFromServer(ImConversation conversation, boolean isNew) {
        // These are the defaults used when the conversation holds no messages yet: id 0 and an
        // empty SDK id as the paging anchor.
        long lastMsgId = 0;
        String lastEmId = "";
        if (!conversation.getAllMessages().isEmpty()) {
            // The message at index 0 serves as the paging anchor for both branches.
            lastMsgId = conversation.getAllMessages().get(0).id;
            lastEmId = conversation.getAllMessages().get(0).emMessageId;
        }
        // Type 2 reads history from the Hyphenate local database; every other type asks the
        // backend.
        if (conversation.type == 2) {
            List<EMGroup> grouplist = EMClient.getInstance().groupManager().getAllGroups();
            if (!grouplist.isEmpty()) {
                EMGroup group = null;
                for (EMGroup emGroup : grouplist) {
                    // Picks the group whose id matches the session's group id. If several matched,
                    // the last one would win.
                    if (TextUtils.equals(emGroup.getGroupId(), Session.getInstance(_context).getGroupId())) {
                        group = emGroup;
                    }
                }
                // Without a match, the first joined group is used. With no groups at all, nothing
                // is loaded and no history callback fires.
                if ((group == null) && (grouplist.size() > 0))
                    group = grouplist.get(0);
                EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(group.getGroupId(), EaseCommonUtils.getConversationType(conversation.type), true);
                // Loads up to 20 messages relative to lastEmId. The converted list is merged into
                // the cache, which returns the position passed to listeners as the item to select.
                List<EMMessage> messageList = emConversation.loadMoreMsgFromDB(lastEmId, 20);
                long position = ImCache.getInstance().updateHistoryMsg(conversation.id, false, ImHelps.paseEmMessageList(messageList));
                notifyChageCall(isNew, true, position);
            }
        } else {
            // When isNew is true the request starts from id 0 instead of the anchor. Pages hold 20
            // messages, and the last argument is passed as null.
            _imService.getMessageList(conversation.sendId, conversation.id, isNew ? 0 : lastMsgId, 20, null)
                    .subscribeOn(Schedulers.io())
                    .onErrorReturn((Throwable throwable) ->
                    {
                        Response response = new Response(null, throwable);
                        BasePresenter.authError(response);
                        return null;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ResponseData<List<Message>> responseData) ->
                    {
                        long position = 0;
                        if ((responseData != null) && (responseData.status == 1)) {
                            position = ImCache.getInstance().updateHistoryMsg(conversation.id, false, ImHelps.paseMessageList(responseData.data));
                            notifyChageCall(isNew, true, position);
                        } else {
                            // A failure still calls back, with isSucess false and position 0, so
                            // listeners hear of failures too.
                            notifyChageCall(isNew, false, position);
                        }
                    });
        }
    }

    public void loadConversations() {
        User user = Session.getInstance(_context).getUser();
        // Asks for page 1 with up to 200 conversations for the current doctor. getUser must return
        // a user, because its doctorId is read directly.
        _imService.getConversations(user.doctorId, 1, 200)
                .subscribeOn(Schedulers.io())
                .onErrorReturn((Throwable throwable) ->
                {
                    Response response = new Response(null, throwable);
                    BasePresenter.authError(response);
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseData ->
                {
                    if ((responseData != null) && (responseData.data != null)) {
                        ImCache.getInstance().updateConversations(responseData.data);
                    }
                    // Listeners are refreshed even when the request failed, and then show the
                    // cached list unchanged.
                    notifyChage();
                });
    }

    public void setReadGroupStatus() {
        User user = Session.getInstance(_context).getUser();
        // The server's reply is ignored; only errors are handled, through authError.
        _imService.readMessageGroup(user.doctorId)
                .subscribeOn(Schedulers.io())
                .onErrorReturn((Throwable throwable) ->
                {
                    Response response = new Response(null, throwable);
                    BasePresenter.authError(response);
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseData ->
                {

                });
    }

    public void setReadPatientStatus(long patientId) {
    }


    /**
     * Listeners must not add or remove themselves from inside onRefresh. The list is iterated
     * directly and would throw ConcurrentModificationException.
     */
    void notifyChage() {
        for (ImMessageLinstener imMessageLinstener : _imMessageLinstenerList) {
            imMessageLinstener.onRefresh();
        }
    }

    /**
     * Passes a history load result on. select is the cache position from updateHistoryMsg, or 0 on
     * failure.
     */
    void notifyChageCall(boolean isNew, boolean isSucess, long select) {
        for (ImMessageLinstener imMessageLinstener : _imMessageLinstenerList) {
            imMessageLinstener.onHistoryCallBack(isNew, isSucess, select);
        }
    }

    /**
     * Callbacks arrive on the main thread after network replies. They arrive on the caller's
     * thread for the immediate refresh in sendMessage and for the group history path.
     */
    public interface ImMessageLinstener {
        void onHistoryCallBack(boolean isNew, boolean isSucess, long selected);

        void onRefresh();

    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Instead of inserting the new messages into the cache, the conversation list is fetched
        // again from the server, which then triggers onRefresh.
        loadConversations();

        // only the last received message is shown as a notification
        ImMessage imMessage = null;
        for (EMMessage tm : messages) {
            imMessage = ImHelps.paseEmMessage(tm);
        }
        // An empty list leaves imMessage null, so no notification is built. A sender without
        // imUser gets an empty title.
        if (imMessage != null) {
            PushHelper.PushMessage pushMessage = new PushHelper.PushMessage();
            pushMessage.title = imMessage.imUser == null ? "" : imMessage.imUser.name;
            pushMessage.flag = 1;
            pushMessage.alert = imMessage.content;
            PushHelper.builderNotification(_context, pushMessage);
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {

    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> messages) {

    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> message) {

    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        // Any change to a message reloads the whole conversation list.
        loadConversations();
    }

    public void showPopMenu(View view, int menuId, ImMessage res) {
        // menuId selects the menu resource that is inflated, so the caller decides which of the
        // handled items appear.
        PopupMenu msgMore = new PopupMenu(view.getContext(), view);
        msgMore.getMenuInflater().inflate(menuId, msgMore.getMenu());
        msgMore.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.copyItem:
                        // The copy item assumes the anchor view is a TextView and copies its text
                        // as shown.
                        ClipboardManager cmb = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        TextView tv = (TextView) view;
                        cmb.setText(tv.getText());
                        break;
                    case R.id.withdrawItem:
                        // The detail id is narrowed to int for the recall call. On success, type
                        // -1 marks the message as recalled, but listeners are not notified here.
                        // An error goes to authError and arrives as null, as in sendMessage.
                        _imService.recallMessage((int) res.messageDetailId)
                                .subscribeOn(Schedulers.io())
                                .onErrorReturn((Throwable throwable) ->
                                {
                                    Response response = new Response(null, throwable);
                                    BasePresenter.authError(response);
                                    return null;
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(responseData ->
                                {
                                    if ((responseData != null) && (responseData.status == 1)) {
                                        res.type = ImMessage.MESSAGE_TYPE_RECALLED;
                                    }
                                });
                        break;
                }
                // Returning false for every item reports the click as not consumed.
                return false;
            }
        });
        msgMore.show();
    }
}
