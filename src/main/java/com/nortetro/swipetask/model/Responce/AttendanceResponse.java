/*
 * Maps a JSON object with an "sv_id" number and a "team_details" array onto an int and a list of
 * attendance detail models.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.AttendanceDetailModel;

import java.util.List;

public class AttendanceResponse {

    @SerializedName("sv_id")
    @Expose
    private int sv_id;

    /**
     * Has no initializer, so the list is null when the key is missing or was never set. Callers
     * iterating it need a null check.
     */
    @SerializedName("team_details")
    @Expose
    private List<AttendanceDetailModel> team_details;

    public int getSv_id() {
        return sv_id;
    }

    public List<AttendanceDetailModel> getTeam_details() {
        return team_details;
    }

    public void setSv_id(int sv_id) {
        this.sv_id = sv_id;
    }

    public void setTeam_details(List<AttendanceDetailModel> team_details) {
        this.team_details = team_details;
    }
}
