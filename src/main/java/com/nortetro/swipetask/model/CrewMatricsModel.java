/*
 * One crew member's performance figures, mapped from JSON: id, names, image, productivity rating,
 * and the monthly performance rating and completion percentages. The type field is not part of the
 * JSON mapping; it starts as "data" and changes only through setType. The class is Serializable.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CrewMatricsModel implements Serializable{
    /**
     * A local tag that defaults to "data". Only setType changes it.
     */
    private String type="data";

    @SerializedName("crew_id")
    @Expose
    private Integer crew_id;

    /**
     * The Java name differs from the JSON key, so the mapping depends on this annotation. The
     * field can be renamed safely, but the annotation string cannot be changed safely.
     */
    @SerializedName("crew_first_name")
    @Expose
    private String crewFirstName;

    @SerializedName("crew_last_name")
    @Expose
    private String crew_last_name;

    @SerializedName("crew_image")
    @Expose
    private String crew_image;

    @SerializedName("crew_image_url")
    @Expose
    private String crew_image_url;


    /**
     * The four metrics are primitive floats, so any that are missing read 0.0. Nothing here fixes
     * their scale or range.
     */
    @SerializedName("productivity_rating")
    @Expose
    private float productivity_rating;
    @SerializedName("monthly_performance_rating")
    @Expose
    private float monthly_performance_rating;
    @SerializedName("monthly_task_completion_time_percent")
    @Expose
    private float monthly_task_completion_time_percent;
    @SerializedName("monthly_task_completion_value_percent")
    @Expose
    private float monthly_task_completion_value_percent;


    public String getCrewFirstName() {
        return crewFirstName;
    }

    public Integer getCrew_id() {
        return crew_id;
    }

    public String getCrew_image() {
        return crew_image;
    }

    public String getCrew_image_url() {
        return crew_image_url;
    }

    public String getCrew_last_name() {
        return crew_last_name;
    }

    public float getMonthly_performance_rating() {
        return monthly_performance_rating;
    }

    public float getMonthly_task_completion_time_percent() {
        return monthly_task_completion_time_percent;
    }

    public float getMonthly_task_completion_value_percent() {
        return monthly_task_completion_value_percent;
    }

    public float getProductivity_rating() {
        return productivity_rating;
    }

    public String getType() {
        return type;
    }

    public void setCrewFirstName(String crewFirstName) {
        this.crewFirstName = crewFirstName;
    }

    public void setCrew_id(Integer crew_id) {
        this.crew_id = crew_id;
    }

    public void setCrew_image(String crew_image) {
        this.crew_image = crew_image;
    }

    public void setCrew_image_url(String crew_image_url) {
        this.crew_image_url = crew_image_url;
    }

    public void setCrew_last_name(String crew_last_name) {
        this.crew_last_name = crew_last_name;
    }

    public void setMonthly_performance_rating(float monthly_performance_rating) {
        this.monthly_performance_rating = monthly_performance_rating;
    }

    public void setMonthly_task_completion_time_percent(float monthly_task_completion_time_percent) {
        this.monthly_task_completion_time_percent = monthly_task_completion_time_percent;
    }

    public void setMonthly_task_completion_value_percent(float monthly_task_completion_value_percent) {
        this.monthly_task_completion_value_percent = monthly_task_completion_value_percent;
    }
    public void setProductivity_rating(float productivity_rating) {
        this.productivity_rating = productivity_rating;
    }

    public void setType(String type) {
        this.type = type;
    }
}
