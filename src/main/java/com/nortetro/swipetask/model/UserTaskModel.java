/*
 * Holds one task row of a user's activity as bound by Gson: task id, subject, status, start time,
 * and total and actual total durations in minutes. start_time stays the raw String from the JSON,
 * while mTaskDateTime is a separate Date with no Gson annotation that stays null until
 * setmTaskDateTime is called, so turning start_time into a Date is left to the caller.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class UserTaskModel implements Serializable {


    /**
     * type is local and unannotated; it keeps "data" until setType replaces it.
     */
    private String type = "data";
    /**
     * Both duration fields are Integer, so they read null rather than 0 when the JSON lacks them;
     * unbox them only after a null check.
     */
    @Expose
    @SerializedName("actual_total_duration_mins")
    private Integer actual_total_duration_mins;

    @Expose
    @SerializedName("start_time")
    private String start_time;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("subject")
    private String subject;
    /**
     * task_id is a primitive long and reads 0 when its key is absent.
     */
    @Expose
    @SerializedName("task_id")
    private long task_id;
    @Expose
    @SerializedName("total_duration_mins")
    private Integer total_duration_mins;

    /**
     * Nothing keeps this Date in step with start_time: setting one leaves the other unchanged, and
     * its accessors keep the m prefix in their names (getmTaskDateTime, setmTaskDateTime).
     */
    private Date mTaskDateTime = null;

    public Integer getActual_total_duration_mins() {
        return actual_total_duration_mins;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public long getTask_id() {
        return task_id;
    }

    public Integer getTotal_duration_mins() {
        return total_duration_mins;
    }

    public String getType() {
        return type;
    }

    public Date getmTaskDateTime() {
        return mTaskDateTime;
    }

    public void setActual_total_duration_mins(Integer actual_total_duration_mins) {
        this.actual_total_duration_mins = actual_total_duration_mins;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setTotal_duration_mins(Integer total_duration_mins) {
        this.total_duration_mins = total_duration_mins;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setmTaskDateTime(Date mTaskDateTime) {
        this.mTaskDateTime = mTaskDateTime;
    }
}
