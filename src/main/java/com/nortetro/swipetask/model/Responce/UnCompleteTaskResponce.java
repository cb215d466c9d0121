/*
 * Gson-mapped reply carrying two lists, UncompletedDetailsModel items under "custom_fields" and
 * UnCompleteModel items under "team_stats", each reached through a plain getter and setter.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.UnCompleteModel;
import com.nortetro.swipetask.model.UncompletedDetailsModel;

import java.util.List;

public class UnCompleteTaskResponce {

    /**
     * Neither list is initialized, so a missing key makes its getter return null.
     */
    @Expose
    @SerializedName("custom_fields")
    private List<UncompletedDetailsModel> custom_fields;

    @Expose
    @SerializedName("team_stats")
    private List<UnCompleteModel> team_stats;


    public List<UncompletedDetailsModel> getCustom_fields() {
        return custom_fields;
    }


    public List<UnCompleteModel> getTeam_stats() {
        return team_stats;
    }


    public void setCustom_fields(List<UncompletedDetailsModel> custom_fields) {
        this.custom_fields = custom_fields;
    }


    public void setTeam_stats(List<UnCompleteModel> team_stats) {
        this.team_stats = team_stats;
    }
}
