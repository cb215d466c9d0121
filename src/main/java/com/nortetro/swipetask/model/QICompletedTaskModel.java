/*
 * Describes a completed task as Gson maps it from task_id, task_name, attachments and start_time.
 * It also has two fields without @Expose: a type tag that defaults to "data" and a Date that
 * callers fill in. It implements Serializable, so whole instances can be serialized.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class QICompletedTaskModel implements Serializable {

    @Expose
    @SerializedName("task_id")
    private long task_id;

    @Expose
    @SerializedName("task_name")
    private String task_name;

    @Expose
    @SerializedName("attachments")
    private List<ImageDataModel> attachments;

    @Expose
    @SerializedName("start_time")
    private String start_time;

    private String type = "data";
    /**
     * Starts null and is changed only through setmTaskDateTime; start_time stays a separate
     * string, and nothing here converts between the two.
     */
    private Date mTaskDateTime = null;

    public long getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public List<ImageDataModel> getAttachments() {
        return attachments;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setAttachments(List<ImageDataModel> attachments) {
        this.attachments = attachments;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getmTaskDateTime() {
        return mTaskDateTime;
    }

    public void setmTaskDateTime(Date mTaskDateTime) {
        this.mTaskDateTime = mTaskDateTime;
    }
}
