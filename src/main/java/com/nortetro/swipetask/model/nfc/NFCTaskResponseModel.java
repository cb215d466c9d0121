/*
 * Gson model holding the list read from the JSON key task_template; the getter returns that list
 * directly, and it stays null when the key is missing.
 */
package com.nortetro.swipetask.model.nfc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NFCTaskResponseModel {
    @SerializedName("task_template")
    @Expose
    private List<NFCTaskData> task_template;

    public List<NFCTaskData> getTask_template() {
        return task_template;
    }

    public void setTask_template(List<NFCTaskData> task_template) {
        this.task_template = task_template;
    }
}
