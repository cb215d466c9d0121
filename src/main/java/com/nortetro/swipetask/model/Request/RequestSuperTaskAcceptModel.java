/*
 * Carries a list of super task creation entries that starts empty. getIssues returns that same
 * list, so callers can fill it in place.
 */
package com.nortetro.swipetask.model.Request;

import com.nortetro.swipetask.model.CreateSuperTaskModel;

import java.util.ArrayList;

public class RequestSuperTaskAcceptModel {

    private ArrayList<CreateSuperTaskModel> issues = new ArrayList<>();

    public ArrayList<CreateSuperTaskModel> getIssues() {
        return issues;
    }

    public void setIssues(ArrayList<CreateSuperTaskModel> issues) {
        this.issues = issues;
    }
}
