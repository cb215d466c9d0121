package com.nortetro.swipetask.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.nortetro.swipetask.model.TaskData;
import com.nortetro.swipetask.model.TaskListDetailModel;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.utility.MyUtils;
import java.util.ArrayList;
import java.util.List;

public class DatabaseCommands {
    private static OpenHelper m_databaseHelper = null;
    private static SQLiteDatabase m_db;


    public static List<TaskListModel> getTaskList(long parentId, boolean isPostTask) {
        List<TaskListModel> taskList = new ArrayList<>();
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cur = null;
        try {
            String sql = "";
            if (isPostTask) {
                // The two SQL variants differ as follows. In this variant only rows whose
                // start_date_system falls on today's date are returned. enableTask compares
                // start_date_system, so every sibling sharing the earliest eligible start time is
                // flagged 1. canstarttask is 1 only when no leaf task anywhere in the table has
                // been started but not ended.
                sql = "SELECT *,(SELECT CASE WHEN end_date_user is not null THEN end_date_user ELSE start_date_user END FROM task_list ORDER BY start_date_user DESC LIMIT 1 ) as ongoingtaskdate,(SELECT count(task_id) FROM task_list t4 WHERE t4.is_task_complete = '1' AND t4.parent_id = t.task_id GROUP BY t4.parent_id) as completedtaskcount,(CASE WHEN (SELECT count(task_id) FROM task_list t7 WHERE t7.start_date_user is not null AND t7.parent_id = t.parent_id) >0 THEN 1 ELSE 0 END) as isneedtochangenavigationbar,(SELECT count(*) FROM task_list t1 WHERE t1.parent_id=t.task_id) as chidtaskcount,(CASE WHEN (SELECT count(task_id) FROM task_list t7 WHERE t7.start_date_user is not null AND t7.end_date_user is null AND t7.task_id NOT IN(SELECT parent_id FROM task_list)) >0 THEN 0 ELSE 1 END) as canstarttask, " +
                        "(SELECT CASE t.start_date_system WHEN (SELECT start_date_system FROM task_list t2 WHERE t2.parent_id=t.parent_id and t2.type_id <> 1 and t2.is_task_complete = 0 ORDER BY task_priority = 0,task_priority asc,start_date_system ASC LIMIT 1) THEN 1 ELSE 0 END) as  enableTask FROM task_list t  WHERE t.parent_id=" + parentId + " AND date(t.start_date_system) = date('" + MyUtils.getCurrentDate() + "') " + "ORDER BY  t.task_priority = 0, t.task_priority asc, t.type_id =1,t.start_date_system, t.type_id =2, t.type_id asc,t.type_id=0 AND t.type_id=2,t.task_id asc";

            } else {
                // This variant has no date filter. Here enableTask compares task_id, so at most
                // one sibling is flagged 1. That sibling is the first incomplete, non type 1 task
                // under the same parent, ordered by nonzero priority, then type 3 last, then start
                // time, then id. ongoingtaskdate is taken from the single row with the latest
                // start_date_user across the whole table, not from this row.
                sql = "SELECT *,(SELECT CASE WHEN end_date_user is not null THEN end_date_user ELSE start_date_user END FROM task_list ORDER BY start_date_user DESC LIMIT 1 ) as ongoingtaskdate,(SELECT count(task_id) FROM task_list t4 WHERE t4.is_task_complete = '1' AND t4.parent_id = t.task_id GROUP BY t4.parent_id) as completedtaskcount,(CASE WHEN (SELECT count(task_id) FROM task_list t7 WHERE t7.start_date_user is not null AND t7.parent_id = t.parent_id) >0 THEN 1 ELSE 0 END) as isneedtochangenavigationbar,(SELECT count(*) FROM task_list t1 WHERE t1.parent_id=t.task_id) as chidtaskcount,(CASE WHEN (SELECT count(task_id) FROM task_list t7 WHERE t7.start_date_user is not null AND t7.end_date_user is null AND t7.task_id NOT IN(SELECT parent_id FROM task_list)) >0 THEN 0 ELSE 1 END) as canstarttask, " +
                        "(SELECT CASE t.task_id WHEN (SELECT task_id FROM task_list t2 WHERE t2.parent_id=t.parent_id and t2.type_id <> 1 and t2.is_task_complete = '0' ORDER BY task_priority = 0,task_priority asc,type_id =3, start_date_system ASC, task_id ASC LIMIT 1)  THEN 1 ELSE 0 END) as enableTask FROM task_list t  WHERE t.parent_id=" + parentId + " ORDER BY t.task_priority = 0, t.task_priority asc, t.type_id =1,t.type_id =3 ,t.start_date_system, t.type_id =2, t.type_id asc,t.type_id=0 AND t.type_id=2,t.task_id asc";


            }


            Log.e("SQL", "@@@" + sql);
            cur = m_db.rawQuery(
                    sql
                    , null);
            // A null or empty cursor leaves taskList empty, and callers receive an empty list,
            // never null.
            if (cur != null && cur.getCount() > 0) {
                // Rows are read by absolute position, so the loop count must match getCount.
                for (int i = 0; i < cur.getCount(); i++) {
                    cur.moveToPosition(i);
                    TaskListModel obj = new TaskListModel();
                    // getColumnIndex returns -1 for a missing alias. Every alias read below must
                    // match a name produced by the SELECT above.
                    obj.setCanStartTask(cur.getInt(cur.getColumnIndex("canstarttask")) == 1 ? true : false);
                    obj.setTask_id(cur.getLong(cur.getColumnIndex("task_id")));
                    obj.setParent_id(cur.getLong(cur.getColumnIndex("parent_id")));
                    obj.setTask_name(cur.getString(cur.getColumnIndex("task_name")));
                    obj.setStart_date_system(getMyDate(cur.getString(cur.getColumnIndex("start_date_system"))));
                    obj.setEnd_date_system(getMyDate(cur.getString(cur.getColumnIndex("end_date_system"))));
                    obj.setStart_date_user(getMyDate(cur.getString(cur.getColumnIndex("start_date_user"))));
                    obj.setEstimate_date_user(getMyDate(cur.getString(cur.getColumnIndex("estimate_date_user"))));
                    obj.setEnd_date_user(getMyDate(cur.getString(cur.getColumnIndex("end_date_user"))));
                    obj.setSystem_duration(cur.getLong(cur.getColumnIndex("system_duration")));
                    obj.setUser_duration(cur.getLong(cur.getColumnIndex("user_duration")));
                    obj.setIs_task_going_on(cur.getInt(cur.getColumnIndex("is_task_going_on")) == 1 ? true : false);
                    obj.setTrainning_id(cur.getLong(cur.getColumnIndex("trainning_id")));
                    obj.setTraining_video_name(cur.getString(cur.getColumnIndex("training_video_name")));
                    obj.setTraining_video_link(cur.getString(cur.getColumnIndex("training_video_link")));
                    obj.setType_id(cur.getLong(cur.getColumnIndex("type_id")));
                    obj.setIs_task_complete(cur.getInt(cur.getColumnIndex("is_task_complete")) == 1 ? true : false);
                    obj.setIs_sync(cur.getInt(cur.getColumnIndex("is_sync")) == 1 ? true : false);
                    obj.setTask_priority(cur.getLong(cur.getColumnIndex("task_priority")));
                    obj.setBufferDuration(cur.getLong(cur.getColumnIndex("buffer_duration")));
                    obj.setLocation(cur.getString(cur.getColumnIndex("location")));
                    obj.setArea(cur.getString(cur.getColumnIndex("area")));
                    obj.setStart_shift_date(getMyDate(cur.getString(cur.getColumnIndex("start_shift_date"))));
                    obj.setEnd_shift_date(getMyDate(cur.getString(cur.getColumnIndex("end_shift_date"))));
                    obj.setNotes(cur.getString(cur.getColumnIndex("notes")));
                    obj.setOnGoingTaskStartDate(getMyDate(cur.getString(cur.getColumnIndex("ongoingtaskdate"))));
                    // completedtaskcount is NULL when the row has no completed children, because
                    // of the GROUP BY. getInt then reads it as 0.
                    obj.setCompletedtaskcount(cur.getInt(cur.getColumnIndex("completedtaskcount")));
                    obj.setToolBarColor(cur.getInt(cur.getColumnIndex("isneedtochangenavigationbar")) == 1 ? true : false);
                    obj.setChildTaskCount(cur.getInt(cur.getColumnIndex("chidtaskcount")));
                    obj.setEnableTask(cur.getInt(cur.getColumnIndex("enableTask")));
                    obj.setNFCLocationId(cur.getString(cur.getColumnIndex("nfc_location_id")));

                    taskList.add(obj);
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            // The shared connection is closed after every call. The next call reopens it through
            // the helper.
            m_db.close();
        }
        return taskList;
    }

    /**
     * Despite the parameter name, this looks up the single row whose task_id equals parentId. It
     * returns null when no row matches or the query fails.
     */
    public static TaskListModel getTaskListDetail(long parentId) {
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cur = null;
        TaskListModel obj = null;
        try {
            String sql = "";
            sql = "SELECT * FROM task_list WHERE task_id=" + parentId;
            Log.e("SQL", "@@@" + sql);
            cur = m_db.rawQuery(
                    sql
                    , null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                // Only the basic task columns are mapped. Computed fields such as enableTask keep
                // their defaults here.
                obj = getTaskListModel(cur);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The connection is closed only when a cursor was obtained. If rawQuery throws, m_db
            // stays open.
            if (cur != null) {
                cur.close();
                m_db.close();
            }
        }
        return obj;
    }


    /**
     * This maps a task_list_detail-style row into a detail model. On a mapping error the partly
     * filled object is still returned.
     */
    private static TaskListDetailModel getTaskListDetailModel(Cursor cur) {
        TaskListDetailModel obj = new TaskListDetailModel();
        try {
            obj = new TaskListDetailModel();
            obj.setTask_id(cur.getLong(cur.getColumnIndex("task_id")));

            obj.setProject_id(cur.getLong(cur.getColumnIndex("project_id")));
            obj.setProject_name(cur.getString(cur.getColumnIndex("project_name")));
            obj.setTracker_id(cur.getLong(cur.getColumnIndex("tracker_id")));
            obj.setTracker_name(cur.getString(cur.getColumnIndex("tracker_name")));
            obj.setStatus_id(cur.getLong(cur.getColumnIndex("status_id")));
            obj.setStatus_name(cur.getString(cur.getColumnIndex("status_name")));
            obj.setPriority_id(cur.getLong(cur.getColumnIndex("priority_id")));
            obj.setPriority_name(cur.getString(cur.getColumnIndex("priority_name")));
            obj.setAuthor_id(cur.getLong(cur.getColumnIndex("author_id")));
            obj.setAuthor_name(cur.getString(cur.getColumnIndex("author_name")));
            obj.setDescription(cur.getString(cur.getColumnIndex("description")));

            obj.setShift_id(cur.getLong(cur.getColumnIndex("shift_id")));
            obj.setShift_name(cur.getString(cur.getColumnIndex("shift_name")));
            obj.setEstimated_hours(cur.getLong(cur.getColumnIndex("estimated_hours")));
            obj.setTask_type_id(cur.getLong(cur.getColumnIndex("task_type_id")));
            obj.setTask_type_name(cur.getString(cur.getColumnIndex("task_type_name")));
            obj.setActual_start_time_stamp_id(cur.getLong(cur.getColumnIndex("actual_start_time_stamp_id")));
            obj.setActual_end_time_stamp_id(cur.getLong(cur.getColumnIndex("actual_end_time_stamp_id")));
            obj.setActial_duration_id(cur.getLong(cur.getColumnIndex("actual_duration_id")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return obj;
    }

    /**
     * This maps the core task_list columns of the cursor's current row. A missing column aborts
     * mapping at that field, and the fields set so far are kept.
     */
    private static TaskListModel getTaskListModel(Cursor cur) {
        // The first instance is discarded and replaced inside the try. The catch still returns a
        // non-null model.
        TaskListModel obj = new TaskListModel();
        try {
            obj = new TaskListModel();
            obj.setTask_id(cur.getLong(cur.getColumnIndex("task_id")));
            obj.setParent_id(cur.getLong(cur.getColumnIndex("parent_id")));
            obj.setTask_name(cur.getString(cur.getColumnIndex("task_name")));
            obj.setStart_date_system(getMyDate(cur.getString(cur.getColumnIndex("start_date_system"))));
            obj.setEnd_date_system(getMyDate(cur.getString(cur.getColumnIndex("end_date_system"))));
            obj.setStart_date_user(getMyDate(cur.getString(cur.getColumnIndex("start_date_user"))));
            obj.setEstimate_date_user(getMyDate(cur.getString(cur.getColumnIndex("estimate_date_user"))));
            obj.setEnd_date_user(getMyDate(cur.getString(cur.getColumnIndex("end_date_user"))));
            obj.setSystem_duration(cur.getLong(cur.getColumnIndex("system_duration")));
            obj.setUser_duration(cur.getLong(cur.getColumnIndex("user_duration")));
            obj.setIs_task_going_on(cur.getInt(cur.getColumnIndex("is_task_going_on")) == 1 ? true : false);
            obj.setTrainning_id(cur.getLong(cur.getColumnIndex("trainning_id")));
            obj.setTraining_video_name(cur.getString(cur.getColumnIndex("training_video_name")));
            obj.setTraining_video_link(cur.getString(cur.getColumnIndex("training_video_link")));
            obj.setType_id(cur.getLong(cur.getColumnIndex("type_id")));
            obj.setIs_task_complete(cur.getInt(cur.getColumnIndex("is_task_complete")) == 1 ? true : false);
            obj.setIs_sync(cur.getInt(cur.getColumnIndex("is_sync")) == 1 ? true : false);
            obj.setTask_priority(cur.getLong(cur.getColumnIndex("task_priority")));
            obj.setNotes(cur.getString(cur.getColumnIndex("notes")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return obj;
    }

    /**
     * This returns one unsynced task joined with its detail row, or null when none exist.
     */
    public static TaskData getTaskSVAllInfo() {
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cur = null;
        TaskData obj = null;
        try {
            String sql = "";
            // MIN without GROUP BY makes this an aggregate query that always yields exactly one
            // row. The other columns come from the row holding the minimum task_id. When nothing
            // matches, mintaskid is NULL while the row still exists.
            sql = "SELECT MIN(a.task_id) as mintaskid,a.*,b.* FROM sv_task_list a INNER JOIN sv_task_list_detail b ON a.task_id = b.task_id WHERE is_sync=0";
            Log.e("SQL", "@@@" + sql);
            cur = m_db.rawQuery(
                    sql
                    , null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                // This null check is what distinguishes "no unsynced task" from a real row, since
                // the count is always 1.
                if (cur.getString(cur.getColumnIndex("mintaskid")) != null) {
                    obj = new TaskData();
                    obj.setTask_id(cur.getLong(cur.getColumnIndex("task_id")));
                    obj.setParent_id(cur.getLong(cur.getColumnIndex("parent_id")));
                    obj.setTask_name(cur.getString(cur.getColumnIndex("task_name")));
                    obj.setStart_date_system(getMyDate(cur.getString(cur.getColumnIndex("start_date_system"))));
                    obj.setEnd_date_system(getMyDate(cur.getString(cur.getColumnIndex("end_date_system"))));
                    obj.setStart_date_user(getMyDate(cur.getString(cur.getColumnIndex("start_date_user"))));
                    obj.setEnd_date_user(getMyDate(cur.getString(cur.getColumnIndex("end_date_user"))));
                    obj.setStart_shift_date(getMyDate(cur.getString(cur.getColumnIndex("start_shift_date"))));
                    obj.setEnd_shift_date(getMyDate(cur.getString(cur.getColumnIndex("end_shift_date"))));
                    obj.setNotes(cur.getString(cur.getColumnIndex("notes")));
                    // rating is read as a float, while actual_duration and ratingdatetime are kept
                    // as strings.
                    obj.setRating(cur.getFloat(cur.getColumnIndex("rating")));
                    obj.setActual_duration(cur.getString(cur.getColumnIndex("actual_duration")));
                    obj.setLocation(cur.getString(cur.getColumnIndex("location")));
                    obj.setArea(cur.getString(cur.getColumnIndex("area")));
                    obj.setUser_id(cur.getLong(cur.getColumnIndex("user_id")));
                    obj.setIs_sync(cur.getInt(cur.getColumnIndex("is_sync")) == 1 ? true : false);
                    obj.setRatingdatetime(cur.getString(cur.getColumnIndex("ratingdatetime")));
                    obj.setProject_id(cur.getLong(cur.getColumnIndex("project_id")));
                    obj.setProject_name(cur.getString(cur.getColumnIndex("project_name")));
                    obj.setShift_id(cur.getLong(cur.getColumnIndex("shift_id")));
                    obj.setShift_name(cur.getString(cur.getColumnIndex("shift_name")));
                    obj.setTask_type_id(cur.getLong(cur.getColumnIndex("task_type_id")));
                    obj.setTask_type_name(cur.getString(cur.getColumnIndex("task_type_name")));
                    obj.setActual_start_time_stamp_id(cur.getLong(cur.getColumnIndex("actual_start_time_stamp_id")));
                    obj.setActual_end_time_stamp_id(cur.getLong(cur.getColumnIndex("actual_end_time_stamp_id")));
                    obj.setActial_duration_id(cur.getLong(cur.getColumnIndex("actual_duration_id")));
                    obj.setReviewerId(cur.getLong(cur.getColumnIndex("reviewer_id")));
                    obj.setRatingId(cur.getLong(cur.getColumnIndex("rating_id")));
                    obj.setRatingdatetimeid(cur.getLong(cur.getColumnIndex("ratingdatetime_id")));
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            m_db.close();
        }
        return obj;
    }

    /**
     * This counts top-level tasks (parent_id = 0) that have no user end date. It returns 0 on
     * error.
     */
    public static int getTotalOpenTask() {
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cur = null;
        int count = 0;
        try {
            String sql = "SELECT count(*) as openCount from task_list where parent_id = 0 AND end_date_user is null";
            cur = m_db.rawQuery(
                    sql
                    , null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                // count(*) always returns one row, so 0 here means no open tasks rather than no
                // result.
                count = cur.getInt(cur.getColumnIndex("openCount"));
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // As in getTaskListDetail, the connection is closed only when a cursor exists.
            if (cur != null) {
                cur.close();
                m_db.close();
            }
        }
        return count;
    }

}
