/*
 * Wraps one feedback object under the JSON key "feedback". The field stays null until set, and
 * @Expose keeps it when Gson includes only exposed fields.
 */
package com.nortetro.swipetask.model.Request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.FeedbackModel;

public class RequestFAQ {

    @SerializedName("feedback")
    @Expose
    private FeedbackModel feedback;

    public FeedbackModel getFeedback() {
        return feedback;
    }

    public void setFeedback(FeedbackModel feedback) {
        this.feedback = feedback;
    }
}
