/*
 * Plain data holder for one conversation row: dialog name, patient contact and picture, last
 * message content and date, unread count and status codes.
 */
package cn.zenrorel.dryad.bean;

public class Conversation {

    public String questionId;
    public String dialogName;
    public String phoneNo;
    public String patientHeadPicUrl;
    public long lastContentDate;
    public int lastQuestionBizStatus; // 0:待回复  3:已回复
    public int unReadNum;
    public int messageType;//消息格式
    public String content;
    public int bindStatus;
    public String headFileUrl;
    public String sex;

    public long patientId;
    public String imGroupId;
    public String patientName;



}
