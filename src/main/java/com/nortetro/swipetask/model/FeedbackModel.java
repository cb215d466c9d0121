/*
 * This is a write-only request body: callers fill it through the setters, and Gson serialises the
 * fields under their snake_case keys. Nothing reads the values back.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Feedback sent as {"feedback":{...}} to POST /v1/submitdocfeedback.
 */
public class FeedbackModel {

    @Expose
    @SerializedName("userid")
    private int userid;

    /**
     * A String left unset stays null, and Gson's default settings leave null fields out of the
     * JSON.
     */
    @Expose
    @SerializedName("first_name")
    private String first_name;

    @Expose
    @SerializedName("last_name")
    private String last_name;

    /**
     * feedback_date is a plain String, so the date format is whatever the caller writes into it.
     */
    @Expose
    @SerializedName("feedback_date")
    private String feedback_date;

    @Expose
    @SerializedName("location")
    private String location;

    @Expose
    @SerializedName("note")
    private String note;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setFeedback_date(String feedback_date) {
        this.feedback_date = feedback_date;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
