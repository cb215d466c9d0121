/*
 * Bundles one rating entry, a list of rating entries and one qi_details object into a single
 * request body. None of the three fields has an initializer, so each stays null until its setter
 * runs.
 */
package com.nortetro.swipetask.model.Request;

import com.nortetro.swipetask.model.QIRatingModel;
import com.nortetro.swipetask.model.QIRequestModel;

import java.util.List;

public class QIRequest {

    private QIRatingModel issue;
    private List<QIRatingModel> issues;
    private QIRequestModel qi_details;

    public QIRatingModel getIssue() {
        return issue;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<QIRatingModel> getIssues() {
        return issues;
    }

    public QIRequestModel getQi_details() {
        return qi_details;
    }

    public void setIssue(QIRatingModel issue) {
        this.issue = issue;
    }

    public void setIssues(List<QIRatingModel> issues) {
        this.issues = issues;
    }

    public void setQi_details(QIRequestModel qi_details) {
        this.qi_details = qi_details;
    }
}
