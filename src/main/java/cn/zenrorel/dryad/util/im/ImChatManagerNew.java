/*
 * Coordinates a doctor–patient chat between a REST chat service and the Hyphenate EMClient SDK,
 * with ImCache as the shared local store and registered listeners as the screens to redraw.
 * Outgoing messages go into the cache at once. Image and video messages first upload their files,
 * and the returned file ids go into the send request. History pages and the conversation list are
 * fetched into the cache, and listeners hear of each result through onRefresh or
 * onHistoryCallBack. Network work runs on the io scheduler, and results are handled on the Android
 * main thread. Any request error becomes a null result after BasePresenter.authError has seen it,
 * so subscribers test for null.
 */
package cn.zenrorel.dryad.util.im;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.Message;
import cn.zenrorel.dryad.bean.MessageUploadRes;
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
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Singleton that sends chat messages through ImService, uploads files through FileService, and
 * fans results out to registered ImMessageLinstener instances. Both constructors register it as an
 * EMMessageListener.
 */
public class ImChatManagerNew implements EMMessageListener {
    /**
     * Created lazily by whichever getInstance runs first, with no locking, and kept for the life
     * of the process.
     */
    private static ImChatManagerNew _instance;

    /**
     * Listeners are called in the order they were added. A listener added twice is called twice.
     */
    List<ImMessageLinstener> _imMessageLinstenerList = new ArrayList<>();

    ImService _imService;

    FileService _fileService;

    /**
     * Static and set in every constructor run. It holds the application context, and Session
     * lookups, notifications and broadcasts read it after the caller's context is gone.
     */
    static Context _context;

    /**
     * May be null, for example when only getInstance(Context) was ever called. Each business
     * callback checks for null before use.
     */
    ImBizStatusLinstener _imStatusLinstener;

    /**
     * The application context is stored instead of the passed one, so the static field does not
     * keep the caller's activity alive. The services are still created from the passed context.
     */
    private ImChatManagerNew(Context context) {
        _context = context.getApplicationContext();
        _imService = Creator.createWithToken(context, ImService.class);
        _fileService = Creator.createWithToken(context, FileService.class);
        // From here on the SDK holds a reference to this instance and delivers incoming message
        // events to it.
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    /**
     * Builds the same services and EMClient listener as the one-argument constructor, then keeps
     * imStatusLinstener.
     */
    private ImChatManagerNew(Context context, ImBizStatusLinstener imStatusLinstener) {
        this(context);
        _imStatusLinstener = imStatusLinstener;
    }

    /**
     * Whichever getInstance runs first fixes the instance. Later calls return it with their
     * context ignored; imStatusLinstener is handed on to it.
     */
    public static ImChatManagerNew getInstance(Context context, ImBizStatusLinstener imStatusLinstener) {
        if (_instance == null) {
            _instance = new ImChatManagerNew(context, imStatusLinstener);
        }
        _instance._imStatusLinstener = imStatusLinstener;
        return _instance;
    }

    /**
     * Leaves any status listener set by the other getInstance in place.
     */
    public static ImChatManagerNew getInstance(Context context) {
        if (_instance == null) {
            _instance = new ImChatManagerNew(context);
        }
        return _instance;
    }


    /**
     * No duplicate check is made, so callers pair each add with one removeImMessageLinstener.
     */
    public void addImMessageLinstener(ImMessageLinstener imMessageLinstener) {
        _imMessageLinstenerList.add(imMessageLinstener);
    }

    /**
     * Removes one occurrence. It does nothing if the listener was never added.
     */
    public void removeImMessageLinstener(ImMessageLinstener imMessageLinstener) {
        _imMessageLinstenerList.remove(imMessageLinstener);
    }

    /**
     * 本地消息
     *
     * @param imMessage
     */
    public void sendMessage(ImMessage imMessage) {
        // Caching first lets the chat show the outgoing message before any upload or request
        // finishes. The same cid entry is written again once the result is known.
        ImCache.getInstance().updateConversationMsg(imMessage.cid, imMessage);
        ImService.SendData sendData = new ImService.SendData();
        // A receiveId of 0 is treated as no single receiver, and sendData.receiveId keeps its
        // default.
        if (imMessage.receiveId != 0) {
            sendData.receiveId = imMessage.receiveId;
        }
        sendData.content = imMessage.content;
        sendData.sendId = imMessage.sendId;
        sendData.messageType = imMessage.type;
        sendData.sendOrigin = imMessage.sendOrigin;
        sendData.imGroupId = imMessage.imGroupId;
        sendData.sendDate = imMessage.timestamp;
        sendData.questionId = imMessage.questionId;
        // Built here but not subscribed yet. Each type branch below subscribes to it, and the
        // image and video branches do so only after their uploads. onErrorReturn turns a failed
        // send into a null item, which the subscribers mark as SEND_FAIL.
        Observable<ResponseData<Message>> sendObservable = _imService.sendMessage(sendData)
                .subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    Log.e("sendMessage", "throwable" + throwable.getMessage());
                    Response<ResponseData> response = new Response(null, throwable);
                    BasePresenter.authError(response);
                    return null;
                });


