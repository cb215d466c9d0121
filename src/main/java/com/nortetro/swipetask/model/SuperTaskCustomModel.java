/*
 * A mutable record pairing a task id, name and subject with two long duration values and a flag
 * for a five-minute notification. It has no behaviour beyond getters and setters, and it validates
 * none of its values.
 */
package com.nortetro.swipetask.model;

public class SuperTaskCustomModel {

    private long five_min_duration;
    private String subject;
    /**
     * Starts at 0, the same value Java would give a long field by default, so a value of 0 means
     * no id has been set.
     */
    private long task_id=0;
    private String task_name;
    private long ten_min_duration;
    private boolean isfive_min_notification;

    public long getFive_min_duration() {
        return five_min_duration;
    }

    public String getSubject() {
        return subject;
    }

    public long getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public long getTen_min_duration() {
        return ten_min_duration;
    }

    /**
     * The field name already starts with "is", and the boolean getter convention adds another
     * "is", which gives this doubled name.
     */
    public boolean isIsfive_min_notification() {
        return isfive_min_notification;
    }

    public void setFive_min_duration(long five_min_duration) {
        this.five_min_duration = five_min_duration;
    }

    public void setIsfive_min_notification(boolean isfive_min_notification) {
        this.isfive_min_notification = isfive_min_notification;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTen_min_duration(long ten_min_duration) {
        this.ten_min_duration = ten_min_duration;
    }
}
