/*
 * One crew member in a list, with their name, image name, image URL and the tasks assigned to
 * them. Gson maps each field from its annotated key. The class is Serializable, and so is its task
 * type, so the whole row can go through Java serialization.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CrewListModel implements Serializable {

    @SerializedName("crew_first_name")
    @Expose
    private String crew_first_name;

    @SerializedName("crew_last_name")
    @Expose
    private String crew_last_name;

    @SerializedName("crew_image_name")
    @Expose
    private String crew_image_name;

    @SerializedName("image_url")
    @Expose
    private String image_url;


    /**
     * Starts as an empty list. Gson builds the object through its no-argument constructor, so a
     * response without task_details keeps this empty list instead of null. The setter can still
     * replace it with any list, including null.
     */
    @SerializedName("task_details")
    @Expose
    private ArrayList<CrewListSubTaskDetailsModel> task_details=new ArrayList<>();


    public String getCrew_first_name() {
        return crew_first_name;
    }

    public String getCrew_image_name() {
        return crew_image_name;
    }

    public String getCrew_last_name() {
        return crew_last_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setCrew_first_name(String crew_first_name) {
        this.crew_first_name = crew_first_name;
    }

    public void setCrew_image_name(String crew_image_name) {
        this.crew_image_name = crew_image_name;
    }

    public void setCrew_last_name(String crew_last_name) {
        this.crew_last_name = crew_last_name;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public ArrayList<CrewListSubTaskDetailsModel> getTask_details() {
        return task_details;
    }

    public void setTask_details(ArrayList<CrewListSubTaskDetailsModel> task_details) {
        this.task_details = task_details;
    }
}
