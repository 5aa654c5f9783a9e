/*
 * User profile used for doctor and patient info in Core and for the sender in Message; birthday is
 * kept as text and the show fields are 0/1 switches.
 */
package cn.zenrorel.dryad.bean;

public class User {


    public String address;
    public String baseInfo;
    public long bindStatus;
    public String birthday;//"1995-08-21"
    public String department;
    public long doctorId;
    public String goodAt;
    public String headFileUrl;
    public String headPicUrl;
    public long id;
    public String name;
    public String org;
    public String phoneNo;
    public String sex;
    public String title;
    public int showBaseInfo; //0:不显示患者基本信息，1:显示
    public int showName;//0:不显示患者姓名，1:患者姓名缩写
    public String titlesDesc;//取 showBaseInfo==1的值


}
