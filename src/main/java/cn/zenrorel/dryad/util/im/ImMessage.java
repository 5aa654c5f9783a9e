/*
 * Holds one chat message, whether parsed from the server, taken from the chat SDK or built locally
 * before sending. Instances sort by timestamp through compareTo, while equals and hashCode use
 * only messageDetailId, so sorting and equality look at different fields. direct() turns
 * sendOrigin into one of the RECEIVE, SEND or PROXY_SEND directions.
 */
package cn.zenrorel.dryad.util.im;

public class ImMessage implements Comparable<ImMessage> {
    public final static int MESSAGE_TYPE_RECALLED = -1;     // 撤回
    public final static int MESSAGE_TYPE_CONSULT = -2;      // 接诊
    public final static int MESSAGE_TYPE_TEXT = 1;          // 文字
    public final static int MESSAGE_TYPE_IMAGE = 2;         // 图片
    public final static int MESSAGE_TYPE_VIDEO = 4;         // 视频
    /**
     * These are direction values returned by direct() and are not stored in any field.
     */
    public final static int RECEIVE = 0;
    public final static int SEND = 1;
    public final static int PROXY_SEND = 2;

    /**
     * Values for sendStatus: created messages start at SEND_ING and parsed ones are SEND_SUCCESS.
     */
    public final static int SEND_ING = 1;
    public final static int SEND_SUCCESS = 2;
    public final static int SEND_FAIL = 3;
    public long cid;                    // 会话ID

    /**
     * For locally created messages this is the creation time in milliseconds; parsed messages take
     * messageId.
     */
    public long id;
    public String content;
    public ImUser imUser;
    public long sendId;                 //发送者ID
    public long receiveId;              //接受者ID
    public long timestamp;              //时间戳
    public int type;                    //消息类型
    public long imageId;                //图片的ID
    public String emMessageId;          //环信消息ID
    public long lenght;
    public String thumbPath;            // 封面
    public String path;
    public long messageDetailId;                //消息明细Id
    public int sendStatus;                      //发送状态
    public int sendOrigin;                      //消息的归属
    public String imGroupId;                    //分组的ID
    public Long questionId;                     //问题的ID


    /**
     * Set only from the questionBizStatus key of a JSON payload; otherwise it stays 0.
     */
    public int lastQuestionBizStatus = 0;       //问题的业务状态

    public ImMessage() {
    }

    @Override
    public String toString() {
        // Leaves out imGroupId, questionId and lastQuestionBizStatus.
        return "ImMessage{" +
                "cid=" + cid +
                ", id=" + id +
                ", content='" + content + '\'' +
                ", imUser=" + imUser +
                ", sendId=" + sendId +
                ", receiveId=" + receiveId +
                ", timestamp=" + timestamp +
                ", type=" + type +
                ", imageId=" + imageId +
                ", emMessageId='" + emMessageId + '\'' +
                ", lenght=" + lenght +
                ", thumbPath='" + thumbPath + '\'' +
                ", path='" + path + '\'' +
                ", messageDetailId=" + messageDetailId +
                ", sendStatus=" + sendStatus +
                ", sendOrigin=" + sendOrigin +
                '}';
    }

    @Override
    public int compareTo(ImMessage another) {

        // Sorts in ascending order of timestamp. The explicit comparisons avoid the overflow that
        // subtracting two longs and casting the result to int could cause.
        int i = 0;
        long m = timestamp;
        long o = another.timestamp;
        if (m > o) {
            i = 1;
        } else if (m < o) {
            i = -1;
        } else {
            i = 0;
        }
        return i;
    }


    public int direct() {
        // sendOrigin 1 gives SEND, 2 gives PROXY_SEND, and any other value, for example 0 or 3,
        // gives RECEIVE.
        return sendOrigin == 1 ? SEND : sendOrigin == 2 ? PROXY_SEND : RECEIVE;
    }

    public int getType() {
        return type;
    }

    /**
     * Two messages are equal when their messageDetailId values match. Locally created messages all
     * have 0 until the server answers, so each of them equals only itself. hashCode follows
     * messageDetailId.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ImMessage) {
            ImMessage other = (ImMessage) o;
            return o == this || messageDetailId != 0 && messageDetailId == other.messageDetailId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its two halves, the same as Long.hashCode.
        // Messages equal by messageDetailId share a hash, and all locally created messages hash to
        // 0.
        return (int) (messageDetailId ^ (messageDetailId >>> 32));
    }
}
