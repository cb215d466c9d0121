/*
 * A large mutable record for one task that collects ids, display names, several pairs of start and
 * end dates, progress flags, counters, location text and rating data in one object. It has no
 * behaviour: each field is read and written independently through its own getter and setter, and
 * nothing keeps related fields consistent (for example, an end date before its start date, or
 * is_task_complete together with is_task_going_on). The defaults matter to readers: numeric fields
 * start at 0, every Date starts as null, the strings declared near the end mostly start empty, and
 * the earlier name strings start as null.
 */
package com.nortetro.swipetask.model;

import java.util.Date;

public class TaskData {

    /**
     * All the id and numeric fields below are primitive longs, so an unset value reads as 0 and
     * cannot be told apart from a real 0.
     */
    private long task_id;
    private long project_id;
    private long tracker_id;
    private long status_id;
    private long priority_id;
    private long author_id;
    private long task_type_id;
    private long trainning_id;
    private long shift_id;
    private long type_id;
    private long actial_duration_id;
    private long actual_start_time_stamp_id;
    private long actual_end_time_stamp_id;
    private long task_priority;
    /**
     * Stored as a whole-number long, whereas TaskDetailModel keeps estimated hours as a double, so
     * copying from there needs a cast that drops the fractional part (1.75 becomes 1).
     */
    private long estimated_hours;
    private long system_duration;
    private long user_duration;
    /**
     * Only a numeric reference to another task. No object link is kept, and nothing checks that
     * the parent exists.
     */
    private long parent_id;
    /**
     * These name and description strings have no initializer, so they stay null until set, unlike
     * location, area and notes further down, which start as "".
     */
    private String priority_name;
    private String tracker_name;
    private String status_name;
    private String project_name;
    private String task_type_name;
    private String shift_name;
    private String training_video_name;
    private String training_video_link;
    private String task_name;
    private String description;
    /**
     * Each date pair is nullable and unchecked, so code that computes a span from start and end
     * dates must handle null on either side.
     */
    private Date start_date_system = null;
    private Date end_date_system = null;
    private Date start_date_user = null;
    private Date estimate_date_user = null;
    private Date end_date_user = null;
    private Date start_shift_date = null;
    private Date end_shift_date = null;

    public long getActial_duration_id() {
        return actial_duration_id;
    }

    public long getActual_end_time_stamp_id() {
        return actual_end_time_stamp_id;
    }

    public long getActual_start_time_stamp_id() {
        return actual_start_time_stamp_id;
    }

    public long getAuthor_id() {
        return author_id;
    }

    public long getEstimated_hours() {
        return estimated_hours;
    }

    public long getParent_id() {
        return parent_id;
    }

    public long getPriority_id() {
        return priority_id;
    }

    public long getProject_id() {
        return project_id;
    }

    public long getShift_id() {
        return shift_id;
    }

    public long getStatus_id() {
        return status_id;
    }

    public long getSystem_duration() {
        return system_duration;
    }

    public long getTask_id() {
        return task_id;
    }

    public long getTask_priority() {
        return task_priority;
    }

    public long getTask_type_id() {
        return task_type_id;
    }

    public long getTracker_id() {
        return tracker_id;
    }

    public long getTrainning_id() {
        return trainning_id;
    }

    public long getType_id() {
        return type_id;
    }

    public long getUser_duration() {
        return user_duration;
    }

    public void setActial_duration_id(long actial_duration_id) {
        this.actial_duration_id = actial_duration_id;
    }

    public void setActual_end_time_stamp_id(long actual_end_time_stamp_id) {
        this.actual_end_time_stamp_id = actual_end_time_stamp_id;
    }

    public void setActual_start_time_stamp_id(long actual_start_time_stamp_id) {
        this.actual_start_time_stamp_id = actual_start_time_stamp_id;
    }

    public void setAuthor_id(long author_id) {
        this.author_id = author_id;
    }

