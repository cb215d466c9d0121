/*
 * Holds an issue's id, its project, status and tracker (each typed as ProjectModel), custom field
 * values, images, an issue log number, notes, a numeric status id and a request log list. There is
 * no logic: each getter returns the stored reference and each setter replaces it, so lists are
 * shared with the caller rather than copied. No field carries a Gson annotation, so under default
 * Gson settings the JSON names are the field names as written.
 */
package com.nortetro.swipetask.model;

import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.Responce.ImageModel;
import com.nortetro.swipetask.model.nfc.NFCRequestLogModel;

import java.util.ArrayList;
import java.util.List;

public class IssueModel {


    private long id;
    private ProjectModel project;
    /**
     * The status object and the numeric status_id are kept as separate fields, and nothing in this
     * class keeps them consistent.
     */
    private ProjectModel status;
    private ProjectModel tracker;
    /**
     * Null until setCustom_fields is called; unlike some other models there is no empty default,
     * and the same holds for images.
     */
    private ArrayList<DetailModel> custom_fields;
    private ArrayList<ImageModel> images;
    private long issue_log;
    private String notes;
    private long status_id;

    public List<NFCRequestLogModel> getRequest_log() {
        return request_log;
    }

    public void setRequest_log(List<NFCRequestLogModel> request_log) {
        this.request_log = request_log;
    }

    /**
     * Declared after its accessors and typed as List rather than ArrayList, so any List
     * implementation can be set; it is null until set.
     */
    private List<NFCRequestLogModel> request_log ;

    public long getId() {
        return id;
    }

    public ProjectModel getProject() {
        return project;
    }

    public ProjectModel getStatus() {
        return status;
    }

    public ProjectModel getTracker() {
        return tracker;
    }

    public ArrayList<DetailModel> getCustom_fields() {
        return custom_fields;
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }

    public long getIssue_log() {
        return issue_log;
    }

    public String getNotes() {
        return notes;
    }

    public long getStatus_id() {
        return status_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProject(ProjectModel project) {
        this.project = project;
    }

    public void setStatus(ProjectModel status) {
        this.status = status;
    }

    public void setTracker(ProjectModel tracker) {
        this.tracker = tracker;
    }

    public void setCustom_fields(ArrayList<DetailModel> custom_fields) {
        this.custom_fields = custom_fields;
    }

    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
    }

    public void setIssue_log(long issue_log) {
        this.issue_log = issue_log;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setStatus_id(long status_id) {
        this.status_id = status_id;
    }


}
