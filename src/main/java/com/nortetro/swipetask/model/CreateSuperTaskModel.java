/*
 * A mutable holder for the fields of a task: subject, description, start date, the status,
 * tracker, author and project ids, task type, notes and the task's own id. It has no annotations
 * and no logic. Each field has a plain getter and setter, and nothing is checked or derived.
 */
package com.nortetro.swipetask.model;

public class CreateSuperTaskModel {

   private String subject;

    private String description;

    /**
     * The start date is stored as text. No format is parsed or enforced here, so it reaches the
     * consumer exactly as given.
     */
    private String start_date;

    /**
     * Until they are set, each long id reads 0, so a zero cannot be told apart from a value that
     * was never assigned.
     */
    private long status_id;

    private long tracker_id;

    private long author_id ;

    private long project_id;

    private String task_type;

    private String notes;

    /**
     * The task's own id also defaults to 0 when it is not set.
     */
    private long id;

    public long getAuthor_id() {
        return author_id;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getNotes() {
        return notes;
    }

    public long getProject_id() {
        return project_id;
    }

    public String getStart_date() {
        return start_date;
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

    public long getTracker_id() {
        return tracker_id;
    }

    public void setAuthor_id(long author_id) {
        this.author_id = author_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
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

    public void setTracker_id(long tracker_id) {
        this.tracker_id = tracker_id;
    }
}
