/*
 * Gson-mapped pair of counts read from "scheduled_tasks_count_24hr" and "supertasks_count_24hr";
 * both are longs that start at 0 and stay there when the reply lacks the key.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskReviewResponse {

    @Expose
    @SerializedName("scheduled_tasks_count_24hr")
    private long scheduled_tasks_count_24hr = 0;

    @Expose
    @SerializedName("supertasks_count_24hr")
    private long supertasks_count_24hr = 0;


    /**
     * The getters return the stored numbers as they are; no time-window arithmetic happens here.
     */
    public long getScheduled_tasks_count_24hr() {
        return scheduled_tasks_count_24hr;
    }


    public long getSupertasks_count_24hr() {
        return supertasks_count_24hr;
    }


    public void setScheduled_tasks_count_24hr(long scheduled_tasks_count_24hr) {
        this.scheduled_tasks_count_24hr = scheduled_tasks_count_24hr;
    }


    public void setSupertasks_count_24hr(long supertasks_count_24hr) {
        this.supertasks_count_24hr = supertasks_count_24hr;
    }
}
