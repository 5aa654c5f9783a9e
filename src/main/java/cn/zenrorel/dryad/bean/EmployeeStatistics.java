package cn.zenrorel.dryad.bean;

/**
 * Reply statistics counters for one employee.
 */
public class EmployeeStatistics {

    public int replyMessageNum;//	患者消息一览	回复了XX条消息
    public int replyPatientNum;//	患者消息一览	服务了XX位患者
    public String replyTime;//	患者消息一览	回复消息超过了XX位医生，覆盖了XX%	可选功能

}
