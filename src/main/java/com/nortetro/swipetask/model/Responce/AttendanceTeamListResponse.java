/*
 * Maps the "crew_details" JSON array onto a list of crew detail models. The list has no
 * initializer and stays null if the key is absent or never set.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.CrewDetailModel;

import java.util.List;

public class AttendanceTeamListResponse {

    @SerializedName("crew_details")
    @Expose
    private List<CrewDetailModel> crew_details;

    public List<CrewDetailModel> getCrew_details() {
        return crew_details;
    }

    public void setCrew_details(List<CrewDetailModel> crew_details) {
        this.crew_details = crew_details;
    }
}
