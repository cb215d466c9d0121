/*
 * Holds one team's id, name and total count as bound to JSON keys by Gson, plus a local type
 * marker. type has no @SerializedName or @Expose, so a Gson instance that honours only exposed
 * fields skips it and it keeps its "data" default.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeamStatusModel implements Serializable {

    private String type = "data";

    /**
     * The initial 0 and empty-string values remain when a key is absent from the JSON, so a
     * missing team_name reads as "" rather than null.
     */
    @SerializedName("team_id")
    @Expose
    private long team_id = 0;
    @SerializedName("team_name")
    @Expose
    private String team_name = "";
    @SerializedName("total_count")
    @Expose
    private long total_count = 0;

    public long getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public long getTotal_count() {
        return total_count;
    }

    public String getType() {
        return type;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public void setTotal_count(long total_count) {
        this.total_count = total_count;
    }

    public void setType(String type) {
        this.type = type;
    }
}
