/*
 * Gson-mapped reply holding the UserTaskModel list from "parent_issues" and a total_count number
 * sent alongside it.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.UserTaskModel;

import java.util.ArrayList;

public class UserTaskResponse {

    /**
     * Starts as an empty ArrayList, so a missing key still gives a list; total_count is a separate
     * value, not the size of this list.
     */
    @Expose
    @SerializedName("parent_issues")
    private ArrayList<UserTaskModel> parent_issues = new ArrayList<>();

    @Expose
    @SerializedName("total_count")
    private long total_count;


    public ArrayList<UserTaskModel> getParent_issues() {
        return parent_issues;
    }


    public long getTotal_count() {
        return total_count;
    }


    public void setParent_issues(ArrayList<UserTaskModel> parent_issues) {
        this.parent_issues = parent_issues;
    }


    public void setTotal_count(long total_count) {
        this.total_count = total_count;
    }
}
