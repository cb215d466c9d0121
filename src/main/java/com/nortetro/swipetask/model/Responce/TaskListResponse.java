/*
 * Gson-mapped, Serializable bundle of task data: a category list, an "issues" list, a separate
 * "open_close_issues" list, and a single TaskDetailModel under "message". It also carries the
 * limit, offset and total_count numbers as sent. Every value is stored and returned unchanged.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.CategoryData;
import com.nortetro.swipetask.model.TaskDetailModel;

import java.io.Serializable;
import java.util.List;

public class TaskListResponse implements Serializable {

    @SerializedName("issue_categories")
    private List<CategoryData> issue_categories;

    @SerializedName("issues")
    private List<TaskDetailModel> issues;

    /**
     * All three numeric fields are primitive longs, so an absent key reads as 0.
     */
    @SerializedName("limit")
    private long limit;

    /**
     * Package-private rather than private, so code in this package can read it directly as well as
     * through getMessage.
     */
    @SerializedName("message")
    TaskDetailModel message;

    @SerializedName("offset")
    private long offset;

    @SerializedName("open_close_issues")
    private List<TaskDetailModel> open_close_issues;

    @SerializedName("total_count")
    private long total_count;

    public List<CategoryData> getIssue_categories() {
        return issue_categories;
    }

    public List<TaskDetailModel> getIssues() {
        return issues;
    }


    public long getLimit() {
        return limit;
    }


    public TaskDetailModel getMessage() {
        return message;
    }


    public long getOffset() {
        return offset;
    }


    public List<TaskDetailModel> getOpen_close_issues() {
        return open_close_issues;
    }


    public long getTotal_count() {
        return total_count;
    }


    public void setIssue_categories(List<CategoryData> issue_categories) {
        this.issue_categories = issue_categories;
    }


    public void setIssues(List<TaskDetailModel> issues) {
        this.issues = issues;
    }


    public void setLimit(long limit) {
        this.limit = limit;
    }


    public void setMessage(TaskDetailModel message) {
        this.message = message;
    }


    public void setOffset(long offset) {
        this.offset = offset;
    }


    public void setOpen_close_issues(List<TaskDetailModel> open_close_issues) {
        this.open_close_issues = open_close_issues;
    }


    public void setTotal_count(long total_count) {
        this.total_count = total_count;
    }
}
