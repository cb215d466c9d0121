/*
 * Gson-mapped entry for one reassignment, giving the id, first and last name, image and url stored
 * under the "reassigned_by_sv" keys. It also holds a start_time string and the ReassignModel list
 * under "reassigned_tasks". A Date field sits beside these without any JSON annotation and is
 * filled through its own setter. The class is Serializable, so Java serialization writes every
 * non-transient field, the Date included.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.ReassignModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReassignResponce implements Serializable {

    @Expose
    @SerializedName("reassigned_by_sv_first_name")
    private String reassigned_by_sv_first_name;

    @Expose
    @SerializedName("reassigned_by_sv_id")
    private String reassigned_by_sv_id;

    @Expose
    @SerializedName("reassigned_by_sv_image")
    private String reassigned_by_sv_image;

    @Expose
    @SerializedName("reassigned_by_sv_last_name")
    private String reassigned_by_sv_last_name;

    @Expose
    @SerializedName("reassigned_by_sv_url")
    private String reassigned_by_sv_url;

    /**
     * Kept as raw text; nothing in this class parses it, so any Date form of it has to be stored
     * separately with setmTaskDateTime.
     */
    @Expose
    @SerializedName("start_time")
    private String start_time;

    private Date mTaskDateTime = null;


    /**
     * Begins empty, so an absent key gives an empty list rather than null; the getter returns this
     * same list object, not a copy.
     */
    @Expose
    @SerializedName("reassigned_tasks")
    private List<ReassignModel> reassigned_tasks = new ArrayList<>();

    public String getReassigned_by_sv_first_name() {
        return reassigned_by_sv_first_name;
    }


    public String getReassigned_by_sv_id() {
        return reassigned_by_sv_id;
    }


    public String getReassigned_by_sv_image() {
        return reassigned_by_sv_image;
    }


    public String getReassigned_by_sv_last_name() {
        return reassigned_by_sv_last_name;
    }


    public String getReassigned_by_sv_url() {
        return reassigned_by_sv_url;
    }


    public List<ReassignModel> getReassigned_tasks() {
        return reassigned_tasks;
    }


    public String getStart_time() {
        return start_time;
    }

    public Date getmTaskDateTime() {
        return mTaskDateTime;
    }

    public void setReassigned_by_sv_first_name(String reassigned_by_sv_first_name) {
        this.reassigned_by_sv_first_name = reassigned_by_sv_first_name;
    }


    public void setReassigned_by_sv_id(String reassigned_by_sv_id) {
        this.reassigned_by_sv_id = reassigned_by_sv_id;
    }


    public void setReassigned_by_sv_image(String reassigned_by_sv_image) {
        this.reassigned_by_sv_image = reassigned_by_sv_image;
    }


    public void setReassigned_by_sv_last_name(String reassigned_by_sv_last_name) {
        this.reassigned_by_sv_last_name = reassigned_by_sv_last_name;
    }


    public void setReassigned_by_sv_url(String reassigned_by_sv_url) {
        this.reassigned_by_sv_url = reassigned_by_sv_url;
    }


    public void setReassigned_tasks(List<ReassignModel> reassigned_tasks) {
        this.reassigned_tasks = reassigned_tasks;
    }


    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }


    public void setmTaskDateTime(Date mTaskDateTime) {
        this.mTaskDateTime = mTaskDateTime;
    }
}
