/*
 * One crew member inside a team, holding the crew id, names, image name and URL, and the team name
 * and id, mapped from JSON. The type, isOnline and sortId fields are local state with defaults;
 * they are not read from the response and are changed only through their setters. The class is
 * Serializable, which lets AttendanceDetailModel carry a list of these through Java serialization.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CrewModel implements Serializable{

    /**
     * A local tag that defaults to "data" and is not filled from JSON.
     */
    private String type="data";
    /**
     * Starts false and is changed only through setOnline.
     */
    private boolean isOnline=false;
    /**
     * Starts at 0 rather than null, so getSortId returns 0 until it is set. Setting it to null
     * would make a later unboxing throw.
     */
    private Integer sortId=0;



    /**
     * The crew id and team id are boxed Integers, so each is null when its key is missing from the
     * JSON.
     */
    @SerializedName("crew_id")
    @Expose
    private Integer crewId;
    @SerializedName("crew_first_name")
    @Expose
    private String crewFirstName;
    @SerializedName("crew_last_name")
    @Expose
    private String crewLastName;

    @SerializedName("crew_image_url")
    @Expose
    private String crew_image_url;

    @SerializedName("crew_image_name")
    @Expose
    private String crew_image_name;

    @SerializedName("team_name")
    @Expose
    private String teamName;
    @SerializedName("team_id")
    @Expose
    private Integer teamId;



    public String getCrewFirstName() {
        return crewFirstName;
    }

    public Integer getCrewId() {
        return crewId;
    }

    public String getCrewLastName() {
        return crewLastName;
    }

    public String getCrew_image_name() {
        return crew_image_name;
    }

    public String getCrew_image_url() {
        return crew_image_url;
    }

    public Integer getSortId() {
        return sortId;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getType() {
        return type;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setCrewFirstName(String crewFirstName) {
        this.crewFirstName = crewFirstName;
    }

    public void setCrewId(Integer crewId) {
        this.crewId = crewId;
    }

    public void setCrewLastName(String crewLastName) {
        this.crewLastName = crewLastName;
    }

    public void setCrew_image_name(String crew_image_name) {
        this.crew_image_name = crew_image_name;
    }

    public void setCrew_image_url(String crew_image_url) {
        this.crew_image_url = crew_image_url;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
