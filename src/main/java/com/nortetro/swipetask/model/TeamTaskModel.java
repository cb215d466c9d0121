/*
 * Holds one team member's task and time summary as bound by Gson: user id, first and last name,
 * total and closed task counts, and shift, total and actual total durations in minutes. Only the
 * annotated fields follow JSON keys; type is unannotated and keeps "data" unless setType changes
 * it. Counts and durations are boxed Integer, so each stays null when its key is absent.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeamTaskModel implements  Serializable{

    private String type="data";
    /**
     * The field actual_total_duration reads the JSON key actual_total_duration_mins, and its
     * getter and setter keep the shorter field name, so renaming either side needs the annotation
     * kept in step.
     */
    @Expose
    @SerializedName("actual_total_duration_mins")
    private Integer actual_total_duration;
    /**
     * Because these are Integer, unboxing an unset value into an int, for example in closed_tasks
     * * 100 / total_tasks, throws a NullPointerException; check for null first, and a total_tasks
     * of 0 would also divide by zero in such a ratio.
     */
    @Expose
    @SerializedName("closed_tasks")
    private Integer closed_tasks;
    /**
     * First and last name are stored separately; nothing in this class joins them into one display
     * name.
     */
    @Expose
    @SerializedName("first_name")
    private String first_name;
    @Expose
    @SerializedName("last_name")
    private String last_name;
    @Expose
    @SerializedName("shift_duration_mins")
    private Integer shift_duration_mins;
    @Expose
    @SerializedName("total_duration_mins")
    private Integer total_duration_mins;
    @Expose
    @SerializedName("total_tasks")
    private Integer total_tasks;
    /**
     * user_id is a primitive long, so unlike the Integer fields it reads 0 when its key is absent.
     */
    @Expose
    @SerializedName("user_id")
    private long user_id;

    public Integer getActual_total_duration() {
        return actual_total_duration;
    }

    public Integer getClosed_tasks() {
        return closed_tasks;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public Integer getShift_duration_mins() {
        return shift_duration_mins;
    }

    public Integer getTotal_duration_mins() {
        return total_duration_mins;
    }

    public Integer getTotal_tasks() {
        return total_tasks;
    }

    public String getType() {
        return type;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setActual_total_duration(Integer actual_total_duration) {
        this.actual_total_duration = actual_total_duration;
    }

    public void setClosed_tasks(Integer closed_tasks) {
        this.closed_tasks = closed_tasks;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setShift_duration_mins(Integer shift_duration_mins) {
        this.shift_duration_mins = shift_duration_mins;
    }

    public void setTotal_duration_mins(Integer total_duration_mins) {
        this.total_duration_mins = total_duration_mins;
    }

    public void setTotal_tasks(Integer total_tasks) {
        this.total_tasks = total_tasks;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
