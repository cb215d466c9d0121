package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Redmine journal entry; only its note is shown. Serializable because TaskDetailModel holds it.
 */
public class JournalsModel implements Serializable {

    @Expose
    @SerializedName("notes")
    private String notes;

    public String getNotes() {
        return notes;
    }
}
