/*
 * Serializable holder for a notification: crew_id, task_id, team_id and sv_id kept as strings, a
 * notification type, and subject, body and title text. Each of these maps to the JSON key of the
 * same name through Gson annotations. The isCrew flag is separate local state that callers set and
 * read.
 */
package com.nortetro.swipetask.model.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationModel implements Serializable {

    /**
     * The ids are strings, not numbers, so they are compared and passed on as text.
     */
    @SerializedName("crew_id")
    @Expose
    private String crew_id;

    /**
     * Has no SerializedName or Expose annotation: a Gson built to require Expose skips it, so
     * after parsing it keeps its false default; otherwise Gson uses the key isCrew. Java
     * serialization still carries it.
     */
    private boolean isCrew = false;

    @SerializedName("notification_type")
    @Expose
    private String notification_type;

    @SerializedName("task_id")
    @Expose
    private String task_id;

    @SerializedName("team_id")
    @Expose
    private String team_id;

    @SerializedName("sv_id")
    @Expose
    private String sv_id;

    @SerializedName("subject")
    @Expose
    private String subject;

    @SerializedName("body")
    @Expose
    private String body;

    @SerializedName("title")
    @Expose
    private String title;

    public String getCrew_id() {
        return crew_id;
    }

    public void setCrew_id(String crew_id) {
        this.crew_id = crew_id;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getSv_id() {
        return sv_id;
    }

    public void setSv_id(String sv_id) {
        this.sv_id = sv_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * The getter and setter drop the field's is prefix from their names but read and write isCrew
     * itself.
     */
    public boolean isCrew() {
        return isCrew;
    }

    public void setCrew(boolean crew) {
        isCrew = crew;
    }
}
