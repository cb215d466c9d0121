package com.nortetro.swipetask.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.nortetro.swipetask.model.StatusInfoModel;
import com.nortetro.swipetask.model.TaskData;
import com.nortetro.swipetask.model.TaskListDetailModel;
import com.nortetro.swipetask.utility.MyUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers for the app's SQLite operations; each method opens a writable
 * SQLiteDatabase via the OpenHelper.
 */
public class DatabaseCommands {
    private static OpenHelper m_databaseHelper;
    private static SQLiteDatabase m_db;

    /** Return the aggregate {@link StatusInfoModel}. */
    public static StatusInfoModel getStatusInfo() {

        // m_databaseHelper must be non-null before any method here is called, or this line throws
        // outside the try block.
        m_db = m_databaseHelper.getWritableDatabase();
        StatusInfoModel statusInfoModel = null;
        String query = "";
        Cursor cursor = null;
        try
        {

            // Each subquery counts the whole table, so syncedtask only counts rows that have an
            // end_date_user and is_sync=1, whatever their completion flag.
            query = "SELECT count(task_id) as totaltask, "
                    + "(SELECT count(task_id) FROM task_list WHERE is_task_complete=0) as opentask, "
                    + "(SELECT count(task_id) FROM task_list WHERE end_date_user is not null and is_sync=1) as syncedtask, "
                    + "(SELECT count(task_id) FROM task_list WHERE is_task_complete =1) as completedtask FROM task_list"
                   ;

            Log.e("SQL", "@@@" + query);
            cursor = m_db.rawQuery(query, null);
            // count() with no GROUP BY always returns one row, so on an empty table every field is
            // 0 instead of the model being null.
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                statusInfoModel=new StatusInfoModel();
                statusInfoModel.setTotal_task(cursor.getInt(cursor.getColumnIndex("totaltask")));
                statusInfoModel.setOpen_task(cursor.getInt(cursor.getColumnIndex("opentask")));
                statusInfoModel.setSync_task(cursor.getInt(cursor.getColumnIndex("syncedtask")));
                statusInfoModel.setCompleted_task(cursor.getInt(cursor.getColumnIndex("completedtask")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                // The database is closed only inside the cursor check, so it stays open if
                // rawQuery throws before a cursor exists.
                m_db.close();
            }
        }
        return statusInfoModel;
    }

    /** Compute the signed duration in seconds between two date-time strings. */
    public static long getSystemDuration(String start_date, String finish_date) {

        try {
            // The pattern is 24-hour; any parse failure, including a null argument, is caught and
            // turns into 0, the same value as two equal times.
            SimpleDateFormat myType = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = myType.parse(start_date);
            Date d2 = myType.parse(finish_date);

            // get the difference between the two dates
            long different = d1.getTime() - d2.getTime();
            // Long division truncates toward zero, so -1500 ms becomes -1 second and any leftover
            // milliseconds are dropped.
            return different / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }


    }



    /** Load the full TaskData for the unsynced task with the lowest task_id. */
    public static TaskData getTaskAllInfo() {

        m_db = m_databaseHelper.getWritableDatabase();
        TaskData model = null;
        Cursor cursor = null;
        String query = "";

        try {

            String task_id = "0";
            // MIN without GROUP BY makes SQLite return exactly one row even when nothing matches,
            // and the other columns then come from the row holding the minimum task_id.
            query = "SELECT MIN(a.task_id) as mintaskid," +
                    "a.*," +
                    "b.* FROM task_list a INNER JOIN task_list_detail b ON a.task_id = b.task_id WHERE is_sync='0'";
            Log.e("SQL", "@@@" + query);

            cursor = m_db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                task_id = cursor.getString(cursor.getColumnIndex("mintaskid"));

                // With no unsynced joined row the single aggregate row has a null mintaskid, so
                // the method returns null instead of a half-filled model.
                if (task_id != null) {

                    model = new TaskData();

                    model.setTask_id(cursor.getLong(cursor.getColumnIndex("task_id")));
                    model.setParent_id(cursor.getLong(cursor.getColumnIndex("parent_id")));
                    model.setTask_name(cursor.getString(cursor.getColumnIndex("task_name")));
                    model.setStart_date_system(getMyDate(
                            cursor.getString(cursor.getColumnIndex("start_date_system"))));
                    model.setEnd_date_system(getMyDate(
                            cursor.getString(cursor.getColumnIndex("end_date_system"))));
                    model.setStart_date_user(getMyDate(
                            cursor.getString(cursor.getColumnIndex("start_date_user"))));
                    model.setEstimate_date_user(getMyDate(
                            cursor.getString(cursor.getColumnIndex("estimate_date_user"))));
                    model.setEnd_date_user(getMyDate(
                            cursor.getString(cursor.getColumnIndex("end_date_user"))));
                    model.setSystem_duration(cursor.getLong(cursor.getColumnIndex("system_duration")));
                    model.setUser_duration(cursor.getLong(cursor.getColumnIndex("user_duration")));

                    // Only the stored value 1 maps to true; 0, null or any other number reads as
                    // false.
                    model.setIs_task_going_on(cursor.getInt(cursor.getColumnIndex("is_task_going_on")) == 1 ? true : false);
                    model.setTrainning_id(cursor.getLong(cursor.getColumnIndex("trainning_id")));
                    model.setTraining_video_name(cursor.getString(cursor.getColumnIndex("training_video_name")));
                    model.setTraining_video_link(cursor.getString(cursor.getColumnIndex("training_video_link")));
                    model.setType_id(cursor.getLong(cursor.getColumnIndex("type_id")));

                    model.setIs_task_complete(cursor.getInt(cursor.getColumnIndex("is_task_complete")) == 1 ? true : false);
                    model.setIs_sync(cursor.getInt(cursor.getColumnIndex("is_sync")) == 1 ? true : false);
                    model.setTask_priority(cursor.getLong(cursor.getColumnIndex("task_priority")));
                    model.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                    model.setArea(cursor.getString(cursor.getColumnIndex("area")));
                    model.setStart_shift_date(getMyDate(
                            cursor.getString(cursor.getColumnIndex("start_shift_date"))));
                    model.setEnd_shift_date(getMyDate(
                            cursor.getString(cursor.getColumnIndex("end_shift_date"))));
                    model.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                    model.setIssue_log(cursor.getLong(cursor.getColumnIndex("issue")));
                    model.setProject_id(cursor.getLong(cursor.getColumnIndex("project_id")));
                    model.setProject_name(cursor.getString(cursor.getColumnIndex("project_name")));

                    model.setTracker_id(cursor.getLong(cursor.getColumnIndex("tracker_id")));
                    model.setTracker_name(cursor.getString(cursor.getColumnIndex("tracker_name")));

                    model.setStatus_id(cursor.getLong(cursor.getColumnIndex("status_id")));
                    model.setStatus_name(cursor.getString(cursor.getColumnIndex("status_name")));

                    model.setPriority_id(cursor.getLong(cursor.getColumnIndex("priority_id")));
                    model.setPriority_name(cursor.getString(cursor.getColumnIndex("priority_name")));

                    model.setAuthor_id(cursor.getLong(cursor.getColumnIndex("author_id")));
                    model.setAuthor_name(cursor.getString(cursor.getColumnIndex("author_name")));

                    model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    model.setShift_id(cursor.getLong(cursor.getColumnIndex("shift_id")));
                    model.setShift_name(cursor.getString(cursor.getColumnIndex("shift_name")));
                    model.setEstimated_hours(cursor.getLong(cursor.getColumnIndex("estimated_hours")));
                    model.setTask_type_id(cursor.getLong(cursor.getColumnIndex("task_type_id")));
                    model.setTask_type_name(cursor.getString(cursor.getColumnIndex("task_type_name")));

                    model.setActual_start_time_stamp_id(cursor.getLong(cursor.getColumnIndex("actual_start_time_stamp_id")));
                    model.setActual_end_time_stamp_id(cursor.getLong(cursor.getColumnIndex("actual_end_time_stamp_id")));
                    model.setActial_duration_id(cursor.getLong(cursor.getColumnIndex("actual_duration_id")));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            m_db.close();
        }

        return model;
    }



    /** Count root-level tasks (task_list where parent_id = 0). */
    public static int getTaskCount() {

        m_db = m_databaseHelper.getWritableDatabase();

        Cursor cursor = null;
        int count = 0;

        try {

            // The return value is not used; the call is made only for whatever it does inside
            // MyUtils.
            MyUtils.getCurrentDate();

            // A parent_id of 0 marks a root task, so subtasks are not counted.
            String queryCountRunningTask = "SELECT count(*) as count "
                    + " FROM task_list WHERE parent_id=0";


            Log.e("SQL", "@@@" + queryCountRunningTask);

            cursor = m_db.rawQuery(queryCountRunningTask, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("count"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                m_db.close();

            }
        }
        return count;
    }


    /** Fetch the TaskListDetailModel for a given task_id. */
    public static TaskListDetailModel getTaskDetail(long task_id) {

        m_db = m_databaseHelper.getWritableDatabase();

        Cursor cursor = null;
        String query = "";
        TaskListDetailModel model = null;
        try {

            // task_id is a long and is added to the query text directly, so no quoting is needed.
            query = "SELECT * from task_list_detail WHERE task_id=" +
                    task_id;

            Log.e("SQL", "@@@" + query);

            cursor = m_db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                // Only the first matching row is read, even if several detail rows share this
                // task_id.
                model = getTaskListDetailModel(cursor);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                m_db.close();
            }
        }

        return model;

    }


    /** Look up the not-yet-started task for an NFC location id. */
    public static long getTaskIdFromNFC(String uid) {
        m_db = m_databaseHelper.getWritableDatabase();

        Cursor cursor = null;
        String query = "";
        long tId=0;
        try {

            // SQLite takes the bare task_id from the row with the smallest start_date_system,
            // which makes this the earliest-scheduled task still without a user start time.
            query = "SELECT task_id,MIN(start_date_system) FROM task_list where nfc_location_id=? AND start_date_user is NULL";
            Log.e("SQL", "@@@" + query);

            cursor = m_db.rawQuery(query, new String[]{uid});
            // The aggregate always yields one row, so with no match task_id is null and the method
            // is expected to return 0, which callers must treat as "no task".
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                tId= cursor.getLong(cursor.getColumnIndex("task_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The database is closed here whether or not the query produced a cursor.
            m_db.close();

        }
        return tId;
    }

    /** Same lookup as {@link #getTaskIdFromNFC(String)}. */
    public static long getTaskIdFromNFCForEnd(String uid) {
        m_db = m_databaseHelper.getWritableDatabase();

        Cursor cursor = null;
        String query = "";
        long tId=0;
        try {

            // The query is the same as the one in getTaskIdFromNFC, so both methods pick the same
            // task for the same uid.
            query = "SELECT task_id,MIN(start_date_system) FROM task_list where nfc_location_id=? AND start_date_user is NULL";
            Log.e("SQL", "@@@" + query);

            cursor = m_db.rawQuery(query, new String[]{uid});
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                tId= cursor.getLong(cursor.getColumnIndex("task_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            m_db.close();

        }
        return tId;
    }

    /** True when the latest end_date_user for the NFC location lies less than 5 minutes back. */
    public static boolean getTaskIdFromNFCLessThan3Hours(String uid) {
        m_db = m_databaseHelper.getWritableDatabase();

        Cursor cursor = null;
        String query = "";
        boolean val_to_return=false;
        try {

            // The subquery reads MAX(end_date_user) over every task at this location, started or
            // not, while the outer part keeps the same filter as getTaskIdFromNFC.
            query = "SELECT (SELECT MAX(end_date_user) FROM task_list where nfc_location_id=?)as MaxEndTime ," +
                    "task_name,task_id,MIN(start_date_system) FROM task_list where nfc_location_id=? AND start_date_user is NULL";

            Log.e("SQL", "@@@" + query);

            // The uid is bound twice because the query has two placeholders, one for the subquery
            // and one for the outer filter.
            cursor = m_db.rawQuery(query, new String[]{uid, uid});
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                // MaxEndTime is read as text and parsed with getMyDate in the same date format the
                // task dates use.
                String MaxEndTime = cursor.getString(cursor.getColumnIndex("MaxEndTime"));
                Date d = getMyDate(MaxEndTime);
                // A null or unparsable MaxEndTime means no task at this location has ended, and
                // the result stays false.
                if (d != null)
                {
                    try {
                        //in milliseconds
                        Date current = new Date();
                        long diff = current.getTime() - d.getTime();

                        // toMinutes truncates: 4 min 59 s ago gives 4 and returns true, while
                        // exactly 5 min 0 s gives 5 and returns false.
                        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);

                        // An end time in the future makes diff negative, and so minutes is
                        // negative, which also passes this check and returns true.
                        if(minutes < 5){

                            val_to_return = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            m_db.close();

        }
        return val_to_return;
    }

}
