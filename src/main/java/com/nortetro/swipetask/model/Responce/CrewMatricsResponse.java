/*
 * Maps a crew metrics JSON object onto a list of per-crew metric models and four float summaries:
 * the monthly performance rating, the monthly time and value completion percents, and a
 * productivity rating. The list has no initializer and stays null when absent. The floats fall
 * back to 0.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.CrewMatricsModel;

import java.util.List;

public class CrewMatricsResponse {

    @Expose
    @SerializedName("crew_metrics")
    private List<CrewMatricsModel> crew_metrics;
    @Expose
    @SerializedName("monthly_performance_rating")
    private float monthly_performance_rating;
    /**
     * Stored as a float, so a percent such as 87.5 keeps its fraction. Values with more than about
     * seven significant digits lose precision.
     */
    @Expose
    @SerializedName("monthly_task_completion_time_percent")
    private float monthly_task_completion_time_percent;
    @Expose
    @SerializedName("monthly_task_completion_value_percent")
    private float monthly_task_completion_value_percent;
    /**
     * A float defaulting to 0. The end-of-shift summary reads a key of the same name into its own
     * float.
     */
    @Expose
    @SerializedName("productivity_rating")
    private float productivity_rating;

    public List<CrewMatricsModel> getCrew_metrics() {
        return crew_metrics;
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

    public void setCrew_metrics(List<CrewMatricsModel> crew_metrics) {
        this.crew_metrics = crew_metrics;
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
}
