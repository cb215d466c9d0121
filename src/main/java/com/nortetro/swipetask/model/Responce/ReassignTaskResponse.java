/*
 * Wraps the top-level "reassigned_tasks" array as ReassignResponce items, each holding its own
 * nested "reassigned_tasks" list of ReassignModel; the field has no initializer, so an absent key
 * reads as null.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReassignTaskResponse {

    @Expose
    @SerializedName("reassigned_tasks")
    private List<ReassignResponce> reassigned_tasks;


    public List<ReassignResponce> getReassigned_tasks() {
        return reassigned_tasks;
    }


    public void setReassigned_tasks(List<ReassignResponce> reassigned_tasks) {
        this.reassigned_tasks = reassigned_tasks;
    }


}
