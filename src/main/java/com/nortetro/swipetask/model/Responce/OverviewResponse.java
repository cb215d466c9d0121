/*
 * Holds a Gson-mapped summary: the closed and total task counts plus a list of TaskModel entries
 * under the "teams" key, each reached through a plain getter and setter.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.TaskModel;

import java.util.ArrayList;

public class OverviewResponse {

    @Expose
    @SerializedName("closed_tasks")
    private long closed_tasks;

    /**
     * Starts as an empty list, so a reply without "teams" still gives a non-null list; getTeams
     * returns this same list object, so a caller's changes to it show here.
     */
    @Expose
    @SerializedName("teams")
    private ArrayList<TaskModel> teams = new ArrayList<>();

    @Expose
    @SerializedName("total_tasks")
    private long total_tasks;


    public long getClosed_tasks() {
        return closed_tasks;
    }


    public ArrayList<TaskModel> getTeams() {
        return teams;
    }


    public long getTotal_tasks() {
        return total_tasks;
    }


    public void setClosed_tasks(long closed_tasks) {
        this.closed_tasks = closed_tasks;
    }


    public void setTeams(ArrayList<TaskModel> teams) {
        this.teams = teams;
    }


    public void setTotal_tasks(long total_tasks) {
        this.total_tasks = total_tasks;
    }
}
