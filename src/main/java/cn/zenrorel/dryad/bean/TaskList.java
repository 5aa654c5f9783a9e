/*
 * Serializable row of a record task list, bound by TaskAdapter through TaskViewHolder; holds
 * patient details, record codes and dates, and recordStatus as a string code.
 */
package cn.zenrorel.dryad.bean;

import java.io.Serializable;

public class TaskList implements Serializable {

    public int age;
    public String headPicUrl;
    public String medicalRecordCode;
    public long medicalRecordCreateDate;
    public int medicalRecordId;
    public int patientId;
    public String patientName;
    public long recordDate;
    public String recordStatus;///0:待录入， 1:录入中， 2：已录入
    public int recordTaskId;
    public String sex;
}
