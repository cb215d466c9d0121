/*
 * Describes a task as Gson maps it from id, project_id, subject, task_type, start_time, status_id,
 * assigned_to_id, supertask_id, supertask_name and custom_fields. It adds two local fields without
 * annotations: an issue log number and a Date. It implements Serializable, and each accessor reads
 * or writes one field directly.
 */
package com.nortetro.swipetask.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortetro.swipetask.model.Responce.DetailModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ReassignModel implements Serializable {

  @SerializedName("id")
  @Expose
  private long id;


  @SerializedName("project_id")
  @Expose
  private long project_id;


  @SerializedName("subject")
  @Expose
  private String subject;


  @SerializedName("task_type")
  @Expose
  private String task_type;

  private int issue_log;

  @SerializedName("start_time")
  @Expose
  private String start_time;


  @SerializedName("status_id")
  @Expose
  private long status_id;



  @SerializedName("assigned_to_id")
  @Expose
  private long assigned_to_id;



  /**
   * An int, while the other ids in this class are long, so values beyond the int range cannot be
   * held.
   */
  @SerializedName("supertask_id")
  @Expose
  private int supertask_id;


  @SerializedName("supertask_name")
  @Expose
  private String supertask_name;


  /**
   * Null until Gson fills it or setCustom_fields is called; there is no empty default.
   */
  @SerializedName("custom_fields")
  @Expose
  private ArrayList<DetailModel> custom_fields;


  /**
   * Starts null and is filled only through setmTaskDateTime; start_time stays a separate string,
   * and nothing here converts between the two.
   */
  private Date mTaskDateTime = null;

  public long getId() {
    return id;
  }

  public long getProject_id() {
    return project_id;
  }

  public int getIssue_log() {
    return issue_log;
  }

  public long getStatus_id() {
    return status_id;
  }

  public long getAssigned_to_id() {
    return assigned_to_id;
  }

  public String getSubject() {
    return subject;
  }

  public String getTask_type() {
    return task_type;
  }

  public String getStart_time() {
    return start_time;
  }



  public int getSupertask_id() {
    return supertask_id;
  }

  public String getSupertask_name() {
    return supertask_name;
  }

  public ArrayList<DetailModel> getCustom_fields() {
    return custom_fields;
  }


  public void setId(long id) {
    this.id = id;
  }

  public void setProject_id(long project_id) {
    this.project_id = project_id;
  }

  public void setIssue_log(int issue_log) {
    this.issue_log = issue_log;
  }

  public void setStatus_id(long status_id) {
    this.status_id = status_id;
  }

  public void setAssigned_to_id(long assigned_to_id) {
    this.assigned_to_id = assigned_to_id;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public void setTask_type(String task_type) {
    this.task_type = task_type;
  }


  public void setStart_time(String start_time) {
    this.start_time = start_time;
  }



  public void setSupertask_id(int supertask_id) {
    this.supertask_id = supertask_id;
  }

  public void setSupertask_name(String supertask_name) {
    this.supertask_name = supertask_name;
  }

  public void setCustom_fields(ArrayList<DetailModel> custom_fields) {
    this.custom_fields = custom_fields;
  }

  public Date getmTaskDateTime() {
    return mTaskDateTime;
  }

  public void setmTaskDateTime(Date mTaskDateTime) {
    this.mTaskDateTime = mTaskDateTime;
  }
}