    public void setEstimated_hours(long estimated_hours) {
        this.estimated_hours = estimated_hours;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public void setPriority_id(long priority_id) {
        this.priority_id = priority_id;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public void setShift_id(long shift_id) {
        this.shift_id = shift_id;
    }

    public void setStatus_id(long status_id) {
        this.status_id = status_id;
    }

    public void setSystem_duration(long system_duration) {
        this.system_duration = system_duration;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public void setTask_priority(long task_priority) {
        this.task_priority = task_priority;
    }

    public void setTask_type_id(long task_type_id) {
        this.task_type_id = task_type_id;
    }

    public void setTracker_id(long tracker_id) {
        this.tracker_id = tracker_id;
    }

    public void setTrainning_id(long trainning_id) {
        this.trainning_id = trainning_id;
    }

    public void setType_id(long type_id) {
        this.type_id = type_id;
    }

    public void setUser_duration(long user_duration) {
        this.user_duration = user_duration;
    }

    public String getPriority_name() {
        return priority_name;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getShift_name() {
        return shift_name;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getTask_type_name() {
        return task_type_name;
    }

    public String getTracker_name() {
        return tracker_name;
    }

    public String getTraining_video_name() {
        return training_video_name;
    }

    public String getTraining_video_link() {
        return training_video_link;
    }

    public void setPriority_name(String priority_name) {
        this.priority_name = priority_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setShift_name(String shift_name) {
        this.shift_name = shift_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTask_type_name(String task_type_name) {
        this.task_type_name = task_type_name;
    }

    public void setTracker_name(String tracker_name) {
        this.tracker_name = tracker_name;
    }

    public void setTraining_video_name(String training_video_name) {
        this.training_video_name = training_video_name;
    }

    public void setTraining_video_link(String training_video_link) {
        this.training_video_link = training_video_link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getEnd_date_system() {
        return end_date_system;
    }

    public Date getEnd_date_user() {
        return end_date_user;
    }

    public Date getStart_date_system() {
        return start_date_system;
    }

    public Date getStart_date_user() {
        return start_date_user;
    }

    public void setEnd_date_system(Date end_date_system) {
        this.end_date_system = end_date_system;
    }

    public void setEnd_date_user(Date end_date_user) {
        this.end_date_user = end_date_user;
    }

    public void setStart_date_system(Date start_date_system) {
        this.start_date_system = start_date_system;
    }

    public void setStart_date_user(Date start_date_user) {
        this.start_date_user = start_date_user;
    }

    public Date getEstimate_date_user() {
        return estimate_date_user;
    }

    public void setEstimate_date_user(Date estimate_date_user) {
        this.estimate_date_user = estimate_date_user;
    }

    /**
     * These three flags are independent booleans that all start false. The setters do not clear
     * one flag when another is set.
     */
    private boolean is_task_going_on=false;

    private boolean is_task_complete=false;

    private boolean is_sync=false;

    /**
     * The boolean getters reuse the field name, such as is_task_complete(), instead of the usual
     * isX form, so tools that find properties by bean naming will not see them as getters.
     */
    public boolean is_task_complete() {
        return is_task_complete;
    }

    public void setIs_task_complete(boolean is_task_complete) {
        this.is_task_complete = is_task_complete;
    }
    public boolean is_sync() {
        return is_sync;
    }

    public void setIs_sync(boolean is_sync) {
        this.is_sync = is_sync;
    }
    public Date getStart_shift_date() {
        return start_shift_date;
    }

    public void setStart_shift_date(Date start_shift_date) {
        this.start_shift_date = start_shift_date;
    }

    public Date getEnd_shift_date() {
        return end_shift_date;
    }

    public void setEnd_shift_date(Date end_shift_date) {
        this.end_shift_date = end_shift_date;
    }
    public boolean is_task_going_on() {
        return is_task_going_on;
    }

    public void setIs_task_going_on(boolean is_task_going_on) {
        this.is_task_going_on = is_task_going_on;
    }

    /**
     * Null until a caller records a start. No setter in this class fills it when
     * setIs_task_going_on(true) is called.
     */
    private Date onGoingTaskStartDate = null;

    public Date getOnGoingTaskStartDate() {
        return onGoingTaskStartDate;
    }

    public void setOnGoingTaskStartDate(Date onGoingTaskStartDate) {
        this.onGoingTaskStartDate = onGoingTaskStartDate;
    }

     /**
      * A stored count that is set from outside. It is not derived from parent_id links, so it can
      * drift from the real number of child tasks unless callers update it.
      */
     private int childTaskCount = 0;

    public int getChildTaskCount() {
        return childTaskCount;
    }

    public void setChildTaskCount(int childTaskCount) {
        this.childTaskCount = childTaskCount;
    }

    /**
     * An int rather than a boolean, so any value can be stored. Callers must agree on its meaning,
     * because the class only holds the number.
     */
    private int enableTask = 0;

    public int getEnableTask() {
        return enableTask;
    }

    public void setEnableTask(int enableTask) {
        this.enableTask = enableTask;
    }
    private boolean isToolBarColor=false;

    public boolean isToolBarColor() {
        return isToolBarColor;
    }

    /**
     * The parameter name differs from the field name, so the assignment needs no this. prefix.
     */
    public void setToolBarColor(boolean toolBarColor) {
        isToolBarColor = toolBarColor;
    }
    /**
     * Starts at 0. This duration is separate from system_duration and user_duration, and the class
     * does not add them together anywhere.
     */
    private long bufferDuration=0;

    public long getBufferDuration() {
        return bufferDuration;
    }

    public void setBufferDuration(long bufferDuration) {
        this.bufferDuration = bufferDuration;
    }
    /**
     * user_id has no initializer and defaults to 0. The four fields after it start as "" or 0, so
     * their getters never return null unless a setter is given null.
     */
    private long user_id;
    private String location="";
    private String area="";
    private int completedtaskcount = 0;
    private String notes="";

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getCompletedtaskcount() {
        return completedtaskcount;
    }
    public void setCompletedtaskcount(int completedtaskcount) {
        this.completedtaskcount = completedtaskcount;
    }
    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    /**
     * Held as a long, while RemoveModel stores issue_log as an int, so moving the value into a
     * RemoveModel needs a narrowing cast.
     */
    private long issue_log=0;

    public long getIssue_log() {
        return issue_log;
    }

    public void setIssue_log(long issue_log) {
        this.issue_log = issue_log;
    }
    //ratings
    private float rating=0;
    /**
     * actual_duration and ratingdatetime are kept as preformatted text rather than numbers or
     * Dates, so they cannot be used in arithmetic without parsing.
     */
    private String actual_duration="";
    private String ratingdatetime="";
    private long reviewerId=0;
    private long ratingdatetimeid=0;

    /**
     * getRatingId appears before its field, but field initializers run at construction whatever
     * their position, so it returns 0 on a new object.
     */
    public long getRatingId() {
        return ratingId;
    }

    public void setRatingId(long ratingId) {
        this.ratingId = ratingId;
    }

    private long ratingId=0;

    public long getRatingdatetimeid() {
        return ratingdatetimeid;
    }

    public void setRatingdatetimeid(long ratingdatetimeid) {
        this.ratingdatetimeid = ratingdatetimeid;
    }

    public long getReviewerId() {
        return reviewerId;
    }

    public void setReviewerId(long reviewerId) {
        this.reviewerId = reviewerId;
    }

    public String getRatingdatetime() {
        return ratingdatetime;
    }

    public void setRatingdatetime(String ratingdatetime) {
        this.ratingdatetime = ratingdatetime;
    }

    public String getActual_duration() {
        return actual_duration;
    }

    public void setActual_duration(String actual_duration) {
        this.actual_duration = actual_duration;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
    /**
     * Unlike the other strings declared near the end, this one has no initializer and starts as
     * null.
     */
    private String author_name;

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }
}
