/*
 * Describes one crew member for detail display: identity, contact data, language, profile type,
 * images, job title, a ranking, and the recorded, actual and expected shift times. Every field
 * except isOnline maps to a JSON key through @SerializedName. isOnline is local state that starts
 * false. The class is Serializable, so an instance can be passed whole through Java serialization.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CrewDetailModel implements Serializable {

    private boolean isOnline=false;

    @SerializedName("crew_id")
    @Expose
    private long crew_id;

    @SerializedName("first_name")
    @Expose
    private String first_name;

    @SerializedName("last_name")
    @Expose
    private String last_name;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("phone_number")
    @Expose
    private String phone_number;


    @SerializedName("language")
    @Expose
    private String language;

    @SerializedName("profile_type")
    @Expose
    private String profile_type;

    /**
     * Kept as the raw string from the server; this class does no date parsing.
     */
    @SerializedName("shift_recorded_on")
    @Expose
    private String shift_recorded_on;

    /**
     * image and image_url are separate fields, and each is filled from its own JSON key.
     */
    @SerializedName("image")
    @Expose
    private String image;

    /**
     * All four shift times are plain strings. Comparing actual with expected times requires
     * parsing them elsewhere, because no Date fields exist here.
     */
    @SerializedName("actual_shift_start_time")
    @Expose
    private String actual_shift_start_time;

    @SerializedName("actual_shift_end_time")
    @Expose
    private String actual_shift_end_time;

    @SerializedName("expected_shift_start_time")
    @Expose
    private String expected_shift_start_time;

    @SerializedName("expected_shift_end_time")
    @Expose
    private String expected_shift_end_time;

    @SerializedName("image_url")
    @Expose
    private String image_url;

    @SerializedName("job_title")
    @Expose
    private String job_title;

    /**
     * A primitive float. When the key is missing it stays 0.0, so a missing ranking looks the same
     * as a real zero.
     */
    @SerializedName("ranking")
    @Expose
    private float ranking;


    public String getActual_shift_end_time() {
        return actual_shift_end_time;
    }

    public String getActual_shift_start_time() {
        return actual_shift_start_time;
    }

    public long getCrew_id() {
        return crew_id;
    }

    public String getEmail() {
        return email;
    }

    public String getExpected_shift_end_time() {
        return expected_shift_end_time;
    }

    public String getExpected_shift_start_time() {
        return expected_shift_start_time;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getImage() {
        return image;
    }


    public String getImage_url() {
        return image_url;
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

    public String getPhone_number() {
        return phone_number;
    }

    public String getProfile_type() {
        return profile_type;
    }

    public float getRanking() {
        return ranking;
    }

    public String getShift_recorded_on() {
        return shift_recorded_on;
    }

    /**
     * Reads the local flag only; the server response never sets it directly.
     */
    public boolean isOnline() {
        return isOnline;
    }

    public void setActual_shift_end_time(String actual_shift_end_time) {
        this.actual_shift_end_time = actual_shift_end_time;
    }

    public void setActual_shift_start_time(String actual_shift_start_time) {
        this.actual_shift_start_time = actual_shift_start_time;
    }

    public void setCrew_id(long crew_id) {
        this.crew_id = crew_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpected_shift_end_time(String expected_shift_end_time) {
        this.expected_shift_end_time = expected_shift_end_time;
    }

    public void setExpected_shift_start_time(String expected_shift_start_time) {
        this.expected_shift_start_time = expected_shift_start_time;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public void setImage_url(String image_url) {
        this.image_url = image_url;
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

    public void setOnline(boolean online) {
        isOnline = online;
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

    public void setShift_recorded_on(String shift_recorded_on) {
        this.shift_recorded_on = shift_recorded_on;
    }
}
