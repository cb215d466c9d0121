/*
 * Carries a list of remove entries that starts empty. getIssues returns that same list, so callers
 * can add entries in place.
 */
package com.nortetro.swipetask.model.Request;

import com.nortetro.swipetask.model.RemoveModel;

import java.util.ArrayList;

public class RemoveRequest {

    private ArrayList<RemoveModel> issues = new ArrayList<>();

    public ArrayList<RemoveModel> getIssues() {
        return issues;
    }

    public void setIssues(ArrayList<RemoveModel> issues) {
        this.issues = issues;
    }
}
