package cn.zenrorel.dryad.bean;

import java.util.List;

/**
 * One consultation question.
 */
public class Question {

    /**
     * Defaults to 0, meaning awaiting reply.
     */
    public int bizStatus; // 问诊状态  0:待回复  1:患者未评价  2:评价  3:已回复  默认0
    public int doctorId;
    public int patientId;
    public long createDate; // 提问时间
    public String name;//患者姓名
    public String sex;//患者性别
    public String phoneNo;
    public String content;
    public String imGroupId;//群组id
    public List<String> fileUrlList;//图片或语音的ImageUrl
    public int messageType;//最后一条消息的发送格式
    public String lastMessageContent;//最后一条消息的内容
    public long lastMessageDate;//时间戳
    public int unReadNum;//未读消息数
    public int questionId;//单单的问题id
    /**
     * Kept as a String with the values "0" and "1".
     */
    public String hasAppraise;//是否已打赏  0:未打赏，1:已打赏
    public String avatarUrl;//患者头像Url

}
