/*
 * Describes a task as Gson maps it from nine JSON keys: task id, name, area, location, project id,
 * start time, two custom field ids and an expected rating. It adds local state that has no
 * @Expose: an attached QILocalDataModel, a type tag, a rating flag and a Date. The mapped fields
 * are filled from JSON, while callers set the local ones through their setters. It implements
 * Serializable, and QILocalDataModel does too, so the attached local data is written along with
 * the task when serialized.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class QITaskModel implements Serializable {

    @Expose
    @SerializedName("task_id")
    private long task_id;

    @Expose
    @SerializedName("task_name")
    private String task_name;

    @Expose
    @SerializedName("task_area")
    private String task_area;

    @Expose
    @SerializedName("task_location")
    private String task_location;

    @Expose
    @SerializedName("project_id")
    private long project_id;

    @Expose
    @SerializedName("start_time")
    private String start_time;

    /**
     * This and qi_actual_score_custom_field_id are longs. If their keys are absent from the JSON
     * they stay at 0, because Gson leaves unmatched fields at their initial values.
     */
    @Expose
    @SerializedName("qi_custom_field_id")
    private long qi_custom_field_id;

    @Expose
    @SerializedName("qi_actual_score_custom_field_id")
    private long qi_actual_score_custom_field_id;

    /**
     * Held as a string, while QILocalDataModel keeps its rating as a float, so any comparison
     * between the two needs a conversion done outside this class.
     */
    @Expose
    @SerializedName("task_expected_rating")
    private String task_expected_rating;

    private QILocalDataModel localDataModel;

    private String type = "data";

    /**
     * Defaults to false. The getter is named isRating() and the setter setRating(boolean),
     * following bean naming for booleans.
     */
    private boolean isRating = false;

    /**
     * Starts null; nothing here derives it from start_time.
     */
    private Date mTaskDateTime = null;

    public boolean isRating() {
        return isRating;
    }

    public QILocalDataModel getLocalDataModel() {
        return localDataModel;
    }

    public long getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getTask_area() {
        return task_area;
    }

    public String getTask_location() {
        return task_location;
    }

    public long getProject_id() {
        return project_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public long getQi_custom_field_id() {
        return qi_custom_field_id;
    }

    public long getQi_actual_score_custom_field_id() {
        return qi_actual_score_custom_field_id;
    }

    public String getTask_expected_rating() {
        return task_expected_rating;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTask_area(String task_area) {
        this.task_area = task_area;
    }

    public void setTask_location(String task_location) {
        this.task_location = task_location;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setQi_custom_field_id(long qi_custom_field_id) {
        this.qi_custom_field_id = qi_custom_field_id;
    }

    public void setQi_actual_score_custom_field_id(long qi_actual_score_custom_field_id) {
        this.qi_actual_score_custom_field_id = qi_actual_score_custom_field_id;
    }

    public void setTask_expected_rating(String task_expected_rating) {
        this.task_expected_rating = task_expected_rating;
    }

    public void setLocalDataModel(QILocalDataModel localDataModel) {
        this.localDataModel = localDataModel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRating(boolean rating) {
        isRating = rating;
    }

    public Date getmTaskDateTime() {
        return mTaskDateTime;
    }

    public void setmTaskDateTime(Date mTaskDateTime) {
        this.mTaskDateTime = mTaskDateTime;
    }
}
