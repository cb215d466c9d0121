/*
 * Maps one supervisor entry from JSON (first name, last name and integer id) through Gson, and
 * adds an unmapped type tag that defaults to "data". It has no behaviour beyond getters and
 * setters.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuperVisorListModel {

    @SerializedName("sv_first_name")
    @Expose
    private String sv_first_name;

    @SerializedName("sv_last_name")
    @Expose
    private String sv_last_name;

    /**
     * Declared as an int, so an id in the JSON too large for an int fails to parse instead of
     * being widened.
     */
    @SerializedName("sv_id")
    @Expose
    private int sv_id;

    public String getSv_first_name() {
        return sv_first_name;
    }

    public int getSv_id() {
        return sv_id;
    }

    public String getSv_last_name() {
        return sv_last_name;
    }

    public void setSv_first_name(String sv_first_name) {
        this.sv_first_name = sv_first_name;
    }

    public void setSv_id(int sv_id) {
        this.sv_id = sv_id;
    }

    public void setSv_last_name(String sv_last_name) {
        this.sv_last_name = sv_last_name;
    }

    private String type = "data";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
