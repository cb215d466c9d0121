package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error body {"message","user_id"}; user_id is boxed so an absent key stays null.
 */
public class ErrorResponse {

    @Expose
    @SerializedName("user_id")
    private Integer user_id;

    @Expose
    @SerializedName("message")
    private String message;

    public Integer getUser_id() {
        return user_id;
    }

    public String getMessage() {
        return message;
    }
}
