package cn.zenrorel.dryad.bean;

/**
 * One chat message. messageDetailId is the id to send back to the server.
 */
public class Message {

    public long messageId;//消息id  消息id后期不用了, 返回服务器的id改成 messageDetailId
    public long sendId;//发送人问诊账户
    public long receiveId;//接收人问诊账户
    public int messageType;//消息格式:1:文字，2:图片，3:语音，4:视频，5:位置，6:文件
    public String content;//消息内容（文、图URL、音频url、视频url、文件、位置信息)
    public long sendDate;//发送日期
    public long messageDetailId;//消息id
    public int sendOrigin;//消息来源  0:浙江采纳移动端
    public String thumbFileUrl;//视频中间图的地址
    public User userBo;
    public String sendUserHeadPicUrl;//发送人的头像(userBo下面也有一个)

}
