/*
 * A plain mutable holder for a task's id, subject, project, type, status and issue-log values,
 * plus a list of DetailModel custom fields. It has no logic: each getter returns its field, and
 * each setter overwrites it without checks. Numeric fields start at 0, strings start as null, and
 * the custom-field list starts empty.
 */
package com.nortetro.swipetask.model;

import com.nortetro.swipetask.model.Responce.DetailModel;

import java.util.ArrayList;

public class RemoveModel {
    private long id;
    private String subject;
    private long project_id;
    private String task_type;
    private long status_id;
    private int issue_log;

    public ArrayList<DetailModel> getCustom_fields() {
        return custom_fields;
    }

    public void setCustom_fields(ArrayList<DetailModel> custom_fields) {
        this.custom_fields = custom_fields;
    }

    /**
     * The list is created when the object is constructed, even though the field is declared after
     * its accessors, so getCustom_fields() returns an empty list rather than null unless a caller
     * passes null to setCustom_fields.
     */
    private ArrayList<DetailModel> custom_fields=new ArrayList<>();

    public long getId() {
        return id;
    }

    public int getIssue_log() {
        return issue_log;
    }

    public long getProject_id() {
        return project_id;
    }

    public long getStatus_id() {
        return status_id;
    }

    public String getSubject() {
        return subject;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIssue_log(int issue_log) {
        this.issue_log = issue_log;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public void setStatus_id(long status_id) {
        this.status_id = status_id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }
}
