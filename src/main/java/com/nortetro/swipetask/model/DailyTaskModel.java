/*
 * Holds one daily task's name, number and id as strings, plus a list of further DailyTaskModel
 * entries, so a task can carry child entries of the same type. It implements Serializable, so the
 * nested list is serialized along with its owner.
 */
package com.nortetro.swipetask.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DailyTaskModel implements Serializable {

    private String taskname;
    private String number;
    private String taskId;
    /**
     * Starts as an empty list, so getMemberList returns a non-null list until setMemberList
     * replaces it; the setter stores whatever reference it is given.
     */
    private ArrayList<DailyTaskModel> memberList = new ArrayList<>();

    public ArrayList<DailyTaskModel> getMemberList() {
        return memberList;
    }

    public String getNumber() {
        return number;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setMemberList(ArrayList<DailyTaskModel> memberList) {
        this.memberList = memberList;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }
}
