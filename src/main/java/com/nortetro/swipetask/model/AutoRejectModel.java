package com.nortetro.swipetask.model;

/**
 * A plain holder for a task's id, subject, status id, notes and type, with a getter and setter for
 * each. Unlike the annotated models, it is not Serializable and has no Gson annotations.
 */
public class AutoRejectModel {


    /**
     * Numeric fields read 0 until they are set, and string fields read null.
     */
    private long id;
    private String subject;
    private long status_id;
    private String notes;
    private String task_type;

    public long getId() {
        return id;
    }

    public String getNotes() {
        return notes;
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

    public void setNotes(String notes) {
        this.notes = notes;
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
