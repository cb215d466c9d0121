/*
 * Maps an end-of-shift summary JSON object onto task and super task counters, a trainings count, a
 * productivity rating, planned and actual shift start and end strings, and a list of uncompleted
 * super task models. Every scalar field has an explicit initializer of 0 or an empty string, so
 * unset values never read as null. The uncompleted task list alone has no initializer and stays
 * null when unset.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.SuperTaskModel;

import java.util.List;

public class EndOfShiftSummaryResponse {

    /**
     * crew_id is a long here, so ids beyond the int range still fit.
     */
    @Expose
    @SerializedName("crew_id")
    private long crew_id = 0;
    /**
     * The initializers only apply when the object is built through its no-argument constructor.
     * Gson uses that constructor when one is present, so a key absent from the JSON keeps its
     * initial value.
     */
    @Expose
    @SerializedName("productivity_rating")
    private float productivity_rating = 0;
    @Expose
    @SerializedName("trainings_completed")
    private long trainings_completed = 0;
    @Expose
    @SerializedName("total_tasks")
    private long total_tasks = 0;
    /**
     * closed_tasks and total_tasks are read independently, and nothing here checks that closed is
     * at most total. A ratio such as 3 of 5 is left to callers, who must guard against total_tasks
     * being 0.
     */
    @Expose
    @SerializedName("closed_tasks")
    private long closed_tasks = 0;
    @Expose
    @SerializedName("open_supertasks")
    private long open_supertasks = 0;
    /**
     * Planned shift times are kept as raw strings with no parsing or format check, so any time
     * arithmetic needs the caller to parse them first.
     */
    @Expose
    @SerializedName("shift_start")
    private String shift_start = "";
    @Expose
    @SerializedName("shift_end")
    private String shift_end = "";
    @Expose
    @SerializedName("total_supertask")
    private long total_supertask = 0;
    /**
     * Actual shift times are separate fields from the planned ones above and are mapped the same
     * way, as unparsed strings.
     */
    @Expose
    @SerializedName("actual_shift_start")
    private String actual_shift_start = "";
    @Expose
    @SerializedName("actual_shift_end")
    private String actual_shift_end = "";

    /**
     * This is the only field without an initializer, so it is null when the key is missing.
     */
    @SerializedName("uncompleted_tasks")
    @Expose
    private List<SuperTaskModel> uncompleted_tasks;

    public String getActual_shift_end() {
        return actual_shift_end;
    }

    public String getActual_shift_start() {
        return actual_shift_start;
    }

    public long getClosed_tasks() {
        return closed_tasks;
    }

    public long getCrew_id() {
        return crew_id;
    }

    public long getOpen_supertasks() {
        return open_supertasks;
    }

    public float getProductivity_rating() {
        return productivity_rating;
    }

    public String getShift_end() {
        return shift_end;
    }

    public String getShift_start() {
        return shift_start;
    }

    public long getTotal_supertask() {
        return total_supertask;
    }

    public long getTotal_tasks() {
        return total_tasks;
    }

    public long getTrainings_completed() {
        return trainings_completed;
    }

    /**
     * May return null, so callers that loop over it need a null check.
     */
    public List<SuperTaskModel> getUncompleted_tasks() {
        return uncompleted_tasks;
    }

    public void setActual_shift_end(String actual_shift_end) {
        this.actual_shift_end = actual_shift_end;
    }

    public void setActual_shift_start(String actual_shift_start) {
        this.actual_shift_start = actual_shift_start;
    }

    public void setClosed_tasks(long closed_tasks) {
        this.closed_tasks = closed_tasks;
    }

    public void setCrew_id(long crew_id) {
        this.crew_id = crew_id;
    }

    public void setOpen_supertasks(long open_supertasks) {
        this.open_supertasks = open_supertasks;
    }

    public void setProductivity_rating(float productivity_rating) {
        this.productivity_rating = productivity_rating;
    }

    public void setShift_end(String shift_end) {
        this.shift_end = shift_end;
    }

    public void setShift_start(String shift_start) {
        this.shift_start = shift_start;
    }

    public void setTotal_supertask(long total_supertask) {
        this.total_supertask = total_supertask;
    }

    public void setTotal_tasks(long total_tasks) {
        this.total_tasks = total_tasks;
    }

    public void setTrainings_completed(long trainings_completed) {
        this.trainings_completed = trainings_completed;
    }

    public void setUncompleted_tasks(List<SuperTaskModel> uncompleted_tasks) {
        this.uncompleted_tasks = uncompleted_tasks;
    }
}
