/*
 * Holds one team's attendance data as Gson maps it from JSON: the team id and name, a ref_key
 * string and the list of crew members. The class is Serializable and its CrewModel elements are
 * too, so the whole object can go through Java serialization, for example as an intent extra.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AttendanceDetailModel implements Serializable {

    @SerializedName("team_id")
    @Expose
    private long team_id;

    @SerializedName("team_name")
    @Expose
    private String team_name;

    @SerializedName("ref_key")
    @Expose
    private String ref_key;

    /**
     * The field has no initial value. It stays null when the JSON has no crew_ids key, so callers
     * must check it before they iterate.
     */
    @SerializedName("crew_ids")
    @Expose
    private List<CrewModel>crew_ids;

    public List<CrewModel> getCrew_ids() {
        return crew_ids;
    }

    public String getRef_key() {
        return ref_key;
    }

    public long getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setCrew_ids(List<CrewModel> crew_ids) {
        this.crew_ids = crew_ids;
    }

    public void setRef_key(String ref_key) {
        this.ref_key = ref_key;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }
}
