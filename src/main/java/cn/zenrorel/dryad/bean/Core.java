/*
 * Holds the login result: user id, token, doctor and patient info, IM credentials and a role list.
 * Four getters look up an employee id by role code through getEmployeeId.
 */
package cn.zenrorel.dryad.bean;

import java.util.ArrayList;

public class Core {

    public long userId;
    public String token;
    public User doctorVO;
    public User patientBaseInfoVO;
    public String imAccount;
    public String imPassword;
    public ArrayList<RoolEmp> roleEmpList;
    public String imGroupId;//等同于cookie里的dcg
    public int onlyTaskIdentity;//是否纯任务身份   0:否， 1:是


    public int getProjectDoctorId() {
        return getEmployeeId(RoolEmp.TYPE_PROJECT);
    }

    public int getPlatformId() {
        return getEmployeeId(RoolEmp.TYPE_PLATFORM);
    }

    public int getInputerId() {
        return getEmployeeId(RoolEmp.TYPE_INPUTER);
    }

    public int getRemasteredId() {
        return getEmployeeId(RoolEmp.TYPE_REMASTERED);
    }

    /**
     * Scans the list in order and returns the first match; a null, empty or unmatched list gives
     * -1. With [{roleId 3, employeeId 42}], getPlatformId returns 42 and getProjectDoctorId
     * returns -1.
     */
    private int getEmployeeId(int type) {
        if (roleEmpList != null && roleEmpList.size() > 0) {
            for (RoolEmp roolEmp : roleEmpList) {
                if (roolEmp.roleId == type) {
                    return roolEmp.employeeId;
                }
            }
        }
        return -1;
    }

    /**
     * Pairs an employee id with a role code matched against the TYPE constants.
     */
    public static class RoolEmp {
        public int employeeId;
        public int roleId;

        public static final int TYPE_PROJECT = 1;//给项目用的员工角色
        public static final int TYPE_PLATFORM = 3;//给平台用的员工角色
        public static final int TYPE_INPUTER = 6;//给录入者用的员工角色
        public static final int TYPE_REMASTERED = 12;//二次录入角色
    }
}
