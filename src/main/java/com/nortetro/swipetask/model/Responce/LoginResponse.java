/*
 * Maps a login response JSON object onto the user's profile. It holds contact and name fields,
 * group, team and user ids, an image base URL and image name, job title, language, role and
 * profile type, a ranking, ref_key, sv_id with sv first and last names, a task time interval, a
 * list of team status models and a message. Each field is filled through its @SerializedName key,
 * and none has an initializer. Absent strings and the team list therefore come back null, while
 * absent numbers come back 0.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.TeamStatusModel;

import java.util.ArrayList;

public class LoginResponse {

    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("first_name")
    private String first_name;
    /**
     * group_id, sv_id, team_id and task_time_interval_min are longs, but user_id is an int. A user
     * id above 2147483647 would not fit.
     */
    @Expose
    @SerializedName("group_id")
    private long group_id;
    /**
     * The base URL and the image name arrive as two keys. Joining them is left to callers, and
     * nothing here checks for a separator between the two parts.
     */
    @Expose
    @SerializedName("image_baseurl")
    private String image_baseurl;
    @Expose
    @SerializedName("image_name")
    private String image_name;
    @Expose
    @SerializedName("job_title")
    private String job_title;
    @Expose
    @SerializedName("language")
    private String language;
    @Expose
    @SerializedName("last_name")
    private String last_name;
    /**
     * Read like any other string field. Nothing in this class ties it to whether the login
     * succeeded.
     */
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * nfc_status is a string, not a boolean, so any check on it compares text.
     */
    @Expose
    @SerializedName("nfc_status")
    private String nfc_status;
    @Expose
    @SerializedName("phone_number")
    private String phone_number;
    @Expose
    @SerializedName("profile_type")
    private String profile_type;
    /**
     * A float that defaults to 0 when absent, which cannot be told apart from a real ranking of 0.
     */
    @Expose
    @SerializedName("ranking")
    private float ranking;
    @Expose
    @SerializedName("ref_key")
    private String ref_key;
    @Expose
    @SerializedName("role_name")
    private String role_name;
    @Expose
    @SerializedName("sv_first_name")
    private String sv_first_name;
    @Expose
    @SerializedName("sv_id")
    private long sv_id;
    @Expose
    @SerializedName("sv_last_name")
    private String sv_last_name;
    /**
     * The _min suffix is part of the JSON key. The value is stored as received, with no unit
     * conversion here.
     */
    @Expose
    @SerializedName("task_time_interval_min")
    private long task_time_interval_min;
    @Expose
    @SerializedName("team_id")
    private long team_id;
    @Expose
    @SerializedName("team_name")
    private String team_name;
    /**
     * Declared as ArrayList rather than List, so Gson fills an ArrayList directly. getTeams
     * returns this same list.
     */
    @Expose
    @SerializedName("teams")
    private ArrayList<TeamStatusModel> teams;
    /**
     * An int, unlike the other ids in this class, so callers storing it alongside them must widen
     * it to long.
     */
    @Expose
    @SerializedName("user_id")
    private int user_id;

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public long getGroup_id() {
        return group_id;
    }

    public String getImage_baseurl() {
        return image_baseurl;
    }

    public String getImage_name() {
        return image_name;
    }

    public String getJob_title() {
        return job_title;
    }

    public String getLanguage() {
        return language;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getMessage() {
        return message;
    }

    public String getNfc_status() {
        return nfc_status;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getProfile_type() {
        return profile_type;
    }

    public float getRanking() {
        return ranking;
    }

    public String getRef_key() {
        return ref_key;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getSv_first_name() {
        return sv_first_name;
    }

    public long getSv_id() {
        return sv_id;
    }

    public String getSv_last_name() {
        return sv_last_name;
    }

    public long getTask_time_interval_min() {
        return task_time_interval_min;
    }

    public long getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public ArrayList<TeamStatusModel> getTeams() {
        return teams;
    }

    /**
     * Returns 0 when the key was absent, because the field is a primitive int.
     */
    public int getUser_id() {
        return user_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public void setImage_baseurl(String image_baseurl) {
        this.image_baseurl = image_baseurl;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNfc_status(String nfc_status) {
        this.nfc_status = nfc_status;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setProfile_type(String profile_type) {
        this.profile_type = profile_type;
    }

    public void setRanking(float ranking) {
        this.ranking = ranking;
    }

    public void setRef_key(String ref_key) {
        this.ref_key = ref_key;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setSv_first_name(String sv_first_name) {
        this.sv_first_name = sv_first_name;
    }

    public void setSv_id(long sv_id) {
        this.sv_id = sv_id;
    }

    public void setSv_last_name(String sv_last_name) {
        this.sv_last_name = sv_last_name;
    }

    public void setTask_time_interval_min(long task_time_interval_min) {
        this.task_time_interval_min = task_time_interval_min;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    /**
     * Replaces the list reference. The previous list is neither copied nor merged.
     */
    public void setTeams(ArrayList<TeamStatusModel> teams) {
        this.teams = teams;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
