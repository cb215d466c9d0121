/*
 * Mutable holder for one image record: a path string, a task date string and two long identifiers.
 * Each field is read and written through a plain getter and setter pair with no checks or
 * conversion.
 */
package com.nortetro.swipetask.model.image;

public class ImageModel {
    /**
     * Stored exactly as set; the long fields default to 0 and the strings to null until a setter
     * runs.
     */
    private String image_path;
    private long sr_id;
    private String task_date;
    private long task_id;

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public long getSr_id() {
        return sr_id;
    }

    public void setSr_id(long sr_id) {
        this.sr_id = sr_id;
    }

    public String getTask_date() {
        return task_date;
    }

    public void setTask_date(String task_date) {
        this.task_date = task_date;
    }

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }
}
