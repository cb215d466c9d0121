package com.nortetro.swipetask.model.Request;

import com.nortetro.swipetask.model.IssueModel;

import java.util.ArrayList;

/**
 * Body of POST /v1/updateissue: issue entries under an "issues" list, which starts empty rather
 * than null.
 */
public class RequestUpdateCustomField {

    private ArrayList<IssueModel> issues = new ArrayList<>();

    public ArrayList<IssueModel> getIssues() {
        return issues;
    }

    public void setIssues(ArrayList<IssueModel> issues) {
        this.issues = issues;
    }
}
