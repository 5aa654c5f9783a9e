/*
 * Serializable customer record with public fields and status constants. equals and hashCode key on
 * tel, falling back to patientId when tel is null, so sets and lists treat records with the same
 * phone number as one customer.
 */
package cn.zenrorel.dryad.bean;

import java.io.Serializable;

public class Customer implements Serializable {

    public static final int STATUS_APPLY = 1;
    public static final int STATUS_BIND = 2;
    public static final int STATUS_CANEL = 3;

    public boolean _isBind;
    /**
     * Defaults to -1, so two customers without tel and without a patientId set compare equal.
     */
    public long patientId = -1;
    public int headFileId;
    public String address;
    public int bindstatus;
    public String birthday;
    public String city;
    public String country;
    public int height;
    public String name;
    public int occupation;
    public String sex;
    public String tel;
    public int weight;
    public String headPicUrl;
    public String province;
    public String level;
    public String diseaseControlStatus;
    public String diseaseLevelStatus;
    public String controlStatus;
    public String nickName;
    public String patientName;

    /**
     * 如果客户集合是see, 即问诊记录。就用ReviewRes里的showMedicalRecord 字段,
     */
    public boolean showMedicalRecord;

    // 以电话号码判断是否为同一客户
    @Override
    public boolean equals(Object o) {
        // Equality uses tel; a customer without tel equals only one without tel and with the same
        // patientId. Any non-Customer argument is unequal.
        if (o instanceof Customer) {
            Customer customer = (Customer) o;
            return tel != null ? tel.equals(customer.tel) : customer.tel == null && patientId == customer.patientId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal customers share tel and so its hash, or share patientId when tel
        // is null. The long is cast to int, so a null-tel customer with patientId 7 hashes to 7
        // and distinct ids can collide.
        return tel != null ? tel.hashCode() : (int) patientId;
    }
}
