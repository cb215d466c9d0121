/*
 * The Gson model for one task's detail response, also marked Serializable. The JSON "id" lands in
 * task_id, scalar values (subject, description, dates, estimated hours, done ratio) map directly,
 * and related entities (status, author, assignee, project, tracker, priority, parent) each parse
 * into a DetailModel. Journals, attachments and custom fields parse into lists. Two further
 * fields, a type tag and a Date, have no JSON mapping and are set only by callers.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.Responce.DetailModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TaskDetailModel implements Serializable {
    /**
     * The JSON key is "id", but the Java field is named task_id, so renaming the annotation value
     * would stop the id from being parsed.
     */
    @SerializedName("id")
    @Expose
    private long task_id;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Each nested DetailModel field is null when its key is missing from the response, so callers
     * must check it before calling getters on it, for example on parent for a task that has no
     * parent.
     */
    @SerializedName("status")
    @Expose
    private DetailModel status;
    @SerializedName("author")
    @Expose
    private DetailModel author;
    @SerializedName("assigned_to")
    @Expose
    private DetailModel assigned_to;
    @SerializedName("project")
    @Expose
    private DetailModel project;
    @SerializedName("tracker")
    @Expose
    private DetailModel tracker;
    @SerializedName("priority")
    @Expose
    private DetailModel priority;
    @SerializedName("parent")
    @Expose
    private DetailModel parent;
    /**
     * These lists are null, not empty, when the response omits them, so they must be checked
     * before iterating.
     */
    @SerializedName("journals")
    @Expose
    private List<JournalsModel> journals;
    @SerializedName("attachments")
    @Expose
    private List<ImageDataModel> attachments;
    /**
     * A primitive double, so a missing value reads as 0.0 and keeps any fraction, such as 1.5.
     */
    @SerializedName("estimated_hours")
    @Expose
    private double estimated_hours;
    /**
     * The start and due dates are kept as the raw JSON strings, so any date arithmetic needs a
     * parse step first.
     */
    @SerializedName("start_date")
    @Expose
    private String start_date;
    @SerializedName("done_ratio")
    @Expose
    private long done_ratio;
    @SerializedName("due_date")
    @Expose
    private String due_date;

    /**
     * This list has no initializer, unlike RemoveModel's custom_fields, so it can be null after
     * parsing.
     */
    @SerializedName("custom_fields")
    @Expose
    private List<DetailModel> custom_fields;

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {

        this.task_id = task_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DetailModel getStatus() {
        return status;
    }

    public void setStatus(DetailModel status) {
        this.status = status;
    }

    public DetailModel getAuthor() {
        return author;
    }

    public void setAuthor(DetailModel author) {
        this.author = author;
    }

    public DetailModel getAssigned_to() {
        return assigned_to;
    }

    public void setAssigned_to(DetailModel assigned_to) {
        this.assigned_to = assigned_to;
    }

    public DetailModel getProject() {
        return project;
    }

    public void setProject(DetailModel project) {
        this.project = project;
    }

    public DetailModel getTracker() {
        return tracker;
    }

    public void setTracker(DetailModel tracker) {
        this.tracker = tracker;
    }

    public DetailModel getPriority() {
        return priority;
    }

    public void setPriority(DetailModel priority) {
        this.priority = priority;
    }

    public DetailModel getParent() {
        return parent;
    }

    public void setParent(DetailModel parent) {
        this.parent = parent;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public double getEstimated_hours() {
        return estimated_hours;
    }

    public void setEstimated_hours(double estimated_hours) {
        this.estimated_hours = estimated_hours;
    }

    public long getDone_ratio() {
        return done_ratio;
    }

    public void setDone_ratio(long done_ratio) {
        this.done_ratio = done_ratio;
    }

    public List<ImageDataModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<ImageDataModel> attachments) {
        this.attachments = attachments;
    }

    public List<JournalsModel> getJournals() {
        return journals;
    }

    public void setJournals(List<JournalsModel> journals) {
        this.journals = journals;
    }

    public List<DetailModel> getCustom_fields() {
        return custom_fields;
    }

    public void setCustom_fields(List<DetailModel> custom_fields) {
        this.custom_fields = custom_fields;
    }

    private String type = "data";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Java serialization of an instance writes this Date and all the nested DetailModel,
     * JournalsModel and ImageDataModel objects, so those objects must be serializable whenever
     * they are non-null.
     */
    private Date mTaskDateTime=null;

    public Date getmTaskDateTime() {
        return mTaskDateTime;
    }

    public void setmTaskDateTime(Date mTaskDateTime) {
        this.mTaskDateTime = mTaskDateTime;
    }

}
