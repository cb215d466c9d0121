/*
 * Carries a list of updated issue entries that starts empty. getIssues returns that same list, so
 * callers can fill it in place before sending.
 */
package com.nortetro.swipetask.model.Request;

import com.nortetro.swipetask.model.IssueModelUpdated;

import java.util.ArrayList;

public class RequestUpdateCustomFieldIssues {

    private ArrayList<IssueModelUpdated> issues = new ArrayList<>();

    public ArrayList<IssueModelUpdated> getIssues() {
        return issues;
    }

    public void setIssues(ArrayList<IssueModelUpdated> issues) {
        this.issues = issues;
    }
}
