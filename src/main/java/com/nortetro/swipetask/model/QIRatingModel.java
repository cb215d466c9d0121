/*
 * Holds a rating record with an id, a project id, a subject and notes, plus custom field values
 * and images. The fields carry no Gson annotations, so under default Gson settings their JSON
 * names match the field names.
 */
package com.nortetro.swipetask.model;

import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.Responce.ImageModel;

import java.util.ArrayList;

public class QIRatingModel {


    private long id;
    private long project_id;
    private String subject;
    private String notes;
    /**
     * Both this list and images are null until set, and the setters keep the caller's list rather
     * than a copy.
     */
    private ArrayList<DetailModel> custom_fields;
    private ArrayList<ImageModel> images;

    public long getId() {
        return id;
    }

    public long getProject_id() {
        return project_id;
    }

    public String getSubject() {
        return subject;
    }

    public String getNotes() {
        return notes;
    }

    public ArrayList<DetailModel> getCustom_fields() {
        return custom_fields;
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setCustom_fields(ArrayList<DetailModel> custom_fields) {
        this.custom_fields = custom_fields;
    }

    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
    }



}
