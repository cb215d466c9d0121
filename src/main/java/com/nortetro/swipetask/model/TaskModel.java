/*
 * Holds per-team task totals read from JSON by Gson: a team id and name with the total and closed
 * task counts. Each field is bound to a capitalised JSON key through @SerializedName and marked
 * @Expose, so it is included when Gson is set to honour that annotation.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskModel implements Serializable {

    /**
     * Counts are longs; a key absent from the JSON leaves its field at 0 (or null for Team_name),
     * and nothing checks that the closed count stays within the total.
     */
    @SerializedName("Closed_tasks")
    @Expose
    private long Closed_tasks;
    @SerializedName("Team_id")
    @Expose
    private long Team_id;
    @SerializedName("Team_name")
    @Expose
    private String Team_name;
    @SerializedName("Total_tasks")
    @Expose
    private long Total_tasks;

    public long getClosed_tasks() {
        return Closed_tasks;
    }

    public long getTeam_id() {
        return Team_id;
    }

    public String getTeam_name() {
        return Team_name;
    }

    public long getTotal_tasks() {
        return Total_tasks;
    }

    public void setClosed_tasks(long closed_tasks) {
        Closed_tasks = closed_tasks;
    }

    public void setTeam_id(long team_id) {
        Team_id = team_id;
    }

    public void setTeam_name(String team_name) {
        Team_name = team_name;
    }

    public void setTotal_tasks(long total_tasks) {
        Total_tasks = total_tasks;
    }
}
