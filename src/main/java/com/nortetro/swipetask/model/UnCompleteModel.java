/*
 * Holds one team's count of uncompleted tasks with the team id and name, each field bound to its
 * JSON key by Gson and marked @Expose.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnCompleteModel implements Serializable {

    /**
     * The count and team_id are primitive ints, unlike the long team ids in the other team models,
     * so they cannot hold a value above Integer.MAX_VALUE (2147483647); absent keys leave them at
     * 0.
     */
    @SerializedName("uncompleted_task")
    @Expose
    private int uncompleted_task;
    @SerializedName("team_id")
    @Expose
    private int team_id;
    @SerializedName("team_name")
    @Expose
    private String team_name;

    public int getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public int getUncompleted_task() {
        return uncompleted_task;
    }

    public void setTeam_id(int team_id) {
        this.team_id = team_id;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public void setUncompleted_task(int uncompleted_task) {
        this.uncompleted_task = uncompleted_task;
    }
}
