/*
 * Gson-mapped, Serializable reply holding two time strings (actual_shift_time and
 * expected_start_time), a notes string and an sv_id, each kept as received and reached through a
 * getter and setter.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StartShiftResponse implements Serializable {

    /**
     * Both times stay as text; nothing in this class parses or compares them.
     */
    @Expose
    @SerializedName("actual_shift_time")
    private String actual_shift_time;

    @Expose
    @SerializedName("expected_start_time")
    private String expected_start_time;

    @Expose
    @SerializedName("notes")
    private String notes;

    /**
     * Defaults to 0 when the key is missing, because it is a primitive long.
     */
    @Expose
    @SerializedName("sv_id")
    private long sv_id;


    public String getActual_shift_time() {
        return actual_shift_time;
    }


    public String getExpected_start_time() {
        return expected_start_time;
    }


    public String getNotes() {
        return notes;
    }


    public long getSv_id() {
        return sv_id;
    }


    public void setActual_shift_time(String actual_shift_time) {
        this.actual_shift_time = actual_shift_time;
    }


    public void setExpected_start_time(String expected_start_time) {
        this.expected_start_time = expected_start_time;
    }


    public void setNotes(String notes) {
        this.notes = notes;
    }


    public void setSv_id(long sv_id) {
        this.sv_id = sv_id;
    }
}
