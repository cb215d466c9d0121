/*
 * Maps five integer values from a JSON object onto int fields: available and completed qi counts,
 * reassigned tasks, uncompleted tasks and sv_id.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompleteTaskResponce {

    /**
     * Each count is a primitive int, so a key missing from the JSON reads back as 0 rather than
     * null. An absent count and a real zero look the same.
     */
    @SerializedName("available_qi_count")
    @Expose
    private int available_qi_count;
    @SerializedName("completed_qi_count")
    @Expose
    private int completed_qi_count;
    @SerializedName("reassigned_tasks")
    @Expose
    private int reassigned_tasks;
    /**
     * sv_id is an int here but a long in the login response. A value above 2147483647 fits there
     * but not in this field.
     */
    @SerializedName("sv_id")
    @Expose
    private int sv_id;
    /**
     * Here this key holds a single number, while the end-of-shift summary uses the same key for a
     * list of task models.
     */
    @SerializedName("uncompleted_tasks")
    @Expose
    private int uncompleted_tasks;

    public int getAvailable_qi_count() {
        return available_qi_count;
    }

    public int getCompleted_qi_count() {
        return completed_qi_count;
    }

    public int getReassigned_tasks() {
        return reassigned_tasks;
    }

    public int getSv_id() {
        return sv_id;
    }

    public int getUncompleted_tasks() {
        return uncompleted_tasks;
    }

    public void setAvailable_qi_count(int available_qi_count) {
        this.available_qi_count = available_qi_count;
    }

    public void setCompleted_qi_count(int completed_qi_count) {
        this.completed_qi_count = completed_qi_count;
    }

    public void setReassigned_tasks(int reassigned_tasks) {
        this.reassigned_tasks = reassigned_tasks;
    }

    public void setSv_id(int sv_id) {
        this.sv_id = sv_id;
    }

    public void setUncompleted_tasks(int uncompleted_tasks) {
        this.uncompleted_tasks = uncompleted_tasks;
    }
}
