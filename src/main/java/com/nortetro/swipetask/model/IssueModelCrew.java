/*
 * Holds an issue in flat form: the project, tracker, status, priority, assignee and author are
 * referred to only by numeric ids rather than nested objects, beside a subject, a description, a
 * start date kept as a string, and custom field values. Getters and setters read and write the
 * fields directly, with no checks or conversions.
 */
package com.nortetro.swipetask.model;

import com.nortetro.swipetask.model.Responce.DetailModel;

import java.util.ArrayList;

public class IssueModelCrew {


    private long id;
    /**
     * The long id fields default to 0 until set, so this class alone cannot tell an unset id from
     * an id of 0.
     */
    private long project_id;
    private long tracker_id;
    private long status_id;
    private String subject;
    private String description;
    /**
     * Kept as a plain string; no date format is parsed or checked here.
     */
    private String start_date;
    private long priority_id;
    private long assigned_to_id;
    private long author_id;
    /**
     * Null until setCustom_fields is called; the setter stores the caller's list itself rather
     * than a copy.
     */
    private ArrayList<DetailModel> custom_fields;

    public long getId() {
        return id;
    }

    public long getProject_id() {
        return project_id;
    }

    public long getTracker_id() {
        return tracker_id;
    }

    public long getStatus_id() {
        return status_id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getStart_date() {
        return start_date;
    }

    public long getPriority_id() {
        return priority_id;
    }

    public long getAssigned_to_id() {
        return assigned_to_id;
    }

    public long getAuthor_id() {
        return author_id;
    }

    public ArrayList<DetailModel> getCustom_fields() {
        return custom_fields;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public void setTracker_id(long tracker_id) {
        this.tracker_id = tracker_id;
    }

    public void setStatus_id(long status_id) {
        this.status_id = status_id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setPriority_id(long priority_id) {
        this.priority_id = priority_id;
    }

    public void setAssigned_to_id(long assigned_to_id) {
        this.assigned_to_id = assigned_to_id;
    }

    public void setAuthor_id(long author_id) {
        this.author_id = author_id;
    }

    public void setCustom_fields(ArrayList<DetailModel> custom_fields) {
        this.custom_fields = custom_fields;
    }
}
