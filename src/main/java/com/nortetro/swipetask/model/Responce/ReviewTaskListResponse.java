/*
 * Gson-mapped, Serializable record that pairs one crew member's id, first and last name, image
 * name and image url with the TaskDetailModel list found under "issues". Values are kept as
 * parsed, and the getters return them unchanged.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.TaskDetailModel;

import java.io.Serializable;
import java.util.List;

public class ReviewTaskListResponse implements Serializable {

    @Expose
    @SerializedName("crew_first_name")
    private String crew_first_name;

    /**
     * A primitive long, so a missing "crew_id" reads as 0 rather than null and cannot be told
     * apart from a real id of 0.
     */
    @Expose
    @SerializedName("crew_id")
    private long crew_id;

    @Expose
    @SerializedName("crew_image_name")
    private String crew_image_name;

    @Expose
    @SerializedName("crew_image_url")
    private String crew_image_url;

    @Expose
    @SerializedName("crew_last_name")
    private String crew_last_name;

    /**
     * No initializer, so the getter returns null when "issues" is absent; the setter stores
     * whatever list reference it is given, null included.
     */
    @Expose
    @SerializedName("issues")
    private List<TaskDetailModel> issues;


    public String getCrew_first_name() {
        return crew_first_name;
    }


    public long getCrew_id() {
        return crew_id;
    }


    public String getCrew_image_name() {
        return crew_image_name;
    }


    public String getCrew_image_url() {
        return crew_image_url;
    }


    public String getCrew_last_name() {
        return crew_last_name;
    }


    public List<TaskDetailModel> getIssues() {
        return issues;
    }


    public void setCrew_first_name(String crew_first_name) {
        this.crew_first_name = crew_first_name;
    }


    public void setCrew_id(long crew_id) {
        this.crew_id = crew_id;
    }


    public void setCrew_image_name(String crew_image_name) {
        this.crew_image_name = crew_image_name;
    }


    public void setCrew_image_url(String crew_image_url) {
        this.crew_image_url = crew_image_url;
    }


    public void setCrew_last_name(String crew_last_name) {
        this.crew_last_name = crew_last_name;
    }


    public void setIssues(List<TaskDetailModel> issues) {
        this.issues = issues;
    }
}
