/*
 * Gson-mapped reply carrying three separate lists under their own JSON keys: completed tasks, QI
 * entries and QI tasks. Each list is reached through a getter and setter, with no checks and no
 * derived values.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.QICompletedTaskModel;
import com.nortetro.swipetask.model.QIModel;
import com.nortetro.swipetask.model.QITaskModel;

import java.util.List;

public class QIListResponse {

    /**
     * None of the three lists has an initializer, so any key missing from the JSON leaves its
     * getter returning null, and a caller must check for that before iterating.
     */
    @Expose
    @SerializedName("completed_tasks")
    private List<QICompletedTaskModel> completed_tasks;

    @Expose
    @SerializedName("qi_list")
    private List<QIModel> qi_list;

    @Expose
    @SerializedName("qi_tasks")
    private List<QITaskModel> qi_tasks;


    public List<QICompletedTaskModel> getCompleted_tasks() {
        return completed_tasks;
    }


    public List<QIModel> getQi_list() {
        return qi_list;
    }


    public List<QITaskModel> getQi_tasks() {
        return qi_tasks;
    }


    public void setCompleted_tasks(List<QICompletedTaskModel> completed_tasks) {
        this.completed_tasks = completed_tasks;
    }


    public void setQi_list(List<QIModel> qi_list) {
        this.qi_list = qi_list;
    }


    public void setQi_tasks(List<QITaskModel> qi_tasks) {
        this.qi_tasks = qi_tasks;
    }
}
