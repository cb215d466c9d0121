/*
 * Describes one QI record as Gson maps it from qi_id, qi_name, report_url, completed_on and
 * qi_report_name. It also has a type tag that is not mapped when Gson requires @Expose. It is
 * Serializable and holds no logic.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QIModel implements Serializable {

    @Expose
    @SerializedName("qi_id")
    private long qi_id;

    @Expose
    @SerializedName("qi_name")
    private String qi_name;

    @Expose
    @SerializedName("report_url")
    private String report_url;

    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    @Expose
    @SerializedName("completed_on")
    private String completed_on;

    @Expose
    @SerializedName("qi_report_name")
    private String qi_report_name;

    private String type = "data";


    public long getQi_id() {
        return qi_id;
    }

    public String getQi_name() {
        return qi_name;
    }

    public String getReport_url() {
        return report_url;
    }

    public String getCompleted_on() {
        return completed_on;
    }

    public String getQi_report_name() {
        return qi_report_name;
    }

    public void setQi_id(long qi_id) {
        this.qi_id = qi_id;
    }

    public void setQi_name(String qi_name) {
        this.qi_name = qi_name;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    public void setCompleted_on(String completed_on) {
        this.completed_on = completed_on;
    }

    public void setQi_report_name(String qi_report_name) {
        this.qi_report_name = qi_report_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
