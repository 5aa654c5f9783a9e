package cn.zenrorel.dryad.bean;

/**
 * Bind request or message entry for one patient.
 */
public class CustomerApplyInfo {

    public static final int STATUS_APPLY = 1;
    public static final int STATUS_BIND = 2;
    public static final int STATUS_CANEL = 3;

    public boolean _isBind;

    //messageId 同时被 applyId使用
    public long messageId;
    public String patientPhoneNo;
    public String patientName;
    public String patientSex;//注意, Customer中是 String sex;
    public String bindStatusDesc;

    public String applyerHeadPicUrl;//发送人头像
    public String content;//消息内容
    public int bindStatus;//绑定医患关系type=1的时候有这个参数, 0:未绑定, 1:待审核, 2:绑定
    public int patientId;//患者id
}
