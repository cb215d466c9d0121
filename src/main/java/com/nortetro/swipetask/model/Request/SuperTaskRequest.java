/*
 * Collects the values for a super task request: text for area, location, notes, subject and the
 * start and end times, integer ids, a duration, a status id and a list of image models. The
 * strings start null and the ints start at 0 until their setters run. The image list starts empty.
 */
package com.nortetro.swipetask.model.Request;

import com.nortetro.swipetask.model.Responce.ImageModel;

import java.util.ArrayList;

public class SuperTaskRequest {

    /**
     * These seven strings share one declaration. An initializer written after one name covers only
     * that name, so each string needs its own default if one is added.
     */
    private String area, location, notes, start_date, start_time, subject, end_time;
    /**
     * These are primitive ints, so an unset id, duration or status reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    private int assigned_to_id, author_id, duration, status_id;

    /**
     * Starts as an empty list, so getImages can be appended to without a null check.
     */
    private ArrayList<ImageModel> images = new ArrayList<>();

    public String getArea() {
        return area;
    }

    public int getAssigned_to_id() {
        return assigned_to_id;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public int getDuration() {
        return duration;
    }

    public String getEnd_time() {
        return end_time;
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }

    public String getLocation() {
        return location;
    }

    public String getNotes() {
        return notes;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getStatus_id() {
        return status_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAssigned_to_id(int assigned_to_id) {
        this.assigned_to_id = assigned_to_id;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * Replaces the list reference. Entries already added to the old list are not carried over.
     */
    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus_id(int status_id) {
        this.status_id = status_id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
