/*
 * Carries one row of a task list: ids linking it to a parent, a user, a type and a training item,
 * the task name and priority, system and user durations, several start, end and estimate dates,
 * progress flags and counts, and location, notes, rating and review fields. The type marker starts
 * as "data", so each new instance carries that value until setType replaces it. Fields are only
 * read and written through plain accessors with no check between them, so keeping related dates,
 * flags and counts consistent is up to the code that fills the model. Every field type used
 * (String, long, int, float, boolean, Date) supports standard Java serialization.
 */
package com.nortetro.swipetask.model;

import java.io.Serializable;
import java.util.Date;

public class TaskListModel implements Serializable {
    /**
     * type is a free-form marker separate from the numeric type_id; its default of "data" holds
     * until setType is called, and nothing in this class reads it.
     */
    private String type = "data";
    private long task_id;
    private long parent_id;
    private long user_id;
    private String task_name;
    /**
     * System and user durations are kept side by side as longs with no unit fixed by this class,
     * and neither is computed from the dates below; actual_duration, by contrast, is a String.
     */
    private long system_duration;
    private long user_duration;
    private long task_priority;
    private long type_id;
    private long trainning_id;
    private String training_video_link;
    private String training_video_name;
    /**
     * Every Date starts as null, so any reader that formats or compares them must handle the unset
     * case first.
     */
    private Date start_date_system = null;
    private Date end_date_system = null;
    private Date start_date_user = null;
    private Date estimate_date_user = null;
    private Date end_date_user = null;
    /**
     * The going-on and complete flags are independent booleans; nothing here stops both being
     * true, or both false, at the same time.
     */
    private boolean is_task_going_on = false;
    private boolean is_task_complete = false;
    private boolean is_sync = false;
    private Date onGoingTaskStartDate = null;
    /**
     * childTaskCount and completedtaskcount are separate counters, and nothing checks that the
     * completed count stays at or below the child count.
     */
    private int childTaskCount = 0;
    /**
     * enableTask and istaskreviewed are ints, not booleans, so values other than 0 and 1 can be
     * stored; this class gives no meaning to any particular value.
     */
    private int enableTask = 0;
    private boolean isToolBarColor = false;
    private long bufferDuration = 0;
    /**
     * location, area, notes, actual_duration and NFCLocationId start as empty strings rather than
     * null, unlike task_name and the training video fields, which start as null.
     */
    private String location = "";
    private String area = "";
    private int completedtaskcount = 0;
    private String notes = "";
    private Date start_shift_date = null;
    private Date end_shift_date = null;
    /**
     * rating starts at 0 and its setter accepts any float, including negatives.
     */
    private float rating = 0;
    private String actual_duration = "";
    private boolean canStartTask = false;
    private int istaskreviewed = 0;
    private String NFCLocationId = "";

    public String getActual_duration() {
        return actual_duration;
    }

    public String getArea() {
        return area;
    }

    public long getBufferDuration() {
        return bufferDuration;
    }

    public int getChildTaskCount() {
        return childTaskCount;
    }

    public int getCompletedtaskcount() {
        return completedtaskcount;
    }

    public int getEnableTask() {
        return enableTask;
    }

    /**
     * Date getters return the stored object itself, so a caller that changes the returned Date
     * changes this model too.
     */
    public Date getEnd_date_system() {
        return end_date_system;
    }

    public Date getEnd_date_user() {
        return end_date_user;
    }

    public Date getEnd_shift_date() {
        return end_shift_date;
    }

    public Date getEstimate_date_user() {
        return estimate_date_user;
    }

    public int getIstaskreviewed() {
        return istaskreviewed;
    }

    public String getLocation() {
        return location;
    }

    public String getNFCLocationId() {
        return NFCLocationId;
    }

    public String getNotes() {
        return notes;
    }

    public Date getOnGoingTaskStartDate() {
        return onGoingTaskStartDate;
    }

    public long getParent_id() {
        return parent_id;
    }

    public float getRating() {
        return rating;
    }

    public Date getStart_date_system() {
        return start_date_system;
    }

    public Date getStart_date_user() {
        return start_date_user;
    }

