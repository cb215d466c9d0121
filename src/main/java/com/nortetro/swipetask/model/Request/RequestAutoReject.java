/*
 * Carries a list of auto-reject entries that starts empty. getIssues returns that same list, so
 * callers can add entries to it in place.
 */
package com.nortetro.swipetask.model.Request;

import com.nortetro.swipetask.model.AutoRejectModel;

import java.util.ArrayList;

public class RequestAutoReject {

    private ArrayList<AutoRejectModel> issues = new ArrayList<>();

    public ArrayList<AutoRejectModel> getIssues() {
        return issues;
    }

    public void setIssues(ArrayList<AutoRejectModel> issues) {
        this.issues = issues;
    }
}
