/*
 * Holds the same nested-object issue fields as IssueModel: project, status and tracker as
 * ProjectModel, plus custom fields, images, issue log, notes and status id. It adds a numeric
 * project_id and has no request log. Each accessor reads or writes one field directly.
 */
package com.nortetro.swipetask.model;

import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.Responce.ImageModel;

import java.util.ArrayList;

public class IssueModelUpdated {


    private long id;
    private ProjectModel project;
    private ProjectModel status;
    private ProjectModel tracker;
    /**
     * Null until set, like images; the setters keep the passed reference rather than a copy.
     */
    private ArrayList<DetailModel> custom_fields;
    private ArrayList<ImageModel> images;
    private long issue_log;
    private String notes;
    private long status_id;
    /**
     * Sits beside the project object. A caller can set either one, and nothing here copies one
     * into the other.
     */
    private long project_id;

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


    public long getProject_id() {
        return project_id;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }
}
