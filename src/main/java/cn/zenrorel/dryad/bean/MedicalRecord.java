package cn.zenrorel.dryad.bean;

/**
 * 当做门诊列表来用
 */
public class MedicalRecord {

    public long medicalRecordId;//病历id
    public String medicalRecordCode;//病历码
    public String medicalPatientId;//患者病历号
    public int editable;//是否能编辑该病历, 1:可以
    public int baseType;//取值1: 门诊列表, 2: 住院列表
    /**
     * The date source depends on baseType.
     */
    public String visitDate;//就诊日期 //若baseType=1,就诊日期为recordDate //若baseType=2,就诊日期为admissionDate

}
