/*
 * Gson-mapped welcome data: shift start and end times as strings, the branch and team names, and
 * the first name under sv_first_name. It also holds ids for crew, sv and team, counts of trainings
 * and rated tasks, a ranking and a shift duration in hours. Every value is stored as received, and
 * no getter computes anything.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WelcomeResponse {

    /**
     * Both shift times are kept as raw strings, with no parsing or checking in this class.
     */
    @Expose
    @SerializedName("actual_shift_endtime")
    private String actual_shift_endtime;

    @Expose
    @SerializedName("actual_shift_starttime")
    private String actual_shift_starttime;

    @Expose
    @SerializedName("branch_name")
    private String branch_name;

    /**
     * The ids and counts use Integer, so a missing or null key leaves null. Unboxing one into an
     * int, for example int id = getCrew_id(), then throws NullPointerException.
     */
    @Expose
    @SerializedName("crew_id")
    private Integer crew_id;

    @Expose
    @SerializedName("no_of_trainings")
    private Integer no_of_trainings;

    /**
     * A primitive float, so an absent "ranking" reads as 0.0 and cannot be told apart from a real
     * ranking of zero.
     */
    @Expose
    @SerializedName("ranking")
    private float ranking;

    @Expose
    @SerializedName("rated_tasks_count")
    private Integer rated_tasks_count;


    /**
     * Also a primitive float that defaults to 0.0; it is taken from the reply, not computed from
     * the start and end time strings.
     */
    @Expose
    @SerializedName("shift_duration_hours")
    private float shift_duration_hours;


    @Expose
    @SerializedName("sv_first_name")
    private String sv_first_name;


    @Expose
    @SerializedName("sv_id")
    private Integer sv_id;


    @Expose
    @SerializedName("team_id")
    private Integer team_id;


    @Expose
    @SerializedName("team_name")
    private String team_name;


    public String getActual_shift_endtime() {
        return actual_shift_endtime;
    }


    public String getActual_shift_starttime() {
        return actual_shift_starttime;
    }


    public String getBranch_name() {
        return branch_name;
    }


    public Integer getCrew_id() {
        return crew_id;
    }


    public Integer getNo_of_trainings() {
        return no_of_trainings;
    }


    public float getRanking() {
        return ranking;
    }


    public Integer getRated_tasks_count() {
        return rated_tasks_count;
    }


    public float getShift_duration_hours() {
        return shift_duration_hours;
    }


    public String getSv_first_name() {
        return sv_first_name;
    }


    public Integer getSv_id() {
        return sv_id;
    }


    public Integer getTeam_id() {
        return team_id;
    }


    public String getTeam_name() {
        return team_name;
    }


    public void setActual_shift_endtime(String actual_shift_endtime) {
        this.actual_shift_endtime = actual_shift_endtime;
    }


    public void setActual_shift_starttime(String actual_shift_starttime) {
        this.actual_shift_starttime = actual_shift_starttime;
    }


    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }


    public void setCrew_id(Integer crew_id) {
        this.crew_id = crew_id;
    }


    public void setNo_of_trainings(Integer no_of_trainings) {
        this.no_of_trainings = no_of_trainings;
    }


    public void setRanking(float ranking) {
        this.ranking = ranking;
    }


    public void setRated_tasks_count(Integer rated_tasks_count) {
        this.rated_tasks_count = rated_tasks_count;
    }


    public void setShift_duration_hours(float shift_duration_hours) {
        this.shift_duration_hours = shift_duration_hours;
    }


    public void setSv_first_name(String sv_first_name) {
        this.sv_first_name = sv_first_name;
    }


    public void setSv_id(Integer sv_id) {
        this.sv_id = sv_id;
    }


    public void setTeam_id(Integer team_id) {
        this.team_id = team_id;
    }


    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }
}
