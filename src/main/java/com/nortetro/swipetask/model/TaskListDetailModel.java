/*
 * Holds the detail record of one task as plain values: numeric ids for the duration, the start and
 * end time stamps, the author, priority, project, shift, status, task type and tracker, most of
 * them paired with a display name, plus a free-text description and an estimated hour count. Each
 * getter returns its field as stored and each setter overwrites it with no check, so the object is
 * filled field by field and read back the same way, and no field is derived from another.
 * Implementing Serializable lets a filled instance go through standard Java object serialization,
 * which works because long and String are both serializable.
 */
package com.nortetro.swipetask.model;

import java.io.Serializable;

public class TaskListDetailModel implements Serializable {

    /**
     * The duration and the two time stamps are held as long ids, not as dates; like every long
     * field here they read 0 until a setter runs.
     */
    private long actial_duration_id;
    private long actual_end_time_stamp_id;
    private long actual_start_time_stamp_id;
    private long author_id;
    /**
     * Each String field starts as null until set, so code that displays one must allow for a
     * missing value.
     */
    private String author_name;
    private String description;
    /**
     * Estimated hours is a whole number: a long cannot hold a fraction, so a value such as 1.5
     * hours cannot be stored here.
     */
    private long estimated_hours;
    private long priority_id;
    private String priority_name;
    private long project_id;
    private String project_name;
    private long shift_id;
    private String shift_name;
    private long status_id;
    private String status_name;
    /**
     * task_id is set through its setter like any other field; nothing in this class ties it to the
     * other ids or keeps them consistent.
     */
    private long task_id;
    private long task_type_id;
    private String task_type_name;
    private long tracker_id;
    private String tracker_name;

    public long getActial_duration_id() {
        return actial_duration_id;
    }

    public long getActual_end_time_stamp_id() {
        return actual_end_time_stamp_id;
    }

    public long getActual_start_time_stamp_id() {
        return actual_start_time_stamp_id;
    }

    public long getAuthor_id() {
        return author_id;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getDescription() {
        return description;
    }

    public long getEstimated_hours() {
        return estimated_hours;
    }

    public long getPriority_id() {
        return priority_id;
    }

    public String getPriority_name() {
        return priority_name;
    }

    public long getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public long getShift_id() {
        return shift_id;
    }

    public String getShift_name() {
        return shift_name;
    }

    public long getStatus_id() {
        return status_id;
    }

    public String getStatus_name() {
        return status_name;
    }

    public long getTask_id() {
        return task_id;
    }

    public long getTask_type_id() {
        return task_type_id;
    }

    public String getTask_type_name() {
        return task_type_name;
    }

    public long getTracker_id() {
        return tracker_id;
    }

    public String getTracker_name() {
        return tracker_name;
    }

    /**
     * Setters accept any long, including 0 and negatives, and store it as given.
     */
    public void setActial_duration_id(long actial_duration_id) {
        this.actial_duration_id = actial_duration_id;
    }

    public void setActual_end_time_stamp_id(long actual_end_time_stamp_id) {
        this.actual_end_time_stamp_id = actual_end_time_stamp_id;
    }

    public void setActual_start_time_stamp_id(long actual_start_time_stamp_id) {
        this.actual_start_time_stamp_id = actual_start_time_stamp_id;
    }

    public void setAuthor_id(long author_id) {
        this.author_id = author_id;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEstimated_hours(long estimated_hours) {
        this.estimated_hours = estimated_hours;
    }

    public void setPriority_id(long priority_id) {
        this.priority_id = priority_id;
    }

    public void setPriority_name(String priority_name) {
        this.priority_name = priority_name;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setShift_id(long shift_id) {
        this.shift_id = shift_id;
    }

    public void setShift_name(String shift_name) {
        this.shift_name = shift_name;
    }

    public void setStatus_id(long status_id) {
        this.status_id = status_id;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setTask_type_id(long task_type_id) {
        this.task_type_id = task_type_id;
    }

    public void setTask_type_name(String task_type_name) {
        this.task_type_name = task_type_name;
    }

    public void setTracker_id(long tracker_id) {
        this.tracker_id = tracker_id;
    }

    public void setTracker_name(String tracker_name) {
        this.tracker_name = tracker_name;
    }
}