    public Date getStart_shift_date() {
        return start_shift_date;
    }

    public long getSystem_duration() {
        return system_duration;
    }

    public long getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public long getTask_priority() {
        return task_priority;
    }

    public String getTraining_video_link() {
        return training_video_link;
    }

    public String getTraining_video_name() {
        return training_video_name;
    }

    public long getTrainning_id() {
        return trainning_id;
    }

    public String getType() {
        return type;
    }

    public long getType_id() {
        return type_id;
    }

    public long getUser_duration() {
        return user_duration;
    }

    public long getUser_id() {
        return user_id;
    }

    public boolean isCanStartTask() {
        return canStartTask;
    }

    public boolean isToolBarColor() {
        return isToolBarColor;
    }

    /**
     * These three getters are named after the fields themselves and pair with setIs_sync,
     * setIs_task_complete and setIs_task_going_on below; callers must use these exact names.
     */
    public boolean is_sync() {
        return is_sync;
    }

    public boolean is_task_complete() {
        return is_task_complete;
    }

    public boolean is_task_going_on() {
        return is_task_going_on;
    }

    public void setActual_duration(String actual_duration) {
        this.actual_duration = actual_duration;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBufferDuration(long bufferDuration) {
        this.bufferDuration = bufferDuration;
    }

    public void setCanStartTask(boolean canStartTask) {
        this.canStartTask = canStartTask;
    }

    public void setChildTaskCount(int childTaskCount) {
        this.childTaskCount = childTaskCount;
    }

    public void setCompletedtaskcount(int completedtaskcount) {
        this.completedtaskcount = completedtaskcount;
    }

    public void setEnableTask(int enableTask) {
        this.enableTask = enableTask;
    }

    /**
     * Date setters store the given reference, not a copy, and a null argument clears the date back
     * to unset.
     */
    public void setEnd_date_system(Date end_date_system) {
        this.end_date_system = end_date_system;
    }

    public void setEnd_date_user(Date end_date_user) {
        this.end_date_user = end_date_user;
    }

    public void setEnd_shift_date(Date end_shift_date) {
        this.end_shift_date = end_shift_date;
    }

    public void setEstimate_date_user(Date estimate_date_user) {
        this.estimate_date_user = estimate_date_user;
    }

    public void setIs_sync(boolean is_sync) {
        this.is_sync = is_sync;
    }

    public void setIs_task_complete(boolean is_task_complete) {
        this.is_task_complete = is_task_complete;
    }

    public void setIs_task_going_on(boolean is_task_going_on) {
        this.is_task_going_on = is_task_going_on;
    }

    public void setIstaskreviewed(int istaskreviewed) {
        this.istaskreviewed = istaskreviewed;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNFCLocationId(String NFCLocationId) {
        this.NFCLocationId = NFCLocationId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOnGoingTaskStartDate(Date onGoingTaskStartDate) {
        this.onGoingTaskStartDate = onGoingTaskStartDate;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setStart_date_system(Date start_date_system) {
        this.start_date_system = start_date_system;
    }

    public void setStart_date_user(Date start_date_user) {
        this.start_date_user = start_date_user;
    }

    public void setStart_shift_date(Date start_shift_date) {
        this.start_shift_date = start_shift_date;
    }

    public void setSystem_duration(long system_duration) {
        this.system_duration = system_duration;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTask_priority(long task_priority) {
        this.task_priority = task_priority;
    }

    /**
     * The setter for isToolBarColor drops the is prefix, pairing with the isToolBarColor() getter
     * above.
     */
    public void setToolBarColor(boolean toolBarColor) {
        isToolBarColor = toolBarColor;
    }

    public void setTraining_video_link(String training_video_link) {
        this.training_video_link = training_video_link;
    }

    public void setTraining_video_name(String training_video_name) {
        this.training_video_name = training_video_name;
    }

    public void setTrainning_id(long trainning_id) {
        this.trainning_id = trainning_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_id(long type_id) {
        this.type_id = type_id;
    }

    public void setUser_duration(long user_duration) {
        this.user_duration = user_duration;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
