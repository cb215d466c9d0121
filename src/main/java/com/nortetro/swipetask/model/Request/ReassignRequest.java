/*
 * Carries a list of reassign entries that starts empty. getIssues returns that same list, so
 * callers can add entries in place.
 */
package com.nortetro.swipetask.model.Request;

import com.nortetro.swipetask.model.ReassignModel;

import java.util.ArrayList;

public class ReassignRequest {

    private ArrayList<ReassignModel> issues = new ArrayList<>();

    public ArrayList<ReassignModel> getIssues() {
        return issues;
    }

    public void setIssues(ArrayList<ReassignModel> issues) {
        this.issues = issues;
    }
}
