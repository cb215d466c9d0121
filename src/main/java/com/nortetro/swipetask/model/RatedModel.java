/*
 * Describes a rated task as Gson maps it: the task id, type and name, the rating, who rated it
 * (id, first name and last name) and when, and two lists of RatedImageModel under the keys
 * attachments and SVnote. A type tag without annotations completes it. It implements Serializable
 * and has nothing beyond getters and setters.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.Responce.RatedImageModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RatedModel implements Serializable {

    /**
     * Declared as int, while QITaskModel and QICompletedTaskModel use long for task_id, so values
     * beyond the int range cannot be held here.
     */
    @Expose
    @SerializedName("task_id")
    private int task_id;
    @Expose
    @SerializedName("task_type")
    private String task_type;
    @Expose
    @SerializedName("task_name")
    private String task_name;
    /**
     * Both the rating and rated_by_id are kept as strings; no numeric parsing happens here.
     */
    @Expose
    @SerializedName("rating")
    private String rating;
    @Expose
    @SerializedName("rated_by_id")
    private String rated_by_id;
    @Expose
    @SerializedName("rated_by_first_name")
    private String rated_by_first_name;
    @Expose
    @SerializedName("rated_by_last_name")
    private String rated_by_last_name;
    /**
     * Kept as a raw string; no date object is built from it.
     */
    @Expose
    @SerializedName("rated_on")
    private String rated_on;



    private String type = "data";

    /**
     * Starts as an empty list, so an instance whose JSON lacks this key still returns a non-null
     * list. A JSON value or a setter call replaces it.
     */
    @Expose
    @SerializedName("attachments")
    private ArrayList<RatedImageModel> attachments = new ArrayList<>();

    /**
     * Has the same empty-list default as attachments and is mapped from the JSON key SVnote. Its
     * accessors keep the capital letters, as getSVnote and setSVnote.
     */
    @Expose
    @SerializedName("SVnote")
    private ArrayList<RatedImageModel> SVnote = new ArrayList<>();
    public ArrayList<RatedImageModel> getAttachments() {
        return attachments;
    }


    public int getTask_id() {
        return task_id;
    }

    public String getTask_type() {
        return task_type;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getRating() {
        return rating;
    }

    public String getRated_by_id() {
        return rated_by_id;
    }

    public String getRated_by_first_name() {
        return rated_by_first_name;
    }

    public String getRated_by_last_name() {
        return rated_by_last_name;
    }

    public String getRated_on() {
        return rated_on;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRated_by_id(String rated_by_id) {
        this.rated_by_id = rated_by_id;
    }

    public void setRated_by_first_name(String rated_by_first_name) {
        this.rated_by_first_name = rated_by_first_name;
    }

    public void setRated_by_last_name(String rated_by_last_name) {
        this.rated_by_last_name = rated_by_last_name;
    }

    public void setRated_on(String rated_on) {
        this.rated_on = rated_on;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAttachments(ArrayList<RatedImageModel> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<RatedImageModel> getSVnote() {
        return SVnote;
    }

    public void setSVnote(ArrayList<RatedImageModel> SVnote) {
        this.SVnote = SVnote;
    }


}