        // Video is sent in three steps: upload the thumbnail with ".jpg" appended to its name,
        // upload the video itself, then send the message. For example, if the thumbnail upload
        // returns status 1, thumbFileId is set. If the video upload also returns status 1, the
        // video's fileId replaces content, and only then is sendObservable subscribed.
        if (sendData.messageType == ImMessage.MESSAGE_TYPE_VIDEO) {
            sendFileMessage(imMessage.thumbPath, ".jpg")
                    .switchMap(uploadResponse -> {
                        Observable<ResponseData<MessageUploadRes>> msg = Observable.just(null);
                        // If the thumbnail upload failed (null) or returned another status, the
                        // video is not uploaded. Observable.just(null) carries the failure down
                        // the chain.
                        if (uploadResponse != null && uploadResponse.status == 1) {
                            sendData.thumbFileId = uploadResponse.data.fileId;
                            msg = sendFileMessage(imMessage.path, "");
                        }
                        return msg;
                    })
                    .switchMap(uploadResponse -> {
                        Observable<ResponseData<Message>> msg = sendObservable;
                        // A null item from either failed upload reaches this step and is replaced
                        // by just(null), so the send request is never made and the subscriber
                        // marks SEND_FAIL.
                        if (uploadResponse != null && uploadResponse.status == 1) {
                            sendData.content = String.valueOf(uploadResponse.data.fileId);
                        } else {
                            msg = Observable.just(null);
                        }
                        return msg;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseData -> {
                        // On success the server's messageId and messageDetailId are copied in, and
                        // the recall menu later relies on messageDetailId.
                        if (responseData != null && responseData.status == 1) {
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
            // An image message's content holds the local file path at first. After a status-1
            // upload it is replaced by the returned file id, and imageId keeps the same id on the
            // message.
            sendFileMessage(imMessage.content, "").switchMap(responseData -> {
                Observable<ResponseData<Message>> msg = sendObservable;
                if (responseData != null) {
                    Log.e("jjjjjj", "longResponseData22" + responseData.data + responseData.errorMessage + responseData.status);
                }
                // Any upload result other than status 1 skips the send request. The subscriber
                // then sees null and marks the message SEND_FAIL.
                if (responseData != null && responseData.status == 1) {
                    imMessage.imageId = responseData.data.fileId;
                    sendData.content = String.valueOf(imMessage.imageId);
                } else {
                    msg = Observable.just(null);
                }
                return msg;
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(responseData -> {
                if (responseData != null) {
                    Log.e("jjjjjj", "longResponseData" + responseData.data + responseData.errorMessage + responseData.status);
                }
                // The cache entry is written again and listeners refreshed whether the send worked
                // or not, so a failed message is still redrawn.
                if (responseData != null && responseData.status == 1) {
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
            // Text needs no upload, so the send request is subscribed directly. Message types
            // other than video, image and text reach only the cache update above and the refresh
            // below.
            sendObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseData -> {
                        if (responseData != null) {
                            Log.e("stringResponseData", "throwable" + responseData.status);
                        }
                        if (responseData != null && responseData.status == 1) {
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
        // Runs at once, before any network result. Listeners redraw with the message as it was
        // cached at the start, and they get a second refresh once the request ends.
        notifyChage();
    }

    /**
     * Uploads one file as the multipart form part "file", named after the file with suffix appended.
     * Returns null instead of an error, after authError has seen the failure. Nothing is sent
     * until the caller subscribes.
     */
    private Observable<ResponseData<MessageUploadRes>> sendFileMessage(String path, String suffix) {
        // The multipart part name is the file name plus suffix. For example, "clip" with ".jpg"
        // becomes "clip.jpg", and "a.jpg" with ".jpg" becomes "a.jpg.jpg".
        File file = new File(path);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);//表单类型
        // The whole file is the request body. The file is read only when the request is written,
        // which happens after subscription.
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName() + suffix, imageBody);

        // The doOn and finallyDo steps only log each stage of the upload. The value seen by the
        // caller comes from uploadPic, or is null after onErrorReturn.
        return _fileService.uploadPic(builder.build().parts())
                .subscribeOn(Schedulers.io())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        Log.e("response", "call ");
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        Log.e("response", "Observable正常终止了.....................");
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        Log.e("response", "订阅即将被终止.....................");
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("response", "出错了....................." + throwable.toString());
                    }
                })
                .onErrorReturn(throwable -> {
                    // The failure is wrapped in a Response so BasePresenter.authError can inspect
                    // it, for example to react to a rejected token.
                    Response<ResponseData<MessageUploadRes>> response = new Response(null, throwable);
                    Log.e("response", response + " " + throwable);
                    BasePresenter.authError(response);
                    return null;
                })
                .finallyDo(new Action0() {
                    @Override
                    public void call() {
                        Log.e("response", "订阅已经终止.....................");
                    }
                });
    }

    /**
     * Pages history 20 messages at a time. When isNew is true, it requests from 0. Otherwise it
     * requests from the id of the oldest cached message, which is element 0. An empty conversation
     * uses 0 either way.
     */
    public void loadListFromServer(ImConversation conversation, boolean isNew, Long questionId) {
        // Element 0 is taken as the oldest cached message. Its id becomes the starting point when
        // isNew is false.
        long minId = 0;
        String scrollid = "";
        if (!conversation.getAllMessages().isEmpty()) {
            minId = conversation.getAllMessages().get(0).id;
            scrollid = conversation.getAllMessages().get(0).emMessageId;
        }
        // Type 2 conversations use the group endpoint, and questionId does not apply to them. Both
        // branches report a failure as result false, which ends the pull-to-refresh.
        if (conversation.type == 2) {
            Log.e("ImchatFragmentNew", "loadListFromServer ---conversation.type == 2--");
            _imService.getGroupMessageList(conversation.id, isNew ? 0 : minId, 20L)
                    .subscribeOn(Schedulers.io())
                    .onErrorReturn(throwable -> {
                        Response<ResponseData<List<Message>>> response = new Response(null, throwable);
                        BasePresenter.authError(response);
                        return null;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseData -> {
                        if (responseData != null && responseData.status == 1) {
                            // updateHistoryMsg merges the parsed page into the cache and returns a
                            // position. That position goes to the listeners, for example to keep
                            // the list scrolled where the user was.
                            long position = ImCache.getInstance().updateHistoryMsg(conversation.id, isNew, ImHelps.paseMessageList(responseData.data));
                            notifyChageCall(isNew, true, position, "");
                        } else {
                            // A null result, from a failed request, is reported with an empty
                            // error message. A server refusal passes on its errorMessage.
                            notifyChageCall(isNew, false, 0, responseData == null ? "" : responseData.errorMessage);
                        }
                    });
        } else {
            Log.e("ImchatFragmentNew", "loadListFromServer ---conversation.type -");
            // Person-to-person history is keyed by the conversation's sendId and id, and
            // questionId narrows it further.
            _imService.getMessageList(conversation.sendId, conversation.id, isNew ? 0 : minId, 20L, questionId)
                    .subscribeOn(Schedulers.io())
                    .onErrorReturn(throwable -> {
                        Response<ResponseData<List<Message>>> response = new Response(null, throwable);
                        BasePresenter.authError(response);
                        return null;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseData -> {
                        // A failed load reports position 0.
                        long position = 0;
                        if (responseData != null && responseData.status == 1) {
                            position = ImCache.getInstance().updateHistoryMsg(conversation.id, isNew, ImHelps.paseMessageList(responseData.data));
                            notifyChageCall(isNew, true, position, "");
                        } else {
                            notifyChageCall(isNew, false, position, responseData == null ? "" : responseData.errorMessage);
                        }
                    });
        }
    }

    public void loadConversations() {
        // getProjectID is unboxed with intValue, so it must not be null here. The same holds for
        // the group-read and follow-up calls.
        _imService.getConversations(Session.getInstance(_context).getProjectID().intValue(), 1L, 200L)
                .subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    Response<ResponseData> response = new Response(null, throwable);
                    BasePresenter.authError(response);
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseData -> {
                    // A failed load or one without data keeps the cached conversations unchanged.
                    // Listeners are refreshed either way.
                    if (responseData != null && responseData.data != null) {
                        ImCache.getInstance().updateConversations(responseData.data);
                    }
                    notifyChage();
                });
    }

    public void setReadGroupStatus() {
        // Fire-and-forget: the result is neither checked nor reported. The same holds for
        // setReadPatientStatus.
        _imService.readMessageGroup(Session.getInstance(_context).getProjectID().intValue())
                .subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    Response<ResponseData> response = new Response(null, throwable);
                    BasePresenter.authError(response);
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseData -> {
                });
    }

    public void setReadPatientStatus(long sendId, long receiveId, Long questionId) {
        _imService.readMessagePatient(sendId, receiveId, questionId)
                .subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    Response<ResponseData> response = new Response(null, throwable);
                    BasePresenter.authError(response);
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseData -> {

                });
    }

    public void setCloseQuestion(long questioId, long sendId) {
        _imService.closeQuestion(questioId, sendId)
                .subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    Response<ResponseData> response = new Response(null, throwable);
                    BasePresenter.authError(response);
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseData -> {
                    // The callback fires only on status 1; a failed request (null) or a refusal
                    // leaves the chat as it was. The same holds for the follow-up calls below.
                    if (responseData != null && responseData.status == 1 && _imStatusLinstener != null) {
                        _imStatusLinstener.closeQuestionSuccess();
                    }
                });
    }

    /**
     * Success is reported only through _imStatusLinstener, so without a status listener the result
     * has no visible effect.
     */
    public void startFollowup(String emGroupId) {
        _imService.startFollowup(emGroupId, Session.getInstance(_context).getProjectID().intValue())
                .subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    Response<ResponseData<List<Message>>> response = new Response(null, throwable);
                    BasePresenter.authError(response);
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseData -> {
                    if (responseData != null && responseData.status == 1 && _imStatusLinstener != null) {
                        _imStatusLinstener.startFollowupSuccess();
                    }
                });
    }

    public void closeFollowupQuestion(String emGroupId) {
        _imService.closeFollowupQuestion(emGroupId, Session.getInstance(_context).getProjectID().intValue())
                .subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    Response<ResponseData<List<Message>>> response = new Response(null, throwable);
                    BasePresenter.authError(response);
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseData -> {
                    if (responseData != null && responseData.status == 1 && _imStatusLinstener != null) {
                        _imStatusLinstener.closeFollowupSuccess();
                    }
                });
    }

    /**
     * Called on the main thread by the subscribers above. A listener must not add or remove
     * listeners inside onRefresh, because changing the ArrayList during the for-each would throw
     * ConcurrentModificationException.
     */
    void notifyChage() {
        for (ImMessageLinstener imMessageLinstener : _imMessageLinstenerList) {
            imMessageLinstener.onRefresh();
        }
    }

    /**
     * Same iteration rule as notifyChage. Each listener gets the identical isNew, result, position
     * and message.
     */
    void notifyChageCall(boolean isNew, boolean result, long position, String errorMessage) {
        for (ImMessageLinstener imMessageLinstener : _imMessageLinstenerList) {
            imMessageLinstener.onHistoryCallBack(isNew, result, position, errorMessage);
        }
    }

    /**
     * Implemented by the chat screens. onRefresh asks for a redraw from ImCache, and
     * onHistoryCallBack ends one history load.
     */
    public interface ImMessageLinstener {
        void onRefresh();

        /**
         * pos is the value returned by ImCache.updateHistoryMsg on success, and 0 on failure.
         */
        void onHistoryCallBack(boolean isNew, boolean result, long pos, String errorMessage);
    }

    /**
     * Each method fires only after the matching request returns status 1.
     */
    public interface ImBizStatusLinstener {
        void closeQuestionSuccess();

        void startFollowupSuccess();

        void closeFollowupSuccess();
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // The conversation list is reloaded from the server instead of inserting the SDK messages
        // into the cache directly.
        loadConversations();
        ImMessage one = null;
        // Each message is parsed, but only the last one parsed is kept. A batch therefore raises
        // one notification, for its last message. An empty list leaves one null, and then no
        // notification is shown.
        for (EMMessage emMessage : messages) {
            one = ImHelps.paseEmMessage(emMessage);
        }
        //send notification
        if (one != null) {
            PushHelper.PushMessage pushMsg = new PushHelper.PushMessage();
            // The sender's name is the title. A message without imUser gets an empty title.
            pushMsg.title = one.imUser == null ? "" : one.imUser.name;
            pushMsg.flag = 1;
            pushMsg.alert = one.content;
            PushHelper.builderNotification(_context, pushMsg);
        }
        //send broadcast
        Intent intent = new Intent();
        // The broadcast is sent even when no notification was built, so receivers of this action
        // learn of every received batch.
        intent.setAction("CONSULT_ACTION");
        _context.sendBroadcast(intent);
    }

    /**
     * Command, read-ack and delivery-ack events are ignored. Only received and changed messages
     * reload conversations.
     */
    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> list) {

    }


    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {
        // Any change reported by the SDK reloads the whole conversation list, which refreshes
        // listeners through loadConversations.
        loadConversations();
    }

    /**
     * The popup is anchored to the message view. menuId chooses which of the copy and withdraw
     * items appear, and the click handler acts on the item ids it knows.
     */
    public void showPopMenu(View view, int menuId, ImMessage res) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        // menu布局
        popupMenu.getMenuInflater().inflate(menuId, popupMenu.getMenu());
        // menu的item点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.copyItem: {
                        // The copy item assumes the anchor view is a TextView. Any other view
                        // would make the cast fail when copy is chosen.
                        ClipboardManager cmb = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        TextView tv = (TextView) view;
                        cmb.setText(tv.getText());
                        break;
                    }
                    case R.id.withdrawItem: {
                        // A failed request is mapped to null by onErrorReturn, as the other calls
                        // do. A long messageDetailId is cast to int, so values beyond the int
                        // range wrap.
                        _imService.recallMessage((int) res.messageDetailId)
                                .subscribeOn(Schedulers.io())
                                .onErrorReturn(throwable -> {
                                    Response<ResponseData> response = new Response(null, throwable);
                                    BasePresenter.authError(response);
                                    return null;
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(responseData -> {
                                    if (responseData != null && responseData.status == 1) {
                                        // A successful recall marks the message as type -1 and
                                        // has the open chat redraw it.
                                        res.type = ImMessage.MESSAGE_TYPE_RECALLED;
                                        notifyChage();
                                    }
                                });
                        break;
                    }
                }
                // Returning false reports the click as not consumed, including after a copy or a
                // withdraw.
                return false;
            }
        });
        // 显示PopupMenu
        popupMenu.show();
    }
}
