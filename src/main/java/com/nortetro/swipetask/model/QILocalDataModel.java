/*
 * Keeps locally entered results for one task: the task_id and qi_id numbers, notes, a float
 * rating, the client inspector's name and location, and a list of images. It has no Gson
 * annotations and implements Serializable.
 */
package com.nortetro.swipetask.model;

import com.nortetro.swipetask.model.Responce.ImageModel;

import java.io.Serializable;
import java.util.ArrayList;

public class QILocalDataModel implements Serializable {


    private long task_id;
    private long qi_id;
    private String notes;
    /**
     * A float with no range check; it is 0.0 until setRating is called.
     */
    private float rating;

    private String clientInspectorName;

    public String getClientInspectorName() {
        return clientInspectorName;
    }

    public String getClientInspectorlocation() {
        return clientInspectorlocation;
    }

    /**
     * Declared after its getter. Its setter, setClientInspectorlocation, is the only way to change
     * it.
     */
    private String clientInspectorlocation;


    /**
     * Unlike the other fields it is package-private, and from outside it is reached through
     * getmImageList and setmImageList, whose names differ from the field's. It starts empty, so it
     * is non-null until a setter passes null.
     */
    ArrayList<ImageModel> imageList = new ArrayList<>();



    public long getTask_id() {
        return task_id;
    }

    public long getQi_id() {
        return qi_id;
    }

    public String getNotes() {
        return notes;
    }

    public float getRating() {
        return rating;
    }

    public ArrayList<ImageModel> getmImageList() {
        return imageList;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setQi_id(long qi_id) {
        this.qi_id = qi_id;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setmImageList(ArrayList<ImageModel> imageList) {
        this.imageList = imageList;
    }

    public void setClientInspectorName(String clientInspectorName) {
        this.clientInspectorName = clientInspectorName;
    }

    public void setClientInspectorlocation(String clientInspectorlocation) {
        this.clientInspectorlocation = clientInspectorlocation;


    }


}
