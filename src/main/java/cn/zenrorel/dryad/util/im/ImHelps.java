/*
 * Converts chat data from three sources into the IM model (ImMessage, ImUser, ImConversation) and
 * builds outgoing messages. Server beans (Message, User) are copied field by field. Text messages
 * from the Hyphenate SDK carry a JSON payload, which paseMessage(String) and paseUser(String) each
 * parse from the same string. paseConvsation and the list methods loop over these single-item
 * converters. The create methods share createBase, which reads the conversation and current user
 * from the ImCache singleton and fills the message only when a conversation for cid is cached.
 */
package cn.zenrorel.dryad.util.im;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrorel.dryad.bean.Message;
import cn.zenrorel.dryad.bean.User;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImHelps {
    /**
     * Null input gives an empty list. Each element goes through paseMessage(Message), so a null
     * element becomes a blank message marked as sent rather than being skipped.
     */
    public static List<ImMessage> paseMessageList(List<Message> messages) {
        List<ImMessage> imMessages = new ArrayList<>();
        if (messages != null) {
            for (Message m : messages) {
                imMessages.add(paseMessage(m));
            }
        }
        return imMessages;
    }

    public static ImMessage paseMessage(Message message) {
        ImMessage imMessage = new ImMessage();
        // Every result is marked SEND_SUCCESS. A null message or a missing userBo yields an empty
        // ImUser, so sendId starts at 0; when message is non-null, sendId is then replaced by
        // message.sendId.
        ImUser imUser = paseUser(message != null ? message.userBo : null);
        imMessage.imUser = imUser;
        imMessage.sendId = imUser.id;
        imMessage.sendStatus = ImMessage.SEND_SUCCESS;

        if (message != null)
            try {
                imMessage.id = message.messageId;
                imMessage.messageDetailId = message.messageDetailId;
                imMessage.content = message.content;
                imMessage.type = message.messageType;
                imMessage.sendId = message.sendId;
                imMessage.timestamp = message.sendDate;
                imMessage.sendOrigin = message.sendOrigin;
                imMessage.thumbPath = message.thumbFileUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return imMessage;
    }

    public static ImUser paseUser(User user) {
        ImUser imUser = new ImUser();
        if (user != null) {
            imUser.name = user.name;
            imUser.url = user.headPicUrl;
            imUser.id = user.id;
            imUser.phoneNo = user.phoneNo;
        }
        return imUser;
    }


    /**
     * Reads the JSON payload of a text message. Each key is copied only if present, so absent keys
     * keep their defaults (0, null, lastQuestionBizStatus 0). A parse or type error stops copying
     * at the failing key but keeps the fields set before it. An empty or null string returns a
     * blank message marked as sent.
     */
    public static ImMessage paseMessage(String message) {
        Log.e("ImMessage ", "message " + message);
        ImMessage imMessage = new ImMessage();

        // The user comes from the nested userBo object, parsed separately from the same string.
        // Its id is the sendId fallback when the payload has no sendId key.
        ImUser imUser = paseUser(message);
        imMessage.imUser = imUser;
        imMessage.sendId = imUser.id;
        imMessage.sendStatus = ImMessage.SEND_SUCCESS;
        if (!TextUtils.isEmpty(message)) {
            try {

                JSONObject messageObj = new JSONObject(message);

                if (messageObj.has("messageId"))
                    imMessage.id = messageObj.getLong("messageId");
                if (messageObj.has("messageDetailId"))
                    imMessage.messageDetailId = messageObj.getLong("messageDetailId");
                if (messageObj.has("content"))
                    imMessage.content = messageObj.getString("content");
                if (messageObj.has("messageType"))
                    imMessage.type = messageObj.getInt("messageType");
                if (messageObj.has("sendId"))
                    imMessage.sendId = messageObj.getLong("sendId");
                if (messageObj.has("receiveId"))
                    imMessage.receiveId = messageObj.getLong("receiveId");
                if (messageObj.has("thumbFileUrl"))
                    imMessage.thumbPath = messageObj.getString("thumbFileUrl");
                if (messageObj.has("sendDate"))
                    imMessage.timestamp = messageObj.getLong("sendDate");
                if (messageObj.has("sendOrigin"))
                    imMessage.sendOrigin = messageObj.getInt("sendOrigin");
                if (messageObj.has("questionId"))
                    imMessage.questionId = messageObj.getLong("questionId");

                if (messageObj.has("questionBizStatus")) {
                    imMessage.lastQuestionBizStatus = messageObj.getInt("questionBizStatus");
                }
                Log.e("ImMessage ", "imMessage.lastQuestionBizStatus " + imMessage.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imMessage;
    }

    /**
     * Only the nested userBo object is read. Without it, or on empty or malformed input, the
     * ImUser keeps id 0 and null strings.
     */
    public static ImUser paseUser(String jsonstr) {
        ImUser user = new ImUser();
        if (!TextUtils.isEmpty(jsonstr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonstr);


                if (jsonObject.has("userBo")) {
                    JSONObject uObj = jsonObject.getJSONObject("userBo");
                    if (uObj.has("headPicUrl"))
                        user.url = uObj.getString("headPicUrl");
                    if (uObj.has("name"))
                        user.name = uObj.getString("name");
                    if (uObj.has("id"))
                        user.id = uObj.getLong("id");
                    if (uObj.has("phoneNo"))
                        user.phoneNo = uObj.getString("phoneNo");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * Null input gives an empty list; every SDK message yields one entry, including non-text ones.
     */
    public static List<ImMessage> paseEmMessageList(List<EMMessage> emMessages) {
        List<ImMessage> imMessages = new ArrayList<>();
        if (emMessages != null) {
            for (EMMessage m : emMessages) {
                imMessages.add(paseEmMessage(m));
            }
        }
        return imMessages;
    }

    /**
     * emMessage must not be null. Only TXT messages are converted, and their body text is treated
     * as the JSON payload; any other type returns a blank ImMessage with no emMessageId.
     */
    public static ImMessage paseEmMessage(EMMessage emMessage) {
        ImMessage imMessage = new ImMessage();

        if (emMessage.getType() == EMMessage.Type.TXT) {
            EMTextMessageBody body = (EMTextMessageBody) emMessage.getBody();
            imMessage.content = body.getMessage();
            imMessage = paseMessage(body.getMessage());

            // Set after paseMessage replaces the object, so the Hyphenate message id survives the
            // replacement.
            imMessage.emMessageId = emMessage.getMsgId();
        }

        return imMessage;
    }

    public static ImConversation paseConvsation(long id, EMConversation emConversation) {
        ImConversation imConversation = new ImConversation();
        imConversation.id = id;
        // Every SDK message is added, including non-text ones, which arrive as blank messages.
        for (EMMessage message : emConversation.getAllMessages()) {
            imConversation.addMessage(paseEmMessage(message));
        }
        return imConversation;
    }

    //创建消息
    public static ImMessage createTextMessage(long cid, long receiveId,
                                              int sendId, int sendOrg, String text, Long questionId, String imGroupId) {
        // The shared fields come from createBase; only the text and the type are set here.
        ImMessage message = createBase(cid, receiveId, sendId, sendOrg, questionId, imGroupId);
        message.content = text;
        message.type = ImMessage.MESSAGE_TYPE_TEXT;
        return message;
    }

    public static ImMessage createVideoMessage(long cid, long receiveId,
                                               int sendId, int sendOrg, String path, String thumbPath, long videoLength, Long questionId, String imGroupId) {
        ImMessage message = createBase(cid, receiveId, sendId, sendOrg, questionId, imGroupId);
        // For video, the local file path goes into both content and path, and videoLength is
        // stored in lenght.
        message.content = path;
        message.path = path;
        message.type = ImMessage.MESSAGE_TYPE_VIDEO;
        message.thumbPath = thumbPath;
        message.lenght = videoLength;
        return message;
    }

    public static ImMessage createImageMessage(long cid, long receviedId,
                                               int sendId, int sendOrg, String path, Long questionId, String imGroupId) {
        ImMessage message = createBase(cid, receviedId, sendId, sendOrg, questionId, imGroupId);
        // For images, the local path is the content and path stays null.
        message.content = path;
        message.type = ImMessage.MESSAGE_TYPE_IMAGE;
        return message;
    }


    /**
     * Outgoing messages start as SEND_ING. If no conversation is cached for cid, the message is
     * blank apart from what the caller sets afterwards: sendStatus 0, cid 0 and no imUser.
     */
    private static ImMessage createBase(long cid, long receviedId, int sendId, int sendOrg, Long questionId, String imGroupId) {
        ImConversation conversation = ImCache.getInstance().getConversation(cid);
        ImMessage message = new ImMessage();
        if (conversation != null) {
            ImUser imUser = new ImUser();
            User user = ImCache.getInstance().getUser();
            imUser.name = user.name;
            imUser.url = user.headFileUrl;
            message.cid = cid;
            message.imUser = imUser;
            message.sendId = sendId;
            message.sendStatus = ImMessage.SEND_ING;
            message.timestamp = System.currentTimeMillis();
            // The creation time doubles as a temporary local id, so two messages created in the
            // same millisecond share an id. messageDetailId stays 0, so equals treats the message
            // as equal only to itself.
            message.id = message.timestamp;
            message.sendOrigin = sendOrg;
            message.questionId = questionId;
            message.imGroupId = imGroupId;
            // A receiveId of 0 means no receiver and leaves the field at its default of 0.
            if (receviedId != 0)
                message.receiveId = receviedId;
        }
        return message;
    }
}
