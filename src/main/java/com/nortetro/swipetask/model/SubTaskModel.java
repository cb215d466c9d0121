/*
 * A string-only record for one subtask, holding its id, name, area, member name, time and the id
 * of its task. Every field starts as null and is read and written only through the matching getter
 * and setter.
 */
package com.nortetro.swipetask.model;

public class SubTaskModel {
    /**
     * The ids are kept as text, not numbers, so callers that compare them with the long ids in
     * TaskData must convert them first.
     */
    private String subtaskId;
    private String subtaskname;
    private String taskarea;
    private String memberName;
    private String time;
    private String taskId;

    public String getMemberName() {
        return memberName;
    }

    public String getSubtaskId() {
        return subtaskId;
    }

    public String getSubtaskname() {
        return subtaskname;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskarea() {
        return taskarea;
    }

    public String getTime() {
        return time;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setSubtaskId(String subtaskId) {
        this.subtaskId = subtaskId;
    }

    public void setSubtaskname(String subtaskname) {
        this.subtaskname = subtaskname;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskarea(String taskarea) {
        this.taskarea = taskarea;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
