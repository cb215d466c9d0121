/*
 * A Gson-mapped summary of one task that is also Java-serializable. It holds five JSON fields
 * (acceptance time, name, start time, status and id), which are kept as received, so the time
 * values stay strings. Two further fields have no Gson annotations: a type tag that starts as
 * "data", and a Date that starts as null and is meant for the caller to fill.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class SuperTaskModel implements Serializable {

    @SerializedName("accepted_on")
    @Expose
    private String accepted_on;
    @SerializedName("task_name")
    @Expose
    private String task_name;
    @SerializedName("start_time")
    @Expose
    private String start_time;
    @SerializedName("task_status")
    @Expose
    private String task_status;
    /**
     * A primitive long, so a response that omits task_id leaves it at 0 rather than null.
     */
    @SerializedName("task_id")
    @Expose
    private long task_id;

    public String getAccepted_on() {
        return accepted_on;
    }

    public String getStart_time() {
        return start_time;
    }

    public long getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getTask_status() {
        return task_status;
    }

    public void setAccepted_on(String accepted_on) {
        this.accepted_on = accepted_on;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    private String type = "data";

    /**
     * No JSON mapping fills this field. It stays null until setmTaskDateTime is called, so callers
     * must check for null before using it.
     */
    private Date mTaskDateTime=null;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getmTaskDateTime() {
        return mTaskDateTime;
    }

    public void setmTaskDateTime(Date mTaskDateTime) {
        this.mTaskDateTime = mTaskDateTime;
    }
}
