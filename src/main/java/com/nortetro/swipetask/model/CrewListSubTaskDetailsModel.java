/*
 * One task in a crew list, holding its id, its name and the start time as text from JSON. It also
 * holds mTaskDateTime, a Date field with no annotation that is not filled from JSON and must be
 * set by the caller from start_time.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class CrewListSubTaskDetailsModel implements Serializable {

    @SerializedName("start_time")
    @Expose
    private String start_time;

    @SerializedName("task_id")
    @Expose
    private int task_id;


    @SerializedName("task_name")
    @Expose
    private String task_name;


    public String getStart_time() {
        return start_time;
    }

    public int getTask_id() {
        return task_id;
    }

    /**
     * Null until setmTaskDateTime is called. Code that sorts by it has to allow for tasks where it
     * was never set.
     */
    private Date mTaskDateTime=null;

    public String getTask_name() {
        return task_name;
    }
    public Date getmTaskDateTime() {
        return mTaskDateTime;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setmTaskDateTime(Date mTaskDateTime) {
        this.mTaskDateTime = mTaskDateTime;
    }
}
