/*
 * Gson-mapped detail reply that combines one TaskDetailModel under "issue" with a list of journal
 * entries and two ImageDataModel lists, one for author images and one for attachments.
 */
package com.nortetro.swipetask.model.Responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.ImageDataModel;
import com.nortetro.swipetask.model.JournalsModel;
import com.nortetro.swipetask.model.TaskDetailModel;

import java.util.List;

public class SuperTaskDetailResponse {

    /**
     * The JSON key is the singular "issue", while its accessors are named getIssues and setIssues;
     * they still read and write this single object, not a list.
     */
    @SerializedName("issue")
    @Expose
    private TaskDetailModel issue;

    @SerializedName("journals")
    @Expose
    private List<JournalsModel> journals = null;


    /**
     * The key is "Author_image" with a capital A, which Gson matches exactly as written; the Java
     * name authorImage differs from it.
     */
    @SerializedName("Author_image")
    @Expose
    private List<ImageDataModel> authorImage = null;

    /**
     * All three lists start as null and stay null when their key is absent from the reply.
     */
    @Expose
    @SerializedName("attachments")
    private List<ImageDataModel> attachments = null;


    public List<ImageDataModel> getAttachments() {
        return attachments;
    }


    public List<ImageDataModel> getAuthorImage() {
        return authorImage;
    }


    public TaskDetailModel getIssues() {
        return issue;
    }


    public List<JournalsModel> getJournals() {
        return journals;
    }


    public void setAttachments(List<ImageDataModel> attachments) {
        this.attachments = attachments;
    }


    public void setAuthorImage(List<ImageDataModel> authorImage) {
        this.authorImage = authorImage;
    }


    public void setIssues(TaskDetailModel issue) {
        this.issue = issue;
    }


    public void setJournals(List<JournalsModel> journals) {
        this.journals = journals;
    }
}
