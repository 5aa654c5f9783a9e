/*
 * Data holder for a patient dialog row with much the same display fields as Conversation, plus
 * doctorId, and with patientId as an int rather than a long.
 */
package cn.zenrorel.dryad.bean;

public class PatientDialog {

    public int patientId;
    public int doctorId;
    public int bindStatus; // 2:绑定 ， 其他:未绑定
    public String imGroupId;
    public String phoneNo;
    public String patientHeadPicUrl;
    public long lastContentDate;
    public int lastQuestionBizStatus; // 0:待回复  3:已回复
    public int unReadNum;
    public String dialogName;
    public String questionId;
    public int messageType; // 消息类型    1:文字，2:图片，3:语音，4:视频，5:位置，6:文件
    public String content;
    public String sex;
}
