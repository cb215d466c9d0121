/*
 * Gson-mapped reply that pairs a team_id with the CrewModel list under "crew_details". The list
 * has no initializer, so a missing key leaves getCrew_details returning null, while team_id falls
 * back to 0.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.CrewModel;

import java.util.List;

public class TeamUserResponse {

    @Expose
    @SerializedName("crew_details")
    private List<CrewModel> crew_details;

    @Expose
    @SerializedName("team_id")
    private long team_id;


    public List<CrewModel> getCrew_details() {
        return crew_details;
    }


    public long getTeam_id() {
        return team_id;
    }


    public void setCrew_details(List<CrewModel> crew_details) {
        this.crew_details = crew_details;
    }


    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }
}
