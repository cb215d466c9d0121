/*
 * Persists the app's task data in one local SQLite database and reads it back as model objects.
 * Server task lists arrive as TaskDetailModel objects. The insert methods read each task's custom
 * fields by name and turn every task into a task_list row plus a task_list_detail row, or into the
 * sv_task_list pair for review data, and then run multi-row INSERT strings in batches. Query
 * methods map cursor rows to models through shared mappers such as getTaskListModel and
 * getSVTaskListModel. Update methods stamp user start and end times, ratings and is_sync flags,
 * which the sync queries later read back. Smaller tables hold categories, NFC category notes with
 * their images, QI ratings with their images, and the supertask rows written by
 * insertNotification. Create must run before anything else, and a method that calls another method
 * here fetches the handle again afterwards.
 */
package com.nortetro.swipetask.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import com.nortetro.swipetask.model.CategoryData;
import com.nortetro.swipetask.model.ImageDataModel;
import com.nortetro.swipetask.model.QILocalDataModel;
import com.nortetro.swipetask.model.QIName;
import com.nortetro.swipetask.model.Query;
import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.StatusInfoModel;
import com.nortetro.swipetask.model.SuperTaskCustomModel;
import com.nortetro.swipetask.model.TaskData;
import com.nortetro.swipetask.model.TaskDetailModel;
import com.nortetro.swipetask.model.TaskListDetailModel;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.model.image.ImageModel;
import com.nortetro.swipetask.model.nfc.NFCCategoryModel;
import com.nortetro.swipetask.model.nfc.NFCImageModel;
import com.nortetro.swipetask.model.notification.NotificationModel;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Database query and delete helpers that read and write the task, supertask,
 * category and image tables.
 * <p>
 * Query methods that read notifications, task lists, parent chains and QI data from the local database.
 * <p>
 * Static helpers for the app's SQLite operations; each method opens a writable
 * SQLiteDatabase via the OpenHelper.
 * <p>
 * Shares one static helper and one handle. Every method fetches the writable database at its start
 * and closes it in finally, so a method called from inside another may close the handle the caller
 * is still using.
 */
public class DatabaseCommands {

	/**
	 * Shared by every method: each call reopens the database through this helper and closes it
	 * again, so the helper must be non-null before any method here runs.
	 */
	private static OpenHelper m_databaseHelper;
	/**
	 * Stored by Create and handed to the OpenHelper constructor; no method here reads it after
	 * that.
	 */
	private static Context m_currentContext;
	/**
	 * Shared by every query method and reassigned on each call; each method closes it in its
	 * finally block, so calls that overlap on different threads can close a connection another
	 * call is still reading from.
	 */
	private static SQLiteDatabase m_db;
	public static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "swipe_task_db.sqlite";
	private static final String TABLE_TASK_LIST = "task";
 



	/**
	 * Must run before any other method here, because each one dereferences m_databaseHelper
	 * without a null check. Building the helper does not open the file. That happens on the first
	 * getWritableDatabase call, which is where onCreate or onUpgrade may run. Calling Create again
	 * replaces the helper, while a handle already held in m_db still belongs to the previous
	 * helper.
	 */
	public static void Create(Context p_context) {
		m_currentContext = p_context;
		m_databaseHelper = new OpenHelper(m_currentContext);

	}

	
	
	/**
	 * Clears only task_list_detail and task_list. supertask_list, the category tables and every
	 * sv_ table keep their rows, unlike in deleteAllTaskList. Nothing here catches an SQL error,
	 * so a failure in either statement reaches the caller.
	 */
	public static void deleteAllTask() {
        m_db = m_databaseHelper.getWritableDatabase();
        m_db.execSQL("DELETE FROM task_list_detail");
        m_db.execSQL("DELETE FROM task_list");
        m_db.close();
    }
	
	/**
	 * Empties sv_task_images once the stored image date no longer matches today. The decision
	 * rests on a single row: its task_date text is tested with startsWith against
	 * MyUtils.getCurrentDate. A value from an earlier day, or one written in another form,
	 * therefore causes the whole table to be cleared.
	 */
	public static void deleteAllImages() {
        m_db = m_databaseHelper.getWritableDatabase();
      
        

            Cursor c = null;
            try {

                // LIMIT 1 without ORDER BY lets SQLite choose which row is checked. The test only
                // speaks for all rows when they share one day, as a batch written by
                // insertSVTaskImage_List does, since it stamps every row with the same
                // current_date.
                String Query = "SELECT * FROM sv_task_images limit 1";

                c = m_db.rawQuery(Query, null);
                boolean flag_imagedelete = false;

                // An empty table leaves the flag false, so nothing is deleted and the call only
                // opens and closes the database.
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    // A NULL task_date in the checked row also leaves the flag false, so the whole
                    // table is kept.
                    if (c.getString(c.getColumnIndex("task_date")) != null) {

                        //call 24 hours check
                        String mcurrentDate = MyUtils.getCurrentDate();
                        String mlastDate = c.getString(c.getColumnIndex("task_date"));
                        long m24hourcheck = MyUtils.getMySystemDate(mlastDate).getTime() + 24*3600*1000; //24 hours +
                        long mCurrentTime = System.currentTimeMillis();

                        Logger.e("@@@ m24hourcheck : " +MyUtils.getCurrentTimeStamp(m24hourcheck));
                        Logger.e("@@@ mCurrentTime : " +MyUtils.getCurrentTimeStamp(mCurrentTime));

                        long diff = mCurrentTime - m24hourcheck;
                         diff = MyUtils.getMySystemDate(mlastDate).getTime();
                         // images are deleted once the stored date is not today's
                         if(!mlastDate.startsWith(mcurrentDate)){
                             flag_imagedelete = true;
                         }


                    }
                }

                // Removes every image row, not only the rows of the checked row's day.
                if(flag_imagedelete){
                    m_db.execSQL("DELETE FROM sv_task_images");
                }

            } catch (Exception e) {
                // Any exception thrown while reading or converting the stored date lands here
                // before the prefix test runs. The flag then stays false and nothing is deleted.
                e.printStackTrace();
            } finally {
                // Close cursor
                if(c!=null){
                    c.close();
                }
                m_db.close();
            }



    }
	
	/**
	 * Removes tasks scheduled for a day other than today from task_list and task_list_detail
	 * before a new set is installed. The ids are collected first, and both tables are then cleared
	 * with the same IN list, so a detail row is removed together with its task row.
	 */
	public static void clearPreviousTaskBeforeInstallingNewTask() {
        m_db = m_databaseHelper.getWritableDatabase();

            List<String> task_list = new ArrayList<>();
            Cursor c = null;
            try {

                    // date() with no argument is SQLite's current date in UTC, compared with the
                    // date part of start_date_system as stored. A row whose start_date_system is
                    // NULL or does not parse as a date gives NULL, which never satisfies <>, so
                    // that row is kept. This includes the text null that insertTask_List can
                    // store.
                    String Query = "SELECT task_id from task_list WHERE date(task_list.start_date_system) <> date()";

                    c = m_db.rawQuery(Query, null);


                    if (c != null && c.getCount() > 0) {
                        for (int i = 0; i < c.getCount(); i++) {
                            c.moveToPosition(i);
                            // The ids are read as text and later joined without quotes. For
                            // example, 5 and 9 become IN(5,9), which SQLite compares numerically
                            // with task_id.
                            task_list.add(c.getString(c.getColumnIndex("task_id")));

                        }
                    }

                
                // task_list is never null here. When no old task was found the list is empty and
                // neither delete runs.
                if(task_list!=null && task_list.size()>0) {
                    String task_ids = TextUtils.join(",", task_list);
                    String Query1 = "DELETE from task_list WHERE task_id IN(" + task_ids + ")";
                    // task_list rows go first. If the detail delete then throws, the catch leaves
                    // those detail rows in place although their tasks are gone.
                    m_db.execSQL(Query1);

                    String Query2 = "DELETE from task_list_detail WHERE task_id IN(" + task_ids + ")";
                    m_db.execSQL(Query2);


                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Close cursor
                if(c!=null){
                    c.close();
                }
                m_db.close();
            }
        
    }

	/**
	 * Widens clearPreviousTaskNFCUser so that synced finished tasks are dropped too, and it also
	 * clears the two NFC category tables. The WHERE clause selects every row except one whose
	 * start_date_user and end_date_user are both set while is_sync is not 1. Only finished tasks
	 * whose is_sync is not 1 survive; a NULL is_sync also keeps the row.
	 */
	public static void clearPreviousTaskBeforeInstallingNewTaskNFCUser() {
        m_db = m_databaseHelper.getWritableDatabase();

            List<String> task_list = new ArrayList<>();
            Cursor c = null;
            try {

                String Query = "SELECT task_id from task_list WHERE " +
                        "start_date_user is null or " +
                        "end_date_user is null " +
                        "or ((start_date_user is not null or end_date_user is not null) and is_sync = 1)";

                 c = m_db.rawQuery(Query, null);


                if (c != null && c.getCount() > 0) {
                    for (int i = 0; i < c.getCount(); i++) {
                        c.moveToPosition(i);
                        task_list.add(c.getString(c.getColumnIndex("task_id")));

                    }
                }


                // One id list drives four deletes. Here nfc_category_images and nfc_category are
                // matched on task_id, not on category_sr_id as in deleteCategory.
                if(task_list!=null && task_list.size()>0) {
                    String task_ids = TextUtils.join(",", task_list);
                    String Query1 = "DELETE from task_list WHERE task_id IN(" + task_ids + ")";
                    m_db.execSQL(Query1);

                    String Query2 = "DELETE from task_list_detail WHERE task_id IN(" + task_ids + ")";
                    m_db.execSQL(Query2);


                    String Query3 = "DELETE from nfc_category_images WHERE task_id IN(" + task_ids + ")";
                    m_db.execSQL(Query3);

                    String Query4 = "DELETE from nfc_category WHERE task_id IN(" + task_ids + ")";
                    m_db.execSQL(Query4);


                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Close cursor
                if(c!=null){
                    c.close();
                }
                m_db.close();
            }
        
    }

	/**
	 * Drops every task that lacks a user start or a user end time, together with its detail and
	 * NFC category rows. Finished tasks stay whatever their is_sync value. For example, a task
	 * that was started but not ended is removed, while one with both times set survives.
	 */
	public static void clearPreviousTaskNFCUser() {
        m_db = m_databaseHelper.getWritableDatabase();

            List<String> task_list = new ArrayList<>();
            Cursor c = null;
            try {

                String Query = "SELECT task_id from task_list WHERE start_date_user is null or " +
                        "end_date_user is null";

                c = m_db.rawQuery(Query, null);


                if (c != null && c.getCount() > 0) {
                    for (int i = 0; i < c.getCount(); i++) {
                        c.moveToPosition(i);
                        task_list.add(c.getString(c.getColumnIndex("task_id")));

                    }
                }


                if(task_list!=null && task_list.size()>0) {
                    String task_ids = TextUtils.join(",", task_list);
                    String Query1 = "DELETE from task_list WHERE task_id IN(" + task_ids + ")";
                    m_db.execSQL(Query1);

                    String Query2 = "DELETE from task_list_detail WHERE task_id IN(" + task_ids + ")";
                    m_db.execSQL(Query2);


                    String Query3 = "DELETE from nfc_category_images WHERE task_id IN(" + task_ids + ")";
                    m_db.execSQL(Query3);

                    String Query4 = "DELETE from nfc_category WHERE task_id IN(" + task_ids + ")";
                    m_db.execSQL(Query4);


                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Close cursor
                if(c!=null){
                    c.close();
                }
                m_db.close();
            }
        
    }


	
	/**
	 * Only task_category is emptied. nfc_category rows that point at these categories stay in
	 * place, but getNFCCategoryList joins on task_category and so stops returning them until the
	 * categories are inserted again.
	 */
	public static void deleteAllCategoryListTaskList() {
        m_db = m_databaseHelper.getWritableDatabase();
        m_db.execSQL("DELETE FROM task_category");
        m_db.close();
    }


	
	/**
	 * Reports whether a leaf task, one that no row names as its parent, has a user start time but
	 * no user end time. Only a count of zero gives false. A failed query or a positive count gives
	 * true.
	 */
	public static boolean checkIfChildTaskIsGoingOn() {
          
        try {
            // If opening fails, the SQLException is swallowed and m_db keeps whatever an earlier
            // call stored there.
            m_db = m_databaseHelper.getWritableDatabase();   

        } catch (SQLException e) {
            Exception exp = new Exception("Error with DB Open");
        }

        Cursor c = null;
        try {

            // A NULL parent_id in any row makes the NOT IN test unknown for every candidate. The
            // count is then 0 and the method reports false even if a task is running.
            String Query = "SELECT count(*) as count from task_list WHERE start_date_user is not null " +
                    "AND end_date_user is null AND task_id NOT IN(SELECT parent_id FROM task_list)";

            c = m_db.rawQuery(Query, null);


            if (c != null && c.getCount() > 0) {

                c.moveToFirst();
                long count = c.getLong(c.getColumnIndex("count"));
                if(count <= 0){
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Close cursor
            if(c!=null){
                c.close();
            }
            m_db.close();
        }
        
        // only a count of zero reports that nothing is going on
        return true;
    }

    /**
     * Reports whether any sv_task_list row of this crew member still has is_sync 0, such as a row
     * changed by updateRatingWithRate. As in checkIfChildTaskIsGoingOn, a failed query also gives
     * true.
     */
    public static boolean checkSVSyncingProcessIsGoingOnforCrewId(int crewID) {

        m_db = m_databaseHelper.getWritableDatabase();
        Cursor c = null;
        try {

            // crewID is an int joined into the SQL and compared with the NUMBER user_id column.
            // Rows whose is_sync is NULL are not counted.
            String Query = "SELECT count(task_id) as count from sv_task_list where user_id ="+crewID+" AND is_sync=0";

            c = m_db.rawQuery(Query, null);


            if (c != null && c.getCount() > 0) {

                c.moveToFirst();
                long count = c.getLong(c.getColumnIndex("count"));
                if(count <= 0){
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Close cursor
            if(c!=null){
                c.close();
            }
            m_db.close();
        }

        // only a count of zero reports that no sync is pending
        return true;
    }

    /**
     * Adds one task from the server to task_list and task_list_detail. Before inserting, it pushes
     * back every not yet started task scheduled after previousSystemTime by this task's planned
     * length. The custom fields supply the type, the planned times, the training video, the shift,
     * the location and the area. The planned length is derived from the start_timestamp and
     * end_timestamp times of day.
     */
    public static void InsertSuperTask(TaskDetailModel  task, String previousSystemTime) {
        m_db = m_databaseHelper.getWritableDatabase();

        try {


            long task_id = task.getTask_id();
            long parent_task_id=0;
            // A task without a parent gets parent_id 0, the value that root-task queries such as
            // getTaskCount and getTotalOpenTask test for.
            if(task.getParent()!=null){
                parent_task_id = task.getParent().getId();
            }

            String parent_task_name = "";
            if(task.getSubject()!=null){
                parent_task_name = MyUtils.replaceInsert(task.getSubject());
            }

            List<DetailModel> mList = task.getCustom_fields();
            String training_video_name ="";
            String training_video_link ="";


            long training_video_id=0;


            long type_id=0;
            long task_type_id=0;

            String start_system_date=null;
            String end_system_date=null;

            String type_name="";
            String location="";
            String area="";
            long system_duration=0;
            long shift_id =0;
            String shift_name="";

            long actual_start_id = 0;
            long actual_end_id = 0;
            long actual_duration_id = 0;
            if (mList != null) {
                // Each field is matched by its name, ignoring case. When a name appears twice, the
                // later field overwrites the values taken from the earlier one, and names not in
                // this chain are ignored.
                for (int i = 0; i < task.getCustom_fields().size(); i++) {

                    if (task.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("training video")) {
                        training_video_id = task.getCustom_fields().get(i).getId();
                        training_video_name = MyUtils.replaceInsert(task.getCustom_fields().get(i).getName());
                        training_video_link = task.getCustom_fields().get(i).getValue();
                    }

                    else if (task.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("shift")) {
                        shift_id = task.getCustom_fields().get(i).getId();
                        shift_name = task.getCustom_fields().get(i).getValue();

                    }else
                     if (task.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("tasktype")) {
                        task_type_id = task.getCustom_fields().get(i).getId();
                        type_name = task.getCustom_fields().get(i).getValue();

                        // Only Periodic and Supertask are recognised here, as types 1 and 2. Any
                        // other value, reassigned included, becomes 0, whereas insertTask_List
                        // maps reassigned to 3.
                        if( type_name.toLowerCase().equalsIgnoreCase(("Periodic").toLowerCase())){
                            type_id = 1;
                        } else if( type_name.toLowerCase().equalsIgnoreCase(("Supertask").toLowerCase())){
                            type_id = 2;
                        } else {
                            type_id = 0;
                        }
                    }

                    else if (task.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("start_timestamp")) {
                        if(!TextUtils.isEmpty(task.getCustom_fields().get(i).getValue())) {
                            // Only the time of day comes from the field. It is joined to today's
                            // date from MyUtils and given zero seconds, so "14:30" becomes today's
                            // date plus " 14:30:00". An empty value leaves the start null.
                            start_system_date = MyUtils.getCurrentDate() +" "+task.getCustom_fields().get(i).getValue() + ":00";
                        }
                    }

                    else if (task.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("end_timestamp")) {
                        if(!TextUtils.isEmpty(task.getCustom_fields().get(i).getValue())) {
                            end_system_date = MyUtils.getCurrentDate() +" "+task.getCustom_fields().get(i).getValue() + ":00";
                        }
                    }

                    else if (task.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualend_timestamp")) {
                        // For the actual start, end and duration only the custom field ids are
                        // kept, and they go into the detail row. The field values are not read
                        // here.
                        actual_end_id = task.getCustom_fields().get(i).getId();
                    }

                    else if (task.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualstart_timestamp")) {
                        actual_start_id = task.getCustom_fields().get(i).getId();
                    }

                    else if (task.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualduration")) {
                        actual_duration_id = task.getCustom_fields().get(i).getId();
                    }else if (task.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("location")) {
                        location = MyUtils.replaceInsert(task.getCustom_fields().get(i).getValue());
                    }else if (task.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("area")) {
                        area = MyUtils.replaceInsert(task.getCustom_fields().get(i).getValue());
                    }

                }
            }

            // The planned length is end minus start in seconds; for example, 09:00:00 to 09:45:00
            // gives 2700. If either time is missing it stays 0, and the shift below then adds +0
            // minutes, which moves nothing.
            if(!TextUtils.isEmpty(start_system_date) && !TextUtils.isEmpty(end_system_date)){
                system_duration = getSystemDuration(end_system_date,start_system_date);

            }

            //Entry for Project

            long project_id = 0;
            String project_name="";
            if(task.getProject()!=null){
                project_id = task.getProject().getId();
                project_name = MyUtils.replaceInsert(task.getProject().getName());

            }

            //Entry for Tracker

            long tracker_id = 0;
            String tracker_name="";
            if(task.getTracker()!=null){
                tracker_id = task.getTracker().getId();
                tracker_name = task.getTracker().getName();

            }


            //Entry for Status


            long status_id = 0;
            String status_name = "";

            if(task.getStatus()!=null){
                status_id  = task.getStatus().getId();
                status_name = task.getStatus().getName();

            }


            //Entry for Priority

            long priority_id  = 0;
            String priority_name = "";

            if(task.getPriority()!=null){
                priority_id = task.getPriority().getId();
                priority_name = MyUtils.replaceInsert(task.getPriority().getName());

            }


            //Entry for Author

            long author_id  = 0;
            String author_name = "";

            if(task.getAuthor()!=null){
                author_id = task.getAuthor().getId();
                author_name = task.getAuthor().getName();
            }


            String description="";
            if(task.getDescription()!=null){
                description = MyUtils.replaceInsert(task.getDescription());
            }

            double estimated_hours= 0;
            // Any nonzero estimate is copied unchanged; a zero leaves the initial 0.
            if(task.getEstimated_hours()!=0.0 || task.getEstimated_hours()!=0.0){
                estimated_hours = task.getEstimated_hours();
            }


            // shift the not yet started tasks after the previous system time by this task's duration
            String updateEndQuery = "UPDATE task_list SET end_date_system = (SELECT DATETIME(end_date_system,'+"+(system_duration/60)+" minutes') FROM task_list t3  WHERE t3.task_id = task_list.task_id) " +
                                    " WHERE DATETIME(start_date_system) > '"+quoteValue(previousSystemTime)+"' AND start_date_user is null";

            // system_duration/60 is integer division, so 2700 seconds shift the rows by 45 minutes
            // and 100 seconds by only 1. A null previousSystemTime ends up as the text null inside
            // the quotes. Normalised date text starts with a digit and sorts below that text, so
            // in that case no row is shifted.
            Log.e("SQL","@@@"+updateEndQuery);
            m_db.execSQL(updateEndQuery);

            // Both updates use the same filter. The end times move first, but the shift only
            // pushes matching rows later, so the start update still selects exactly the rows whose
            // end time just moved.
            String updateStartQuery = "UPDATE task_list SET start_date_system =  (SELECT DATETIME(start_date_system,'+"+(system_duration/60)+" minutes') FROM task_list t3  WHERE t3.task_id = task_list.task_id) " +
                    " WHERE DATETIME(start_date_system) > '"+quoteValue(previousSystemTime)+"' AND start_date_user is null";

            Log.e("SQL","@@@"+updateStartQuery);
            // The correlated subquery reads the row being updated, so each row's own start time is
            // moved by the same number of minutes.
            m_db.execSQL(updateStartQuery);

            //Insert in task_list table

            String query1 = "INSERT INTO task_list (task_id,parent_id,task_name,start_date_system,end_date_system,system_duration,trainning_id," +
                    "training_video_name,training_video_link," +
                    "type_id,location,area)VALUES ("
                    + task_id + ","
                    + parent_task_id + ",'"
                    + parent_task_name + "','"
                    + quoteValue(start_system_date) + "','"
                    + quoteValue(end_system_date) + "',"
                    + system_duration + ","
                    + training_video_id + ",'"
                    + training_video_name + "','"
                    + quoteValue(training_video_link) + "',"
                    + type_id + ",'"
                    + location + "','"
                    + area + "'"
                    + ")";

            // task_id is declared PRIMARY KEY ON CONFLICT ROLLBACK, so an id that is already
            // stored makes this statement throw. The catch logs it and the detail insert never
            // runs, while the shift updates above stay applied. Columns left out take their
            // defaults, for example is_sync 1 and task_priority 0, and a missing planned start or
            // end is stored as the text null.
            m_db.execSQL(query1);


            String query2 = "INSERT INTO task_list_detail (task_id,project_id,project_name,tracker_id,tracker_name,status_id,status_name," +
                    "priority_id,priority_name,author_id,author_name,description," +
                    "shift_id,shift_name,estimated_hours,task_type_id,task_type_name," +
                    "actual_start_time_stamp_id,actual_end_time_stamp_id," +
                    "actual_duration_id) VALUES ("
                    + task_id + ","
                    + project_id + ",'"
                    + project_name + "',"
                    + tracker_id + ",'"
                    + quoteValue(tracker_name) + "',"
                    + status_id + ",'"
                    + quoteValue(status_name) + "',"
                    + priority_id + ",'"
                    + priority_name + "',"
                    + author_id + ",'"
                    + quoteValue(author_name) + "','"
                    + description + "',"
                    + shift_id + ",'"
                    + quoteValue(shift_name) + "',"
                    + estimated_hours + ","
                    + task_type_id + ",'"
                    + quoteValue(type_name) + "',"
                    + actual_start_id + ","
                    + actual_end_id + ","
                    + actual_duration_id
                    + ")";

            Log.e("SQL","@@@"+query2);

            // task_list_detail has the same conflict rule, so a leftover detail row for this id
            // makes this insert fail after the task_list row has already been written.
            m_db.execSQL(query2);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }

    }

    /**
     * Passes a non-null value through MyUtils.replaceInsert and keeps null as null. The callers
     * concatenate the result between quotes, so a null becomes the four-letter text null in the
     * SQL.
     */
    private static String quoteValue(String value) {
        return value == null ? null : MyUtils.replaceInsert(value);
    }


    /**
     * Each table is cleared in its own try block, so a failure on one table (for example a missing
     * table) does not stop the tables after it from being cleared.
     */
    public static void deleteAllTaskList() {
        // Covers all eleven tables that onCreate creates, so the schema stays while every row
        // goes. The AUTOINCREMENT counters of the sr_id tables are not reset by DELETE, so later
        // sr_id values keep rising.
        m_db = m_databaseHelper.getWritableDatabase();
        try {
            m_db.execSQL("DELETE FROM task_list_detail");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_db.execSQL("DELETE FROM task_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_db.execSQL("DELETE FROM supertask_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_db.execSQL("DELETE FROM sv_task_images");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_db.execSQL("DELETE FROM sv_task_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_db.execSQL("DELETE FROM sv_task_list_detail");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_db.execSQL("DELETE FROM sv_qi_images");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_db.execSQL("DELETE FROM qi_task_rating");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_db.execSQL("DELETE FROM task_category");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_db.execSQL("DELETE FROM nfc_category");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_db.execSQL("DELETE FROM nfc_category_images");
        } catch (Exception e) {
            e.printStackTrace();
        }
        m_db.close();
    }

    /**
     * Returns every stored category in no guaranteed order, since the query has no ORDER BY. A
     * NULL category_name comes back as null on the model.
     */
    public static List<CategoryData> getCategoryList() {
        List<CategoryData> localTaskList = new ArrayList<>();
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM task_category";
            Log.e("SQL", "@@@" + sql);
            cursor = m_db.rawQuery(sql, null);
            // An empty result set, or an error partway through the loop, returns whatever rows
            // were collected up to that point, which may be an empty list. The method never
            // returns null.
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    CategoryData detail = new CategoryData();
                    detail.setId(cursor.getLong(cursor.getColumnIndex("category_id")));
                    detail.setCategory(cursor.getString(cursor.getColumnIndex("category_name")));
                    localTaskList.add(detail);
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
        return localTaskList;
    }

    /**
     * Removes the category row and then its images, both keyed by the same sr_id value. If the
     * first delete throws, the second one is skipped.
     */
    public static void deleteCategory(long category_sr_id) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {
            // Both deletes bind the id as text. The NUMERIC affinity of sr_id and category_sr_id
            // turns it back into a number before the comparison.
            m_db.delete("nfc_category", "sr_id=?", new String[]{String.valueOf(category_sr_id)});
            m_db.delete("nfc_category_images", "category_sr_id=?", new String[]{String.valueOf(category_sr_id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }
    }

    /**
     * Returns the NFC category notes of one task in a reduced form. Only sr_id, category_id,
     * priority and notes are set; task_id, category_name and upload stay unset on each model.
     */
    public static List<NFCCategoryModel> getNFCCategoryListFORSYNC(long task_id) {
        List<NFCCategoryModel> localTaskList = new ArrayList<>();
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Rows are returned newest first by sr_id, and task_name is not joined in. Unlike
            // getNFCCategoryList, rows are kept even when their category_id has no match in
            // task_category.
            String sql = "select sr_id,category_id,priority,notes FROM nfc_category where task_id=" + task_id + " order by sr_id desc";
            Log.e("SQL", "@@@" + sql);
            cursor = m_db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    NFCCategoryModel detail = new NFCCategoryModel();
                    detail.setSr_id(cursor.getLong(cursor.getColumnIndex("sr_id")));
                    detail.setCategory_id(cursor.getLong(cursor.getColumnIndex("category_id")));
                    detail.setPriority(cursor.getString(cursor.getColumnIndex("priority")));
                    detail.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                    localTaskList.add(detail);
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
        return localTaskList;
    }

    /**
     * Returns the highest sr_id in nfc_category, or 0 when the table is empty or the query fails.
     */
    public static long getLastNFCCategorySVID() {
        long sr_id = 0;
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // sr_id is AUTOINCREMENT, so the next insert gets a value above any id ever used.
            // After deletes, that value can be larger than this result plus one.
            cursor = m_db.rawQuery("SELECT sr_id from nfc_category order by sr_id DESC limit 1", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                sr_id = cursor.getLong(cursor.getColumnIndex("sr_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            m_db.close();
        }
        return sr_id;
    }

    /**
     * Returns the task's NFC category notes newest first. Each one carries the category name from
     * task_category and its upload flag.
     */
    public static List<NFCCategoryModel> getNFCCategoryList(long task_id) {
        List<NFCCategoryModel> localTaskList = new ArrayList<>();
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Because this is an inner join, nfc_category rows whose category_id has no match in
            // task_category are left out of the result.
            String sql = "select a.*,b.category_name from nfc_category a INNER JOIN task_category b on a.category_id = b.category_id where a.task_id=" + task_id + " order by sr_id desc";
            // sr_id in the ORDER BY needs no table prefix because only nfc_category has a column
            // of that name.
            Log.e("SQL", "@@@" + sql);
            cursor = m_db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    NFCCategoryModel detail = new NFCCategoryModel();
                    detail.setSr_id(cursor.getLong(cursor.getColumnIndex("sr_id")));
                    detail.setTask_id(cursor.getLong(cursor.getColumnIndex("task_id")));
                    detail.setCategory_id(cursor.getLong(cursor.getColumnIndex("category_id")));
                    detail.setCategory_name(cursor.getString(cursor.getColumnIndex("category_name")));
                    detail.setPriority(cursor.getString(cursor.getColumnIndex("priority")));
                    detail.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                    // Only a stored value of exactly 1 counts as uploaded. Any other value,
                    // including NULL read as 0, gives false.
                    int is_upload = cursor.getInt(cursor.getColumnIndex("upload"));
                    boolean uploaded = false;
                    if (is_upload == 1) {
                        uploaded = true;
                    }
                    detail.setUpload(uploaded);
                    localTaskList.add(detail);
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
        return localTaskList;
    }

    /**
     * Returns the image paths of one NFC category entry, matched on category_sr_id, which holds
     * the nfc_category sr_id that saveNFCCategoryImages was given. task_id is not mapped onto the
     * models.
     */
    public static List<NFCImageModel> getNFCCategoryImageList(long category_sr_id) {
        List<NFCImageModel> localTaskList = new ArrayList<>();
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM nfc_category_images WHERE category_sr_id=" + category_sr_id;
            Log.e("SQL", "@@@" + sql);
            cursor = m_db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    NFCImageModel detail = new NFCImageModel();
                    detail.setSr_id(cursor.getLong(cursor.getColumnIndex("sr_id")));
                    detail.setCategory_sr_id(cursor.getLong(cursor.getColumnIndex("category_sr_id")));
                    detail.setImage_path(cursor.getString(cursor.getColumnIndex("image_path")));
                    localTaskList.add(detail);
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
        return localTaskList;
    }

    /**
     * Removes one crew member's rows and their details; other crews' rows, unsynced ratings among
     * them, stay. These statements are not wrapped in try blocks, so an SQL failure here
     * propagates to the caller.
     */
    public static void deleteSVTaskList(long user_id) {
        m_db = m_databaseHelper.getWritableDatabase();
        m_db.execSQL("DELETE FROM sv_task_list WHERE user_id=?", new Object[]{user_id});
        // This removes detail rows left without a task for any user, not only the user just
        // cleared, so it also clears detail rows orphaned by earlier calls.
        m_db.execSQL("DELETE FROM sv_task_list_detail WHERE task_id NOT IN (SELECT task_id FROM sv_task_list)");
        m_db.close();
    }

    /**
     * Returns every sv_task_list row of one user across all levels of the tree, in no set order.
     * istaskreviewed and enableTask are not computed by this query, so those fields keep the
     * model's defaults.
     */
    public static List<TaskListModel> getAllSVLocalTask(long user_id) {
        List<TaskListModel> localTaskList = new ArrayList<>();
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // chidtaskcount holds the number of direct children of each row, where a child is an
            // sv_task_list row whose parent_id equals that row's task_id. Grandchildren are not
            // counted.
            String sql = "SELECT *,(SELECT count(*) FROM sv_task_list t1 WHERE t1.parent_id=t.task_id) as chidtaskcount FROM sv_task_list t WHERE t.user_id =" + user_id;
            Log.e("SQL", "@@@" + sql);
            cursor = m_db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    // The false argument is passed through to getSVTaskListModel as-is.
                    localTaskList.add(getSVTaskListModel(cursor, false));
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
        return localTaskList;
    }

    /**
     * Removes every sv_task_images row of one user, not a single image. It returns true whenever
     * the statement runs, even when no row matched, and false only when the statement throws.
     */
    public static boolean deleteImage(long user_id) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {
            m_db.execSQL("DELETE FROM sv_task_images WHERE user_id=" + user_id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            m_db.close();
        }
    }

    /**
     * Returns null both for empty input and for text that does not match yyyy-MM-dd HH:mm:ss, so
     * callers cannot tell the two cases apart.
     */
    private static Date getMyDate(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        // SimpleDateFormat is lenient by default and uses the device time zone, so an out-of-range
        // field such as minute 75 rolls into the next hour instead of failing. parse reads from
        // the start of the text and ignores anything after the seconds, such as a fraction.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses date, adds seconds to it and formats the result in the same pattern. For example, "…
     * 10:00:00" with 90 gives "… 10:01:30", and negative seconds move the time back. If date is
     * null or does not match the pattern, the result is the empty string.
     */
    public static String getCurrentTimeStamp(String date, long seconds) {
        CharSequence formatdate = "";
        try {
            // Uses the same pattern and default time zone as getMyDate, so the returned text can
            // be stored beside the other dates and parsed back by getMyDate.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(date));
            // seconds is a long, so 1000 * seconds is computed in long arithmetic.
            formatdate = sdf.format(new Date(c.getTimeInMillis() + (1000 * seconds)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return formatdate.toString();
    }

    /**
     * Returns the sv_task_images rows of one task with their stored date and path; user_id is not
     * mapped.
     */
    public static List<ImageModel> getImages(long task_id) {
        List<ImageModel> localTaskList = new ArrayList<>();
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM sv_task_images WHERE task_id=" + task_id;
            Log.e("SQL", "@@@" + sql);
            cursor = m_db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    ImageModel detail = new ImageModel();
                    detail.setSr_id(cursor.getLong(cursor.getColumnIndex("sr_id")));
                    detail.setTask_id(cursor.getLong(cursor.getColumnIndex("task_id")));
                    detail.setTask_date(cursor.getString(cursor.getColumnIndex("task_date")));
                    detail.setImage_path(cursor.getString(cursor.getColumnIndex("image_path")));
                    localTaskList.add(detail);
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
        return localTaskList;
    }

    /**
     * Returns the incomplete task with the earliest start_date_system among tasks that no row
     * names as parent_id, so only leaf tasks qualify. Returns null when no such row exists or the
     * query fails.
     */
    public static TaskListModel getLowestChildTaskDetail() {
        TaskListModel detail = null;
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        // is_task_complete is compared with the text '0', which the column's numeric affinity
        // turns into 0 first. A NULL parent_id in any row makes the NOT IN test unknown for every
        // candidate, and then nothing is returned.
        try {
            // The two literals are joined with no space between them.
            String sql = "SELECT * from task_list WHERE is_task_complete = '0' AND task_id NOT IN (SELECT parent_id FROM task_list)" + "ORDER BY start_date_system ASC LIMIT 1";
            Log.e("SQL", "@@@" + sql);
            cursor = m_db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // getTaskListModel fills only the core columns, so location, area, the shift dates
                // and buffer_duration stay unset on the result.
                detail = getTaskListModel(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // the database is only closed together with an opened cursor
            if (cursor != null) {
                cursor.close();
                m_db.close();
            }
        }
        return detail;
    }

    /**
     * The result always starts with task_id itself, followed by its ancestors from nearest to
     * farthest. For example, if task 7 has parent 3 and task 3 has parent 0, the result is [7, 3].
     * For task_id 0 the loop never runs and the result is [0].
     */
    public static ArrayList<Long> getAllParentIDForTaskId(long task_id) {
        ArrayList<Long> localTaskList = new ArrayList<>();
        localTaskList.add(Long.valueOf(task_id));
        Cursor cursor = null;
        try {
            // walk up the parent chain until a task has no parent row
            while (task_id > 0) {
                String sql = "SELECT * FROM task_list WHERE task_id=" + task_id + " order by task_id DESC";
                Log.e("SQL", "@@@" + sql);
                // The database is reopened and a new cursor is made on each step of the walk.
                m_db = m_databaseHelper.getWritableDatabase();
                if (cursor != null) {
                    cursor.close();
                }
                cursor = m_db.rawQuery(sql, null);
                if (cursor == null || cursor.getCount() <= 0) {
                    break;
                }
                cursor.moveToFirst();
                // A parent_id of 0 ends the loop through the while condition, so 0 is never added
                // as an ancestor.
                task_id = cursor.getInt(cursor.getColumnIndex("parent_id"));
                if (task_id != 0) {
                    localTaskList.add(Long.valueOf(task_id));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // getWritableDatabase hands back the helper's cached database while it is still open,
            // so every pass above works on one connection, and this single close ends it.
            m_db.close();
        }
        return localTaskList;
    }

    /**
     * Rows whose type_id is 2 are excluded. The ids are returned as decimal strings.
     */
    public static List<String> getAllTaskIds() {
        List<String> list = new ArrayList<>();
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // A row whose type_id is NULL is also left out, because NULL <> 2 is not true.
            String sql = "SELECT task_id from task_list WHERE type_id <>2";
            Log.e("SQL", "@@@" + sql);
            cursor = m_db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    list.add(String.valueOf(cursor.getLong(cursor.getColumnIndex("task_id"))));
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
        return list;
    }

    /**
     * Returns the next free priority, one more than the current maximum. For example, a maximum of
     * 4 gives 5.
     */
    public static long getMaxPriority() {
        long priority = 0;
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // On an empty table MAX is NULL and NULL+1 is still NULL, so the value read below is
            // null and 0 is returned.
            String sql = "select MAX(task_priority)+1 as task_priority from task_list";
            Log.e("SQL", "@@@" + sql);
            cursor = m_db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The value is read as text and then parsed. Text that is not a whole number
                // throws NumberFormatException, which is caught below, and 0 is returned.
                String taskp = cursor.getString(cursor.getColumnIndex("task_priority"));
                if (!(taskp == null || TextUtils.isEmpty(taskp))) {
                    priority = Long.parseLong(taskp);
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
        return priority;
    }



    /**
     * Reads every supertask_list row into a model. An empty table or a failed query both give an
     * empty list, never null.
     */
    public static List<SuperTaskCustomModel> getNotification() {

        List<SuperTaskCustomModel> list = new ArrayList<>();
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM supertask_list";
            cursor = m_db.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    SuperTaskCustomModel model = new SuperTaskCustomModel();
                    model.setTask_id(cursor.getLong(cursor.getColumnIndex("task_id")));
                    model.setTask_name(cursor.getString(cursor.getColumnIndex("task_name")));
                    model.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                    // five_min_duration and ten_min_duration hold the epoch-millisecond times that
                    // insertNotification computed when the row was added.
                    model.setFive_min_duration(cursor.getLong(cursor.getColumnIndex("five_min_duration")));
                    // Integer flag columns are read as true only when the stored value equals 1.
                    model.setIsfive_min_notification(cursor.getInt(cursor.getColumnIndex("isfive_min_notification")) == 1);
                    // isten_min_upload is not read into the model.
                    model.setTen_min_duration(cursor.getLong(cursor.getColumnIndex("ten_min_duration")));
                    list.add(model);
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
        return list;
    }

    /**
     * Getting Parent id from task id
     */
    public static TaskListModel getParentIdFromTaskId(long task_id) {
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        TaskListModel taskListModel = null;
        try {
            // The whole row is mapped, not just parent_id. Location, area, notes, the shift dates
            // and buffer_duration are left unset.
            String query = "SELECT * FROM task_list WHERE task_id=" + task_id;
            Log.e("SQL", "@@@" + query);
            cursor = m_db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                taskListModel = new TaskListModel();
                taskListModel.setTask_id(cursor.getLong(cursor.getColumnIndex("task_id")));
                taskListModel.setParent_id(cursor.getLong(cursor.getColumnIndex("parent_id")));
                taskListModel.setTask_name(cursor.getString(cursor.getColumnIndex("task_name")));
                taskListModel.setStart_date_system(getMyDate(cursor.getString(cursor.getColumnIndex("start_date_system"))));
                taskListModel.setEnd_date_system(getMyDate(cursor.getString(cursor.getColumnIndex("end_date_system"))));
                taskListModel.setStart_date_user(getMyDate(cursor.getString(cursor.getColumnIndex("start_date_user"))));
                taskListModel.setEstimate_date_user(getMyDate(cursor.getString(cursor.getColumnIndex("estimate_date_user"))));
                taskListModel.setEnd_date_user(getMyDate(cursor.getString(cursor.getColumnIndex("end_date_user"))));
                taskListModel.setSystem_duration(cursor.getLong(cursor.getColumnIndex("system_duration")));
                taskListModel.setUser_duration(cursor.getLong(cursor.getColumnIndex("user_duration")));
                taskListModel.setIs_task_going_on(cursor.getInt(cursor.getColumnIndex("is_task_going_on")) == 1);
                taskListModel.setTrainning_id(cursor.getLong(cursor.getColumnIndex("trainning_id")));
                taskListModel.setTraining_video_name(cursor.getString(cursor.getColumnIndex("training_video_name")));
                taskListModel.setTraining_video_link(cursor.getString(cursor.getColumnIndex("training_video_link")));
                taskListModel.setType_id(cursor.getLong(cursor.getColumnIndex("type_id")));
                taskListModel.setIs_task_complete(cursor.getInt(cursor.getColumnIndex("is_task_complete")) == 1);
                taskListModel.setIs_sync(cursor.getInt(cursor.getColumnIndex("is_sync")) == 1);
                taskListModel.setTask_priority(cursor.getLong(cursor.getColumnIndex("task_priority")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed only when a cursor was obtained. If rawQuery throws before a
            // cursor exists, the connection stays open.
            if (cursor != null) {
                cursor.close();
                m_db.close();
            }
        }
        return taskListModel;
    }

    /**
     * Get list of id which are parent id of given task id
     */
    public static ArrayList<Long> getParentIdToUpdateEndDateWithTaskIdIs(long parent_id, long task_id) {
        // The first entry is always the parent_id passed in, even if the loop never runs. Because
        // of that, a call with parent_id 0 returns a single-item list holding 0.
        ArrayList<Long> list = new ArrayList<>();
        list.add(parent_id);

        Cursor cursor = null;
        try {
            // Each pass adds task_id to the result and then reads that row to move one level up.
            // The loop ends when parent_id reaches zero or below, when task_id is not the last
            // child, or when no row matches.
            while ((parent_id > 0) && isThisTaskIdLastChildOfParentWithTaskId(parent_id, task_id)) {
                // The loop condition calls isThisTaskIdLastChildOfParentWithTaskId as (parent_id,
                // task_id), and that method takes the task first. Each pass therefore asks whether
                // parent_id is the highest task_id among the rows whose parent is task_id, and
                // only then adds task_id here.
                list.add(task_id);
                String query = "SELECT task_id,parent_id FROM task_list WHERE task_id=" + task_id;
                Log.e("SQL", "@@@" + query);
                m_db = m_databaseHelper.getWritableDatabase();
                if (cursor != null) {
                    cursor.close();
                }
                cursor = m_db.rawQuery(query, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The two ids are swapped on purpose: the row's own id becomes the next
                    // parent_id and its parent becomes the next task_id. For a row with task_id 7
                    // and parent_id 3, the next check is whether 7 is the last child of parent 3.
                    parent_id = cursor.getInt(cursor.getColumnIndex("task_id"));
                    task_id = cursor.getInt(cursor.getColumnIndex("parent_id"));
                    continue;
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // If parent_id starts at zero or below, or the first last-child check fails, m_db is
            // only whatever an earlier call left there. Closing it then depends on that earlier
            // state, and if m_db was never set, the close call throws outside the try.
            m_db.close();
        }
        return list;
    }

    /**
     * For given task return the task and its parent tasks for which we need to update start date
     */
    public static ArrayList<TaskListModel> getParentIdToUpdateStartDate(TaskListModel currentTask) {
        ArrayList<TaskListModel> list = new ArrayList<>();
        // The task that was passed in always comes first, followed by its ancestors from nearest
        // to the root, so the list is never empty.
        list.add(currentTask);
        long task_id = currentTask.getParent_id();

        // This walks up one ancestor per pass until it reaches a parent_id of zero or below. Each
        // pass opens and closes the database through getParentIdFromTaskId. A cycle in parent_id
        // values would keep this loop running forever.
        while (task_id > 0) {
            TaskListModel parentTask = getParentIdFromTaskId(task_id);
            if (parentTask != null) {
                task_id = parentTask.getParent_id();
                list.add(parentTask);
            } else {
                // parent row is missing, stop walking up the chain
                break;
            }
        }
        return list;
    }

    /**
     * Each image_path row for the task becomes one ImageModel. When there are no rows the list is
     * empty.
     */
    public static ArrayList<com.nortetro.swipetask.model.Responce.ImageModel> getQIImages(long task_id) {
        ArrayList<com.nortetro.swipetask.model.Responce.ImageModel> list = new ArrayList<>();
        Cursor cursor = null;
        m_db = m_databaseHelper.getWritableDatabase();
        try {
            String query = "SELECT * FROM sv_qi_images WHERE task_id=" + task_id;
            Log.e("SQL", "@@@" + query);
            cursor = m_db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    com.nortetro.swipetask.model.Responce.ImageModel taskListModel = new com.nortetro.swipetask.model.Responce.ImageModel();
                    // Only image_path is copied; qi_id, task_date and user_id stay in the table.
                    taskListModel.setImage(cursor.getString(cursor.getColumnIndex("image_path")));
                    list.add(taskListModel);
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
        return list;
    }

    /**
     * Returns the first qi_task_rating row for task_id together with its images, or null when no
     * row matches.
     */
    public static QILocalDataModel getQITask(long task_id) {
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        QILocalDataModel qiModel = null;
        try {
            // task_id is the INTEGER PRIMARY KEY of qi_task_rating, so at most one row can match.
            String query = "SELECT * FROM qi_task_rating WHERE task_id=" + task_id;
            Log.e("SQL", "@@@" + query);
            cursor = m_db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();


                qiModel = new QILocalDataModel();
                qiModel.setQi_id(cursor.getLong(cursor.getColumnIndex("qi_id")));
                qiModel.setTask_id(cursor.getLong(cursor.getColumnIndex("task_id")));
                qiModel.setClientInspectorName(cursor.getString(cursor.getColumnIndex("clientInspectorName")));
                qiModel.setClientInspectorlocation(cursor.getString(cursor.getColumnIndex("clientInspectorlocation")));
                qiModel.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));
                qiModel.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                // This opens the database again while the outer cursor is still open. getQIImages
                // closes m_db in its finally block, and the finally block here then closes it a
                // second time.
                qiModel.setmImageList(getQIImages(task_id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                m_db.close();
            }
        }
        return qiModel;
    }

    /**
     * Gives back the first sv_task_list row for task_id, mapped by getTaskListModel, or null when
     * no row matches.
     */
    private static TaskListModel getSVTaskDetail(long task_id) {
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        TaskListModel taskListModel = null;
        try {
            String query = "SELECT * FROM sv_task_list WHERE task_id=" + task_id;
            Log.e("SQL", "@@@" + query);
            cursor = m_db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                taskListModel = getTaskListModel(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                m_db.close();
            }
        }
        return taskListModel;
    }

    /**
     * Lists the child rows of parent_id that belong to user_id, ordered by start_date_system. The
     * ids are concatenated into the SQL as numbers.
     */
    public static List<TaskListModel> getSVTaskList(long parent_id, long user_id) {
        List<TaskListModel> list = new ArrayList<>();
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // istaskreviewed is 0 when this row's rating is zero or below, or when any direct
            // child has a rating of zero or below; otherwise it is 1. A task with no children and
            // a positive rating gives 1.
            String query = "SELECT *,(SELECT CASE WHEN rating<=0 THEN 0 ELSE CASE " +
                    "WHEN  " +
                    "(SELECT count(task_id) FROM sv_task_list WHERE task_id=t.task_id AND rating <= 0) > 0 THEN 0 " +
                    "WHEN " +
                    "((SELECT count(task_id) FROM sv_task_list WHERE  parent_id=t.task_id AND rating <= 0) < 0 AND (SELECT count(task_id) FROM sv_task_list WHERE  parent_id=t.task_id AND rating > 0)) > 0 THEN 0 " +
                    "WHEN " +
                    "(SELECT count(task_id) FROM sv_task_list WHERE t.task_id=parent_id AND rating <= 0) > 0 THEN 0 ELSE 1 END END) as istaskreviewed," +
                    "(SELECT count(*) FROM sv_task_list t1 WHERE t1.parent_id=t.task_id) as chidtaskcount," +
                    "(SELECT CASE t.start_date_system WHEN (SELECT start_date_system FROM sv_task_list t2 WHERE t2.parent_id=t.parent_id ORDER BY start_date_system ASC LIMIT 1) THEN 1 ELSE 0 END) as  enableTask " +
                    "FROM sv_task_list t WHERE t.user_id=" + user_id + " AND t.parent_id=" + parent_id + " ORDER BY t.start_date_system";
            // enableTask compares each row with the earliest start_date_system among all rows that
            // share its parent_id, whichever user they belong to. SQLite sorts NULL first in ASC,
            // so one sibling without a start makes the subquery NULL and no row gets 1. A row with
            // a NULL start also gets 0, because CASE on NULL matches no WHEN.
            Log.e("SQL", "@@@" + query);
            cursor = m_db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    TaskListModel taskListModel = new TaskListModel();
                    taskListModel.setTask_id(cursor.getLong(cursor.getColumnIndex("task_id")));
                    // istaskreviewed is the 0 or 1 produced by the CASE in the query.
                    taskListModel.setIstaskreviewed(cursor.getInt(cursor.getColumnIndex("istaskreviewed")));
                    taskListModel.setParent_id(cursor.getLong(cursor.getColumnIndex("parent_id")));
                    taskListModel.setTask_name(cursor.getString(cursor.getColumnIndex("task_name")));
                    taskListModel.setStart_date_system(getMyDate(cursor.getString(cursor.getColumnIndex("start_date_system"))));
                    taskListModel.setEnd_date_system(getMyDate(cursor.getString(cursor.getColumnIndex("end_date_system"))));
                    taskListModel.setStart_date_user(getMyDate(cursor.getString(cursor.getColumnIndex("start_date_user"))));
                    taskListModel.setEnd_date_user(getMyDate(cursor.getString(cursor.getColumnIndex("end_date_user"))));
                    taskListModel.setStart_shift_date(getMyDate(cursor.getString(cursor.getColumnIndex("start_shift_date"))));
                    taskListModel.setEnd_shift_date(getMyDate(cursor.getString(cursor.getColumnIndex("end_shift_date"))));
                    taskListModel.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                    taskListModel.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));
                    taskListModel.setActual_duration(cursor.getString(cursor.getColumnIndex("actual_duration")));
                    // chidtaskcount is the number of direct children of the row, as spelled in the
                    // query alias.
                    taskListModel.setChildTaskCount(cursor.getInt(cursor.getColumnIndex("chidtaskcount")));
                    taskListModel.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                    taskListModel.setArea(cursor.getString(cursor.getColumnIndex("area")));
                    taskListModel.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));
                    taskListModel.setEnableTask(cursor.getInt(cursor.getColumnIndex("enableTask")));
                    list.add(taskListModel);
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
        return list;
    }

    /**
     * Maps a single row of the getSVTaskList query. The cursor must already be positioned on a row
     * and must provide chidtaskcount, and also enableTask when the enableTask flag is true. If any
     * column is missing, the exception is caught and a partly filled model is returned.
     */
    private static TaskListModel getSVTaskListModel(Cursor cursor, boolean enableTask) {
        TaskListModel taskListModel = null;
        try {
            taskListModel = new TaskListModel();
            taskListModel.setTask_id(cursor.getLong(cursor.getColumnIndex("task_id")));
            taskListModel.setParent_id(cursor.getLong(cursor.getColumnIndex("parent_id")));
            taskListModel.setTask_name(cursor.getString(cursor.getColumnIndex("task_name")));
            taskListModel.setStart_date_system(getMyDate(cursor.getString(cursor.getColumnIndex("start_date_system"))));
            taskListModel.setEnd_date_system(getMyDate(cursor.getString(cursor.getColumnIndex("end_date_system"))));
            taskListModel.setStart_date_user(getMyDate(cursor.getString(cursor.getColumnIndex("start_date_user"))));
            taskListModel.setEnd_date_user(getMyDate(cursor.getString(cursor.getColumnIndex("end_date_user"))));
            taskListModel.setStart_shift_date(getMyDate(cursor.getString(cursor.getColumnIndex("start_shift_date"))));
            taskListModel.setEnd_shift_date(getMyDate(cursor.getString(cursor.getColumnIndex("end_shift_date"))));
            taskListModel.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
            taskListModel.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));
            taskListModel.setActual_duration(cursor.getString(cursor.getColumnIndex("actual_duration")));
            taskListModel.setChildTaskCount(cursor.getInt(cursor.getColumnIndex("chidtaskcount")));
            taskListModel.setLocation(cursor.getString(cursor.getColumnIndex("location")));
            taskListModel.setArea(cursor.getString(cursor.getColumnIndex("area")));
            taskListModel.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));
            if (enableTask) {
                taskListModel.setEnableTask(cursor.getInt(cursor.getColumnIndex("enableTask")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskListModel;
    }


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
                // count(task_id) counts every row with a non-null task_id. totaltask therefore
                // differs from opentask plus completedtask when is_task_complete holds a value
                // other than 0 or 1.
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
            // The first argument is the later time, and callers pass end then start. For example,
            // an end of 10:30:00 and a start of 09:00:00 give 5400, and swapping them gives -5400.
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

                // mintaskid is read as text only to test it for NULL; the fields below come from
                // the task_id and other columns of the same row.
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
                    // issue holds the flag that taskEndWithTaskId writes, 1 when the task ended
                    // with an issue and 0 otherwise.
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
                    // estimated_hours is read as a long, so a stored 1.5 comes back as 1.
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
                // count(*) without GROUP BY returns one row even on an empty table, so this reads
                // 0 rather than finding no row.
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

            // MAX compares end_date_user as text. For values in the yyyy-MM-dd HH:mm:ss form that
            // getMyDate parses, the fields run from year to second at fixed width, so the largest
            // text is also the latest time; for example, "… 09:05:00" beats "… 08:59:59".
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



    /**
     * Returns the children of parentId with several computed flags. isPostTask chooses between the
     * two queries described inside. Both queries order rows the same way at the top: rows with a
     * nonzero task_priority come first, lowest priority first, and the rows with priority 0
     * follow.
     */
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


            // In ORDER BY, t.task_priority = 0 yields 0 for a nonzero priority and 1 for zero.
            // Priorities 2, 0 and 1 therefore come out as 1, 2, 0. Within equal priority, type 1
            // rows sort after the others because t.type_id = 1 is 1 for them. Remaining ties fall
            // to start_date_system and then task_id.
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
                    // buffer_duration is the value written by
                    // updateStartDateTimeForTaskWithTaskArray: seconds from the first recorded
                    // start for a leaf, and the sum over the children for a parent.
                    obj.setBufferDuration(cur.getLong(cur.getColumnIndex("buffer_duration")));
                    obj.setLocation(cur.getString(cur.getColumnIndex("location")));
                    obj.setArea(cur.getString(cur.getColumnIndex("area")));
                    obj.setStart_shift_date(getMyDate(cur.getString(cur.getColumnIndex("start_shift_date"))));
                    obj.setEnd_shift_date(getMyDate(cur.getString(cur.getColumnIndex("end_shift_date"))));
                    obj.setNotes(cur.getString(cur.getColumnIndex("notes")));
                    // ongoingtaskdate comes from the row with the latest start_date_user. SQLite
                    // sorts NULL last in DESC, so a started row wins whenever one exists. If no
                    // task has started, some unstarted row is picked, and the value is that row's
                    // end_date_user, or NULL, which gives a null date, when it has none.
                    obj.setOnGoingTaskStartDate(getMyDate(cur.getString(cur.getColumnIndex("ongoingtaskdate"))));
                    // completedtaskcount is NULL when the row has no completed children, because
                    // of the GROUP BY. getInt then reads it as 0.
                    obj.setCompletedtaskcount(cur.getInt(cur.getColumnIndex("completedtaskcount")));
                    // isneedtochangenavigationbar is 1 as soon as any task sharing this row's
                    // parent_id, the row itself included, has a user start time, and 1 maps to
                    // true.
                    obj.setToolBarColor(cur.getInt(cur.getColumnIndex("isneedtochangenavigationbar")) == 1 ? true : false);
                    obj.setChildTaskCount(cur.getInt(cur.getColumnIndex("chidtaskcount")));
                    obj.setEnableTask(cur.getInt(cur.getColumnIndex("enableTask")));
                    // nfc_location_id is the value that insertTask_List stored from the
                    // location_id custom field, and the NFC lookup methods match on it.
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
            // As in getTaskListModel, the instance made at the declaration is replaced at once, so
            // even a failure returns a non-null model holding the fields set so far.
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
            // estimated_hours is read as a long, so a stored 2.5 becomes 2.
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
                    // reviewer_id, rating_id and ratingdatetime_id hold the custom field ids that
                    // insertSVTask_List saved, not rating values.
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



	/**
	 * Writes a category list as multi-row INSERT OR IGNORE statements of up to 50 rows each. OR
	 * IGNORE in the statement overrides the table's ON CONFLICT ROLLBACK. A category_id that is
	 * already stored keeps its old name, and a repeated id within one batch is skipped instead of
	 * failing the batch.
	 */
	public static void insertCategory(List<CategoryData> task_list) {
		m_db = m_databaseHelper.getWritableDatabase();

		try {

			Query queryJML = new Query();
			for (int i = 0; i < task_list.size(); i++) {
				CategoryData model = task_list.get(i);

				// rows are sent in batches of 50 per INSERT statement
				if (queryJML.count == 50) {
					queryJML.count = 0;
					// A full batch is queued before the next row opens a new one. For 120
					// categories the batches hold 50, 50 and 20 rows, and the last one is queued
					// when the final element is reached.
					queryJML.taskList.add(queryJML.querytaskbasicinfo);
					queryJML.querytaskbasicinfo = "";
				}
				queryJML.count++;
				long id = model.getId();
				// String.valueOf turns a null name into the text null. Doubling the quotes keeps a
				// name such as Men's Room inside its SQL literal.
				String category_name = String.valueOf(model.getCategory()).replace("'", "''");

				if (TextUtils.isEmpty(queryJML.querytaskbasicinfo)) {
					queryJML.querytaskbasicinfo = "INSERT OR IGNORE INTO task_category (category_id,category_name)"
							+ "VALUES("

							+ id
							+ ","
							+ "'"
							+ category_name
							+ "')";

				} else {

					queryJML.querytaskbasicinfo = queryJML.querytaskbasicinfo
							+ "," + "(" + id + "," + "'" + category_name + "')";

				}
				if ((task_list.size() - 1) == i) {
					queryJML.taskList.add(queryJML.querytaskbasicinfo);
				}

			}

			// An empty input list queues nothing, so no statement runs. A failing statement stops
			// the loop, and the batches that already ran stay inserted.
			if (queryJML.taskList.size() > 0) {
				for (int i = 0; i < queryJML.taskList.size(); i++) {
					Logger.e("@@@ " + queryJML.taskList.get(i));
					m_db.execSQL(queryJML.taskList.get(i));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			m_db.close();
		}
	}


	/**
	 * Stores one QI image row stamped with the current timestamp from MyUtils. The user_id column
	 * receives whatever the caller passes; saveQI passes its type argument here.
	 */
	public static void insertIQImages(long qi_id, long task_id,
			String image_path, int user_id) {
		m_db = m_databaseHelper.getWritableDatabase();

		try {
			String current_date = MyUtils.getCurrentTimeStamp();
			ContentValues map = new ContentValues();
			map.put("qi_id", qi_id);
			map.put("task_id", task_id);
			map.put("task_date", current_date);
			map.put("image_path", image_path);
			map.put("user_id", user_id);

			// insert returns -1 instead of throwing when the row cannot be written, so a failure
			// here leaves no trace beyond the missing row.
			m_db.insert("sv_qi_images", null, map);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			m_db.close();
		}
	}
	
	
	
	
	/**
	 * Stores one image row for a task. task_date is the caller's text, and deleteAllImages keeps
	 * the table only while the first row's value begins with today's date text, so the value must
	 * start with the date in that form.
	 */
	public static void insertImages(long task_id,
			String image_path, long user_id,String current_date) {
		m_db = m_databaseHelper.getWritableDatabase();

		try {
			ContentValues map = new ContentValues();
			map.put("task_id", task_id);
			map.put("task_date", current_date);
			map.put("image_path", image_path);
			map.put("user_id", user_id);

			m_db.insert("sv_task_images", null, map);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			m_db.close();
		}
	}
	

	/**
	 * Adds a supertask_list row for a task unless a row with that task_id already exists. Repeated
	 * calls for the same task therefore keep the first row and its times.
	 */
	public static void insertNotification(NotificationModel notificationModel) {
		m_db = m_databaseHelper.getWritableDatabase();

		Cursor data_cursor = null;

		try {

			String query_get = "SELECT * FROM supertask_list WHERE task_id = "
					+ notificationModel.getTask_id();

			data_cursor = m_db.rawQuery(query_get, null);
			// An existing row leaves everything unchanged, including its stored times and flags.
			if (data_cursor != null && data_cursor.getCount() > 0) {

			} else {
				String query_insert = "INSERT INTO supertask_list (task_id,task_name,subject,five_min_duration,isfive_min_notification,ten_min_duration,isten_min_upload)"
						+ " VALUES (" + notificationModel.getTask_id() + ",'"
						+ String.valueOf(notificationModel.getTitle()).replace("'", "''") + "','"
						+ String.valueOf(notificationModel.getSubject()).replace("'", "''") + "',";
				// Both times are absolute epoch milliseconds. Normally they are now plus 5 and 10
				// minutes, so a current time T gives T+300000 and T+600000. With
				// Constant.isChangeTime set they are now plus 1 and 2 minutes.
				long current_date_start = 0, current_date_end = 0;

				if (Constant.isChangeTime) {
					current_date_start = new Date(
							System.currentTimeMillis() + 60000).getTime();
					current_date_end = new Date(
							System.currentTimeMillis() + 120000).getTime();

				} else {
					current_date_start = new Date(System.currentTimeMillis()
							+ (5 * 60 * 1000)).getTime();
					current_date_end = new Date(
							System.currentTimeMillis() + (10 * 60 * 1000))
							.getTime();
				}

				// Both flags start at 0. updateTaskWithFiveMin later sets the five-minute flag to
				// 1, and getNotification reads it back as true.
				query_insert = query_insert + current_date_start + "," + 0
						+ "," + current_date_end + "," + 0 + ")";

				Logger.e("@@@@@ SQL :" + query_insert);
				
				m_db.execSQL(query_insert);

				Logger.e("@@@@@ INSERT SUPER TASK :");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (data_cursor != null) {
				data_cursor.close();
			}
			m_db.close();
		}
	}


	/**
	 * Collects image paths from each task's attachments and stores them one row at a time through
	 * insertImages, which opens and closes the database for each image. All rows share one
	 * timestamp taken before the loop.
	 */
	public static void insertSVTaskImage_List(
			List<TaskDetailModel> task_list, int user_id) {
		String current_date = MyUtils.getCurrentTimeStamp();

		for (int i = 0; i < task_list.size(); i++) {
			List<ImageDataModel> model = task_list.get(i).getAttachments();
			if (model != null) {
				String path = "";

				for (int j = 0; j < model.size(); j++) {

					String directory = "";
					String filename = "";
					if (model.get(j).getUrl() != null
							&& !TextUtils.isEmpty((model.get(j).getUrl()))) {
						directory = model.get(j).getUrl();
					}
					if (model.get(j).getFile() != null
							&& !TextUtils.isEmpty((model.get(j).getFile()))) {
						filename = model.get(j).getFile();
					}

					// Only attachments with both a url and a file produce a row. The two parts are
					// joined as they are, with no separator added, so url "dir/" and file "a.jpg"
					// give "dir/a.jpg".
					if (filename != null && !TextUtils.isEmpty(filename)) {
						if (directory != null && !TextUtils.isEmpty(directory)) {

							path = directory + filename;

							insertImages(task_list.get(i).getTask_id(), path,
									user_id, current_date);
						}
					}
				}

			}
		}
	}
	
	
	/**
	 * Writes review copies of tasks into sv_task_list and sv_task_list_detail for one user, 50
	 * rows per statement. INSERT OR REPLACE deletes an already stored task_id and writes it again,
	 * so columns outside the list, such as is_sync, return to their defaults. A row changed by
	 * updateRatingWithRate and not yet synced then gets is_sync 1 and the rating from the incoming
	 * custom fields.
	 */
	public static void insertSVTask_List(List<TaskDetailModel> task_list,
			int user_id) {
		m_db = m_databaseHelper.getWritableDatabase();

		try {

			Query queryJML = new Query();
			for (int i = 0; i < task_list.size(); i++) {
				TaskDetailModel model = task_list.get(i);

				// rows are sent in batches of 50 per INSERT statement
				if (queryJML.count == 50) {
					queryJML.count = 0;
					queryJML.taskList.add(queryJML.querytaskbasicinfo);
					queryJML.taskDetailList.add(queryJML.querytaskdetailedinfo);
					queryJML.querytaskbasicinfo = "";
					queryJML.querytaskdetailedinfo = "";
				}
				queryJML.count++;
				long task_id = model.getTask_id();
				long parent_id = 0;
				if (model.getParent() != null) {
					parent_id = model.getParent().getId();
				}
				String task_name = "";
				if (model.getSubject() != null) {
					task_name = model.getSubject().replaceAll("'", "''");
				}
				
				String notes = "";

				if (model.getJournals() != null
						&& model.getJournals().size() > 0) {
					// Only the first journal's notes are used. A journal whose notes are null
					// throws here, and because no statement runs before the loop ends, the outer
					// catch leaves every row of the list unwritten.
					notes = model.getJournals().get(0).getNotes()
							.replaceAll("'", "''");
				}
				

				String start_date_system = null, end_date_system = null;
				String start_date_user = null, end_date_user = null;
				String start_shift_date = null, end_shift_date = null;

				String actual_duration = "";
				String location = "";
				String area = "";
				float rating = 0;
				String ratingdatetime = null;

				long shift_id = 0;
				String shift_name = "";
				long task_type_id = 0;
				String task_type_name = "";
				

				long actualstartdate_time = 0;
				long actualenddate_time = 0;
				long actualduration = 0;
				long reviewer_id = 0;
				long rating_id = 0;
				long ratingdatetime_id = 0;

				if (model.getCustom_fields() != null) {
					// Every field name must be non-null. The tasktype, location and area values
					// must also be non-null, because replace is called on them directly. A null in
					// any of these throws and writes nothing for the whole list, whereas shift
					// goes through String.valueOf and stores the text null instead.
					for (int j = 0; j < model.getCustom_fields().size(); j++) {

						if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("training video")) {
							long training_video_id = 0;
							String training_video_name = "";
							String training_video_value = "";
							training_video_id = model.getCustom_fields()
									.get(j).getId();
							training_video_name = model.getCustom_fields()
									.get(j).getName()
									.replaceAll("'", "''");
							training_video_value = model.getCustom_fields()
									.get(j).getValue();
							

						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase().equalsIgnoreCase("shift")) {
							shift_id = model.getCustom_fields().get(j)
									.getId();
							shift_name = String.valueOf(model.getCustom_fields().get(j)
									.getValue()).replace("'", "''");
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("tasktype")) {
							task_type_id = model.getCustom_fields().get(j)
									.getId();
							task_type_name = model.getCustom_fields().get(j)
									.getValue().replace("'", "''");

							if (!task_type_name.toLowerCase()
									.equalsIgnoreCase(
											"Periodic".toLowerCase())) {
								task_type_name.toLowerCase()
										.equalsIgnoreCase(
												"Supertask".toLowerCase());
							}

						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("start_timestamp")) {
							
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								start_date_user = MyUtils.getCurrentDate()
										+ " "
										+ model.getCustom_fields().get(j)
												.getValue() + ":00";
							}
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("end_timestamp")) {
							
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								end_date_user = MyUtils.getCurrentDate()
										+ " "
										+ model.getCustom_fields().get(j)
												.getValue() + ":00";
							}
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("actualend_timestamp")) {
							actualenddate_time = model.getCustom_fields()
									.get(j).getId();
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								end_date_system = MyUtils.getCurrentDate()
										+ " "
										+ model.getCustom_fields().get(j)
												.getValue() + ":00";
							}
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("actualstart_timestamp")) {
							actualstartdate_time = model.getCustom_fields()
									.get(j).getId();
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								start_date_system = MyUtils.getCurrentDate()
										+ " "
										+ model.getCustom_fields().get(j)
												.getValue()+":00";
							}
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("actualduration")) {
							actualduration = model.getCustom_fields().get(j)
									.getId();
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								actual_duration = model.getCustom_fields().get(
										j).getValue().replace("'", "''");
							}
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase().equalsIgnoreCase("location")) {
							location = model.getCustom_fields().get(j)
									.getValue().replaceAll("'", "''");
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase().equalsIgnoreCase("area")) {
							area = model.getCustom_fields().get(j).getValue()
									.replaceAll("'", "''");
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("shift_startTime")) {
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {

								start_shift_date = MyUtils.getCurrentDate()
										+ " "
										+ model.getCustom_fields().get(j)
												.getValue()+":00";
							}
						} else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("shift_endtime")) {
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								end_shift_date = MyUtils.getCurrentDate()
										+ " "
										+ model.getCustom_fields().get(j)
												.getValue()+":00";
							}
						}
						else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("rating")) {
							rating_id=model.getCustom_fields().get(j).getId();
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								// A rating that is not a number throws NumberFormatException. It
								// is not caught per field, so the whole call writes nothing.
								rating = Float.parseFloat(model.getCustom_fields().get(j).getValue());
							}
						}
						else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("reviewer_id")) {
							reviewer_id=model.getCustom_fields().get(j).getId();
						}
						else if (model.getCustom_fields().get(j).getName()
								.toLowerCase()
								.equalsIgnoreCase("rating_datetime")) {
							ratingdatetime_id=model.getCustom_fields().get(j).getId();
							if (!TextUtils.isEmpty(model.getCustom_fields()
									.get(j).getValue())) {
								ratingdatetime = model.getCustom_fields().get(j).getValue();
							}
						}
						
					}
				}
				long diff = 0;
				if (!TextUtils.isEmpty(start_date_user)
						&& !TextUtils.isEmpty(end_date_user)) {
					diff = getSystemDuration(end_date_user, start_date_user);
				}

				long project_id = 0;
				String project_name = "";
				if (model.getProject() != null) {
					project_id = model.getProject().getId();
					project_name = model.getProject().getName()
							.replaceAll("'", "''");
				}
				
				
				long tracker_id = 0;
				String tracker_name = "";
				if (model.getTracker() != null) {
					tracker_id = model.getTracker().getId();
					tracker_name = model.getTracker().getName()
							.replaceAll("'", "''");
				}
				
				
				long status_id = 0;
				String status_name = "";
				if (model.getStatus() != null) {
					status_id = model.getStatus().getId();
					status_name = model.getStatus().getName()
							.replaceAll("'", "''");
				}
				
				long priority_id = 0;
				String priority_name = "";
				if (model.getPriority() != null) {
					priority_id = model.getPriority().getId();
					priority_name = model.getPriority().getName();
				}
				long author_id = 0;
				String author_name = "";
				if (model.getAuthor() != null) {
					author_id = model.getAuthor().getId();
					author_name = model.getAuthor().getName()
							.replaceAll("'", "''");
				}
				
				
				String description = "";
				if (model.getDescription() != null) {
					description = model.getDescription().replaceAll("'", "''");
				}
				
				float estimated_hours = 0;
				if (model.getEstimated_hours() != 0
						|| model.getEstimated_hours() != 0) {
					estimated_hours = (float) model.getEstimated_hours();
				}
				
				// A missing date stays null and is later concatenated as the bare word null, which
				// SQLite reads as NULL. A present date is wrapped in quotes with its inner quotes
				// doubled, so "… 09:00:00" becomes '… 09:00:00'.
				if(start_date_user==null){
					start_date_user=null;
				}else{
					start_date_user="'"+start_date_user.replace("'", "''")+"'";
					
				}
				
				if(end_date_user==null){
					end_date_user=null;
				}else{
					end_date_user="'"+end_date_user.replace("'", "''")+"'";
					
				}
				
				if(start_date_system==null){
					start_date_system=null;
				}else{
					start_date_system="'"+start_date_system.replace("'", "''")+"'";
					
				}
				
				if(end_date_system==null){
					end_date_system=null;
				}else{
					end_date_system="'"+end_date_system.replace("'", "''")+"'";
					
				}
				
				if(start_shift_date==null){
					start_shift_date=null;
				}else{
					start_shift_date="'"+start_shift_date.replace("'", "''")+"'";
					
				}
				
				if(end_shift_date==null){
					end_shift_date=null;
				}else{
					end_shift_date="'"+end_shift_date.replace("'", "''")+"'";
					
				}
				
				if(ratingdatetime==null){
					ratingdatetime=null;
				}else{
					ratingdatetime="'"+ratingdatetime.replace("'", "''")+"'";
					
				}

				if (TextUtils.isEmpty(queryJML.querytaskbasicinfo)) {
					// The values follow a different order from the column list. The *_user
					// variables fill start_date_system and end_date_system, and the *_system
					// variables fill start_date_user and end_date_user. As a result, the planned
					// times from start_timestamp and end_timestamp land in the system columns and
					// the actual times in the user columns. rating is written as a float literal
					// such as 4.5.
					queryJML.querytaskbasicinfo = "INSERT OR REPLACE INTO sv_task_list (task_id, parent_id, task_name, start_date_system, end_date_system, start_date_user, end_date_user, start_shift_date, end_shift_date, rating, actual_duration, location, area, user_id, notes, ratingdatetime)"
							+ "VALUES ("

							+ task_id + "," + parent_id + "," + "'" + task_name
							+ "'," + start_date_user + "," + end_date_user
							+ "," + start_date_system + "," + end_date_system + ","
							+ start_shift_date + "," + end_shift_date + ","
							+ rating+ "," + "'" + actual_duration + "'," + "'"
							+ location + "'," + "'" + area + "'," + user_id
							+ "," + "'" + notes + "'," + ratingdatetime+ ")";

					// The detail row stores the custom field ids for the actual start, end and
					// duration and for reviewer, rating and rating time, alongside the project,
					// shift and task type.
					queryJML.querytaskdetailedinfo = "INSERT OR REPLACE INTO sv_task_list_detail (task_id, project_id, project_name, shift_id, shift_name, task_type_id, task_type_name, actual_start_time_stamp_id, actual_end_time_stamp_id, actual_duration_id,reviewer_id,rating_id,ratingdatetime_id)"
							+ " VALUES ("

							+ task_id + "," + project_id + "," + "'"
							+ project_name + "'," + shift_id + "," + "'"
							+ shift_name + "'," + task_type_id + "," + "'"
							+ task_type_name + "'," + actualstartdate_time
							+ "," + actualenddate_time + "," + actualduration+ "," + reviewer_id + ","
							+ rating_id + "," + ratingdatetime_id+ ")";

				} else {
					queryJML.querytaskbasicinfo = queryJML.querytaskbasicinfo
							+ ","
							+ "("

							+ task_id + "," + parent_id + "," + "'" + task_name
							+ "'," + start_date_user + "," + end_date_user
							+ "," + start_date_system + "," + end_date_system + ","
							+ start_shift_date + "," + end_shift_date + ","
							+ rating + "," + "'" + actual_duration + "'," + "'"
							+ location + "'," + "'" + area + "'," + user_id
							+ "," + "'" + notes + "'," + ratingdatetime + ")";

					queryJML.querytaskdetailedinfo = queryJML.querytaskdetailedinfo
							+ ","
							+ "("

							+ task_id + "," + project_id + "," + "'"
							+ project_name + "'," + shift_id + "," + "'"
							+ shift_name + "'," + task_type_id + "," + "'"
							+ task_type_name + "'," + actualstartdate_time
							+ "," + actualenddate_time + "," + actualduration+ "," + reviewer_id + ","
							+ rating_id + "," + ratingdatetime_id+ ")";

				}

				if ((task_list.size() - 1) == i) {
					queryJML.taskList.add(queryJML.querytaskbasicinfo);
					queryJML.taskDetailList
							.add(queryJML.querytaskdetailedinfo);
				}

			}

			// Each index pairs a task batch with the detail batch built from the same rows. The
			// task rows are written first, and a failure stops the loop after the batches that
			// already ran.
			if (queryJML.taskList.size() > 0) {
				for (int i = 0; i < queryJML.taskList.size(); i++) {
					Logger.e("@@@ " + queryJML.taskList.get(i));
					Logger.e("@@@ " + queryJML.taskDetailList.get(i));
					m_db.execSQL(queryJML.taskList.get(i));
					m_db.execSQL(queryJML.taskDetailList.get(i));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			m_db.close();
		}
	}


    /**
     * Orders tasks by their mTaskDateTime through MyUtils.compareNullsLast. insertTask_List fills
     * that field from the start_timestamp custom field before sorting.
     */
    public static class CustomComparator implements Comparator<TaskDetailModel> {
        @Override
        public int compare(TaskDetailModel o1, TaskDetailModel o2) {
            return MyUtils.compareNullsLast(o1.getmTaskDateTime(), o2.getmTaskDateTime());
        }
    }
    /**
     * Installs a server task list into task_list and task_list_detail. It first gives each task a
     * date from its start_timestamp field and sorts the list by that date. It then builds INSERT
     * OR IGNORE statements of up to 50 rows and runs them only after every row is built. The sort
     * order decides the task_priority numbers given to finished tasks.
     */
    public static void insertTask_List(List<TaskDetailModel> taskList)
    {

        for (int i=0;i<taskList.size();i++)
        {
            String Start_timestamp=null;
            if(taskList.get(i).getCustom_fields() != null) {
                for (int j = 0; j < taskList.get(i).getCustom_fields().size(); j++) {

                    // The literal Start_timestamp is lowered before comparing, so it matches the
                    // same field as start_timestamp in the second loop. When the field appears
                    // more than once, the last one wins.
                    if (taskList.get(i).getCustom_fields().get(j).getName().toLowerCase().equalsIgnoreCase("Start_timestamp")) {
                        Start_timestamp = MyUtils.getCurrentDate() + " " + taskList.get(i).getCustom_fields().get(j).getValue() + ":00";
                    }
                }
            }
            if(Start_timestamp!=null) {
                Date taskDateTime=MyUtils.getMySystemDate(Start_timestamp);
                taskList.get(i).setmTaskDateTime(taskDateTime);
            }
        }
        // Sorting happens before any statement is built, so the running priority count below
        // follows start order. The caller's list is reordered in place.
        Collections.sort(taskList,new CustomComparator());

        // m counts finished tasks across all batches, and count holds the priority written for the
        // current row.
        int count=0;int m=0;
        try {
            m_db=m_databaseHelper.getWritableDatabase();
            Query query=new Query();
            for(int i=0;i<taskList.size();i++)
            {
                TaskDetailModel model= taskList.get(i);
                // Start a new INSERT statement every 50 tasks
                if(query.count==50)
                {
                    query.count=0;
                    query.taskList.add(query.querytaskbasicinfo);
                    query.taskDetailList.add(query.querytaskdetailedinfo);
                    query.querytaskbasicinfo="";
                    query.querytaskdetailedinfo="";
                }
                query.count++;
                long task_id=model.getTask_id();
                long parent=0;
                if(model.getParent() !=null) {
                    parent = model.getParent().getId();
                }
                String subject="";
                if(model.getSubject() !=null) {
                    subject=model.getSubject().replaceAll("'","''");
                }

                String start_date=null;
                // A non-empty start_date from the model supplies the date part of the actual end
                // time further down; otherwise today's date is used.
                if(model.getStart_date() != null && model.getStart_date().length()>0) {
                    start_date = model.getStart_date();
                }


                //###################################
                //###### Optional Fields Start ####
                //###################################
                // Task location ======== location
               String location="";
                // Task area ======== area
                String area="";
                // NFC location id ======== location_id
                String location_id="";
                //###################################
                //###### Optional Fields Ends ####
                //###################################

                // Training video ============ training video (id, name and link)
                String trainning_video_link="";
                String trainning_video_name="";
                long trainning_id=0;
                //Task Type ====================== tasktype
                long type=0;//1 for Periodic, 2 for Supertask, 3 for Reassigned
                //Shift ============================ shift
                long shift=0;
                String shiftStr="";

                long task_type=0;
                String task_type_str="";
                //Actual Start Time Stamp ============== actualstart_timestamp
                String actual_start_ts=null;
                long actual_start_ts_id=0;

                //Actual End Time Stamp ============== actualend_timestamp
                String actual_end_ts=null;
                long actual_end_ts_id=0;

                //Actual Duration ============== actualduration
                long actual_duration_time=0;
                long actual_duration_time_id=0;
                String start_timestamp=null;
                String end_timestamp=null;

                if(model.getCustom_fields() !=null)
                {
                    // Every field name must be non-null, and the shift, tasktype, location, area
                    // and location_id values as well, because replaceAll is called on them
                    // directly. A null there throws before any statement runs, so no row of the
                    // list is written.
                    for(int j=0;j<model.getCustom_fields().size();j++)
                    {
                        if(model.getCustom_fields().get(j).getName().toLowerCase().equalsIgnoreCase("training video"))
                        {
                            trainning_id=model.getCustom_fields().get(j).getId();
                            trainning_video_name=model.getCustom_fields().get(j).getName().replaceAll("'","''");
                            trainning_video_link=model.getCustom_fields().get(j).getValue();
                            if(trainning_video_link!=null)
                                trainning_video_link=trainning_video_link.replaceAll("'","''");
                        }

                        else if(model.getCustom_fields().get(j).getName().toLowerCase().equalsIgnoreCase("shift")) {
                            shift=model.getCustom_fields().get(j).getId();
                            shiftStr=model.getCustom_fields().get(j).getValue().replaceAll("'","''");
                        }
                        else if(model.getCustom_fields().get(j).getName().toLowerCase().equalsIgnoreCase("tasktype")) {
                            task_type=model.getCustom_fields().get(j).getId();
                            task_type_str=model.getCustom_fields().get(j).getValue().replaceAll("'","''");
                            // Periodic becomes 1, Supertask 2, reassigned 3 and any other value 0.
                            // These are the type codes that getTaskList's ordering and enableTask
                            // rules test.
                            if(task_type_str.toLowerCase().equalsIgnoreCase("Periodic".toLowerCase()))
                                type=1;
                            else if(task_type_str.toLowerCase().equalsIgnoreCase("Supertask".toLowerCase()))
                                type=2;
                            else if(task_type_str.toLowerCase().equalsIgnoreCase("reassigned".toLowerCase()))
                                type=3;
                            else
                                type=0;
                        }
                        else if(model.getCustom_fields().get(j).getName().toLowerCase().equalsIgnoreCase("start_timestamp"))
                        {
                            if(!TextUtils.isEmpty(model.getCustom_fields().get(j).getValue()))
                                start_timestamp=MyUtils.getCurrentDate()+" "+model.getCustom_fields().get(j).getValue()+":00";
                        }
                        else if(model.getCustom_fields().get(j).getName().toLowerCase().equalsIgnoreCase("end_timestamp"))
                        {
                            if(!TextUtils.isEmpty(model.getCustom_fields().get(j).getValue()))
                                end_timestamp=MyUtils.getCurrentDate()+" "+model.getCustom_fields().get(j).getValue()+":00";
                        }
                        else if(model.getCustom_fields().get(j).getName().toLowerCase().equalsIgnoreCase("actualend_timestamp"))
                        {
                            actual_end_ts_id=model.getCustom_fields().get(j).getId();
                            if(!TextUtils.isEmpty(model.getCustom_fields().get(j).getValue()))
                            {
                                // The actual end time takes start_date as its date part when the
                                // model has one, while the actual start always uses today's date.
                                if(start_date==null)
                                    actual_end_ts=MyUtils.getCurrentDate()+" "+model.getCustom_fields().get(j).getValue()+":00";
                                else
                                    actual_end_ts=start_date+" "+model.getCustom_fields().get(j).getValue()+":00";
                            }

                        }
                        else if(model.getCustom_fields().get(j).getName().toLowerCase().equalsIgnoreCase("actualstart_timestamp"))
                        {
                            actual_start_ts_id=model.getCustom_fields().get(j).getId();
                            if(!TextUtils.isEmpty(model.getCustom_fields().get(j).getValue()))
                                actual_start_ts=MyUtils.getCurrentDate()+" "+model.getCustom_fields().get(j).getValue()+":00";
                        }
                        else if(model.getCustom_fields().get(j).getName().toLowerCase().equalsIgnoreCase("actualduration"))
                        {
                            actual_duration_time_id=model.getCustom_fields().get(j).getId();
                            if(!TextUtils.isEmpty(model.getCustom_fields().get(j).getValue())) {
                                String time = model.getCustom_fields().get(j).getValue();
                                try {
                                    // "HH:mm:ss" parsed in UTC gives the duration in seconds
                                    DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    Date date = formatter.parse(time);
                                    // Seconds since the epoch equal the duration, so "01:30:15"
                                    // gives 5415. A value that fails to parse leaves 0.
                                    actual_duration_time = date.getTime() / 1000;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        else if(model.getCustom_fields().get(j).getName().toLowerCase().equalsIgnoreCase("location"))
                        {
                            location=model.getCustom_fields().get(j).getValue().replaceAll("'","''");
                        }
                        else if(model.getCustom_fields().get(j).getName().toLowerCase().equalsIgnoreCase("area"))
                        {
                            area=model.getCustom_fields().get(j).getValue().replaceAll("'","''");
                        }
                        else if(model.getCustom_fields().get(j).getName().toLowerCase().equalsIgnoreCase("location_id"))
                        {
                            location_id=model.getCustom_fields().get(j).getValue().replaceAll("'","''");
                        }
                    }
                }

                // System duration from the planned start and end
                long duration_time=0;
                if(!TextUtils.isEmpty(start_timestamp)  && !TextUtils.isEmpty(end_timestamp)) {
                    // This is the planned length in seconds, end minus start; for example, 08:00
                    // to 08:20 gives 1200. It stays 0 when either time is missing.
                    duration_time = getSystemDuration(end_timestamp, start_timestamp);
                }
                if(start_timestamp!=null)
                    start_timestamp=start_timestamp.replaceAll("'","''");
                if(end_timestamp!=null)
                    end_timestamp=end_timestamp.replaceAll("'","''");
                //############################
                // ##### Projct_id Project Name
                //#############################
                long project_id=0;
                String project_name="";
                if(model.getProject() !=null) {
                    project_id = model.getProject().getId();
                    project_name = model.getProject().getName().replaceAll("'","''");
                }
                //############################
                // ##### Tracker_id Tracker Name
                //#############################
                long tracker_id=0;
                String tracker_name="";
                if(model.getTracker() !=null) {
                    tracker_id = model.getTracker().getId();
                    tracker_name = model.getTracker().getName().replaceAll("'","''");
                }

                //##########################
                //##### Status_Id Status Name
                //##############################
                long status_id=0;
                String status_name="";
                if(model.getStatus() !=null) {
                    status_id = model.getStatus().getId();
                    status_name = model.getStatus().getName();
                    if(status_name!=null)
                        status_name = status_name.replaceAll("'","''");
                }
                //############################
                // ##### Priority Id Priority Name
                //#############################
                long priority_id=0;
                String priority_name="";
                if(model.getPriority() !=null) {
                    priority_id = model.getPriority().getId();
                    priority_name = model.getPriority().getName().replaceAll("'","''");
                }
                //#############################
                // ##### Author Id Author Name
                //#############################
                long author_id=0;
                String author_name="";
                if(model.getAuthor() !=null) {
                    author_id = model.getAuthor().getId();
                    author_name =model.getAuthor().getName().replaceAll("'","''");
                }

                String description="";
                if(model.getDescription() !=null) {
                    description =model.getDescription().replaceAll("'","''");
                }

                double estimated_hours=0;
                if(model.getEstimated_hours() !=0 || model.getEstimated_hours() !=0)
                    estimated_hours =model.getEstimated_hours();

                // The actual times are quoted only when present. A missing one is concatenated as
                // the bare word null and stored as NULL. start_timestamp and end_timestamp, in
                // contrast, sit inside quotes and are stored as the text null when missing.
                String aTaskStart=actual_start_ts==null?null:"'"+actual_start_ts.replaceAll("'","''")+"'";
                String aTaskEnd=actual_end_ts==null?null:"'"+actual_end_ts.replaceAll("'","''")+"'";
                int task_complete=0;
                // Completed tasks get a running number as priority, others get 0
                if(aTaskEnd!=null) {
                    // For a sorted list whose first and third tasks are finished, the priorities
                    // written are 1, 0 and 2. getTaskList then lists those finished tasks first
                    // among their siblings, in that order.
                    task_complete=1;
                    ++m;
                    count=m;
                }
                else {
                    count=0;
                }

                if(TextUtils.isEmpty(query.querytaskbasicinfo)) {
                    // OR IGNORE leaves any row already stored under the same task_id unchanged, so
                    // installing the list again does not reset user start and end times that were
                    // already recorded.
                    query.querytaskbasicinfo = "INSERT OR IGNORE INTO " + "task_list" + " (" + "task_id" + "," + "parent_id" + "," + "task_name" + "," + "start_date_system" + "," + "end_date_system" + "," + "system_duration" + "," +
                            "trainning_id" + "," + "training_video_name" + "," + "training_video_link" + "," + "type_id" + "," + "location" + "," + "area" + "," + "nfc_location_id" + "," +  "start_date_user"  + "," + "end_date_user" + "," + "user_duration" + "," + "is_task_complete"+","+"task_priority" + ")" +
                            "VALUES " + "(" + task_id + "," + parent + ",'" + subject + "'" + "," + "'" + start_timestamp + "'" + "," + "'" + end_timestamp + "'" + "," + duration_time + "," +
                            trainning_id + "," + "'" + trainning_video_name + "'" + "," + "'" + trainning_video_link + "'" + "," + type + "," + "'" + location + "'" + "," + "'" + area + "'" + "," + "'" + location_id + "'" + "," +  aTaskStart + "," + aTaskEnd + "," + actual_duration_time +"," + task_complete + "," + count + ")";

                    query.querytaskdetailedinfo = "INSERT OR IGNORE INTO " + "task_list_detail" + " (" + "task_id" + "," + "project_id" + "," + "project_name" + "," + "tracker_id" + "," + "tracker_name" + "," + "status_id" + "," +
                            "status_name" + "," + "priority_id" + "," + "priority_name" + "," + "author_id" + "," + "author_name" + "," + "description" + "," + "shift_id" + "," + "shift_name" + "," + "estimated_hours" + "," + "task_type_id" + "," + "task_type_name" + "," + "actual_start_time_stamp_id" + "," + "actual_end_time_stamp_id" + "," + "actual_duration_id" + ") " +
                            "VALUES (" + task_id + "," + project_id + "," + "'" + project_name + "'" + "," + tracker_id + "," + "'" + tracker_name + "'" + "," + status_id + "," + "'" + status_name + "'" + "," +
                            priority_id + "," + "'" + priority_name + "'" + "," + author_id + "," + "'" + author_name + "'" + "," + "'" + description + "'" + "," + shift + "," + "'" + shiftStr + "'" + "," + estimated_hours + "," + task_type + "," + "'" + task_type_str + "'" + ","+actual_start_ts_id+","+actual_end_ts_id+","+actual_duration_time_id+")";

                }
                else
                {
                    query.querytaskbasicinfo+= ","+"(" + task_id + "," + parent + ",'" + subject + "'" + "," + "'" + start_timestamp + "'" + "," + "'" + end_timestamp + "'" + "," + duration_time + "," +
                            trainning_id + "," + "'" + trainning_video_name + "'" + "," + "'" + trainning_video_link + "'" + "," + type + "," + "'" + location + "'" + "," + "'" + area + "'" + "," + "'" + location_id + "'" + "," + aTaskStart + "," + aTaskEnd + "," + actual_duration_time +"," + task_complete + "," + count + ")";

                    query.querytaskdetailedinfo+= ","+"(" + task_id + "," + project_id + "," + "'" + project_name + "'" + "," + tracker_id + "," + "'" + tracker_name + "'" + "," + status_id + "," + "'" + status_name + "'" + "," +
                            priority_id + "," + "'" + priority_name + "'" + "," + author_id + "," + "'" + author_name + "'" + "," + "'" + description + "'" + "," + shift + "," + "'" + shiftStr + "'" + "," + estimated_hours + "," + task_type + "," + "'" + task_type_str + "'" + ","+actual_start_ts_id+","+actual_end_ts_id+","+actual_duration_time_id+")";

                }
                if(taskList.size()-1==i)
                {
                    query.taskList.add(query.querytaskbasicinfo);
                    query.taskDetailList.add(query.querytaskdetailedinfo);
                }
            }//FOR LOOP ENDS


            // All rows are built before any statement runs, so an exception while reading fields
            // writes nothing. A failing statement stops the loop after the batches already
            // executed.
            if(query.taskList.size()>0)
            {
                for(int i=0;i<query.taskList.size();i++)
                {
                    Logger.e("@@@ "+query.taskList.get(i));
                    Logger.e("@@@ "+query.taskDetailList.get(i));
                        m_db.execSQL(query.taskList.get(i));
                        m_db.execSQL(query.taskDetailList.get(i));
                }
            }



        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            m_db.close();
        }
    }


    public static void insertTask_List_JSON_File(List<TaskDetailModel> taskDetailModelList) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {
            Query query=new Query();
            // Only tasks with an id of at least 1123 are written; lower ids add no values but can
            // still trigger the final flush below.
            for (int index = 0; index < taskDetailModelList.size(); index++) {
                TaskDetailModel taskDetailModel = taskDetailModelList.get(index);
                if (taskDetailModel.getTask_id() >= 1123L){

                    // Rows are batched into multi-row INSERTs of at most 499 rows each
                    if (query.count == 499) {
                        // The counter restarts at zero and is then incremented below, so every
                        // batch after the first also holds up to 499 rows.
                        query.count = 0;

                        // Queue the finished task_list and task_list_detail batches
                        query.taskList.add(query.querytaskbasicinfo);
                        query.taskDetailList.add(query.querytaskdetailedinfo);

                        query.querytaskbasicinfo = "";
                        query.querytaskdetailedinfo = "";
                    }
                    query.count++;

                    String subject = "", startDate = null, endDate = null, trainningVideoName = "";
                    String trainningVideoLink = "", taskTypeName = "", shiftName = "";
                    long actualEndId = 0, actualStartId = 0, actualDurationId = 0;
                    long id = 0, customFieldName = 0, trainningID = 0, taskTypeId = 0, shiftId = 0, systemDuration = 0, projectId = 0, trackerId = 0, statusId = 0, priorityId = 0, authorId = 0;
                    String projectName = "", trackerName = "", statusName = "", priorityName = "", authorName = "", description = "";
                    double estimated_hours = 0;

                    id = taskDetailModel.getTask_id();
                    // Tasks without a parent are stored with parent id 0.
                    if (taskDetailModel.getParent() != null)
                        customFieldName = taskDetailModel.getParent().getId();
                    else
                        customFieldName = 0;

                    subject = taskDetailModel.getSubject();

                    if (taskDetailModel.getCustom_fields() != null) {
                        for (int secondindex = 0; secondindex < taskDetailModel.getCustom_fields().size(); secondindex++) {

                            // Field names are compared case-insensitively, so "Training Video" and
                            // "training video" both match; a later field with the same name
                            // overwrites an earlier one.
                            if (taskDetailModel.getCustom_fields().get(secondindex).getName().toLowerCase().equalsIgnoreCase("training video")) {
                                trainningID = taskDetailModel.getCustom_fields().get(secondindex).getId();
                                trainningVideoName = taskDetailModel.getCustom_fields().get(secondindex).getName();
                                trainningVideoLink = taskDetailModel.getCustom_fields().get(secondindex).getValue();
                            } else if (taskDetailModel.getCustom_fields().get(secondindex).getName().toLowerCase().equalsIgnoreCase("shift")) {
                                shiftId = taskDetailModel.getCustom_fields().get(secondindex).getId();
                                shiftName = taskDetailModel.getCustom_fields().get(secondindex).getValue();
                            } else if (taskDetailModel.getCustom_fields().get(secondindex).getName().toLowerCase().equalsIgnoreCase("tasktype")) {
                                taskTypeId = taskDetailModel.getCustom_fields().get(secondindex).getId();
                                taskTypeName = taskDetailModel.getCustom_fields().get(secondindex).getValue();
                            } else if (taskDetailModel.getCustom_fields().get(secondindex).getName().toLowerCase().equalsIgnoreCase("start_timestamp")) {
                                // Only the time of day comes from the field; it is joined to
                                // today's date and given zero seconds, e.g. "09:30" becomes
                                // today's date plus " 09:30:00".
                                if (!TextUtils.isEmpty(taskDetailModel.getCustom_fields().get(secondindex).getValue()))
                                    startDate = MyUtils.getCurrentDate() + " " + taskDetailModel.getCustom_fields().get(secondindex).getValue() + ":00";
                            } else if (taskDetailModel.getCustom_fields().get(secondindex).getName().toLowerCase().equalsIgnoreCase("end_timestamp")) {
                                if (!TextUtils.isEmpty(taskDetailModel.getCustom_fields().get(secondindex).getValue()))
                                    endDate = MyUtils.getCurrentDate() + " " + taskDetailModel.getCustom_fields().get(secondindex).getValue() + ":00";
                            } else if (taskDetailModel.getCustom_fields().get(secondindex).getName().toLowerCase().equalsIgnoreCase("actualend_timestamp")) {
                                actualEndId = taskDetailModel.getCustom_fields().get(secondindex).getId();
                            } else if (taskDetailModel.getCustom_fields().get(secondindex).getName().toLowerCase().equalsIgnoreCase("actualstart_timestamp")) {
                                actualStartId = taskDetailModel.getCustom_fields().get(secondindex).getId();
                            } else if (taskDetailModel.getCustom_fields().get(secondindex).getName().toLowerCase().equalsIgnoreCase("actualduration")) {
                                actualDurationId = taskDetailModel.getCustom_fields().get(secondindex).getId();
                            }
                        }
                    }
                    // Duration is only derived when both start and end times were present;
                    // otherwise it stays 0.
                    if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate))
                        systemDuration = getSystemDuration(endDate, startDate);

                    if (taskDetailModel.getProject() != null) {
                        projectId = taskDetailModel.getProject().getId();
                        projectName = taskDetailModel.getProject().getName();
                    }
                    if (taskDetailModel.getTracker() != null) {
                        trackerId = taskDetailModel.getTracker().getId();
                        trackerName = taskDetailModel.getTracker().getName();
                    }
                    if (taskDetailModel.getStatus() != null) {
                        statusId = taskDetailModel.getStatus().getId();
                        statusName = taskDetailModel.getStatus().getName();
                    }
                    if (taskDetailModel.getPriority() != null) {
                        priorityId = taskDetailModel.getPriority().getId();
                        priorityName = taskDetailModel.getPriority().getName();
                    }
                    if (taskDetailModel.getAuthor() != null) {
                        authorId = taskDetailModel.getAuthor().getId();
                        authorName = taskDetailModel.getAuthor().getName();
                    }

                    description = taskDetailModel.getDescription();
                    estimated_hours = taskDetailModel.getEstimated_hours();

                    // Double single quotes so text values cannot break out of the SQL literals
                    subject = String.valueOf(subject).replace("'", "''");
                    // String.valueOf turns a null date into the text "null", which is what gets
                    // stored when no timestamp field was present.
                    startDate = String.valueOf(startDate).replace("'", "''");
                    endDate = String.valueOf(endDate).replace("'", "''");
                    trainningVideoName = String.valueOf(trainningVideoName).replace("'", "''");
                    trainningVideoLink = String.valueOf(trainningVideoLink).replace("'", "''");
                    projectName = String.valueOf(projectName).replace("'", "''");
                    trackerName = String.valueOf(trackerName).replace("'", "''");
                    statusName = String.valueOf(statusName).replace("'", "''");
                    priorityName = String.valueOf(priorityName).replace("'", "''");
                    authorName = String.valueOf(authorName).replace("'", "''");
                    description = String.valueOf(description).replace("'", "''");
                    shiftName = String.valueOf(shiftName).replace("'", "''");
                    taskTypeName = String.valueOf(taskTypeName).replace("'", "''");

                    // An empty builder means this row opens a new batch and needs the INSERT
                    // header; otherwise it is appended as another VALUES tuple.
                    if (TextUtils.isEmpty(query.querytaskbasicinfo)) {
                        // type_id is always written as 0 here; the tasktype field only fills the
                        // detail row. This method uses a plain INSERT, unlike the other
                        // installers, so an existing task_id hits the table's ON CONFLICT ROLLBACK
                        // and throws.
                        query.querytaskbasicinfo = "INSERT INTO task_list (task_id,parent_id,task_name,start_date_system,end_date_system,system_duration,trainning_id,training_video_name,training_video_link,type_id) VALUES (" + id + "," + customFieldName + ",'" + subject + "','" + startDate + "','" + endDate + "'," + systemDuration + "," + trainningID + ",'" + trainningVideoName + "','" + trainningVideoLink + "',0)";
                        query.querytaskdetailedinfo = "INSERT INTO task_list_detail (task_id,project_id,project_name,tracker_id,tracker_name,status_id,status_name,priority_id,priority_name,author_id,author_name,description,shift_id,shift_name,estimated_hours,task_type_id,task_type_name,actual_start_time_stamp_id,actual_end_time_stamp_id,actual_duration_id) VALUES (" + id + "," + projectId + ",'" + projectName + "'," + trackerId + ",'" + trackerName + "'," + statusId + ",'" + statusName + "'," + priorityId + ",'" + priorityName + "'," + authorId + ",'" + authorName + "','" + description + "'," + shiftId + ",'" + shiftName + "'," + estimated_hours + "," + taskTypeId + ",'" + taskTypeName + "'," + actualStartId + "," + actualEndId + "," + actualDurationId + ")";
                    } else {

                        query.querytaskbasicinfo = query.querytaskbasicinfo + "," + "(" + id + "," + customFieldName + ",'" + subject + "','" + startDate + "','" + endDate + "'," + systemDuration + "," + trainningID + ",'" + trainningVideoName + "','" + trainningVideoLink + "',0)";
                        query.querytaskdetailedinfo = query.querytaskdetailedinfo + "," + "(" + id + "," + projectId + ",'" + projectName + "'," + trackerId + ",'" + trackerName + "'," + statusId + ",'" + statusName + "'," + priorityId + ",'" + priorityName + "'," + authorId + ",'" + authorName + "','" + description + "'," + shiftId + ",'" + shiftName + "'," + estimated_hours + "," + taskTypeId + ",'" + taskTypeName + "'," + actualStartId + "," + actualEndId + "," + actualDurationId + ")";
                    }


                    // The last batch is flushed only when the final list element is reached, so a
                    // list whose last element is skipped still queues whatever batch is pending in
                    // the else branch.
                    if ((taskDetailModelList.size() - 1) == index) {
                        query.taskList.add(query.querytaskbasicinfo);
                        query.taskDetailList.add(query.querytaskdetailedinfo);
                    }
                }else {
                    // When the last element is skipped, the pending batch is queued here instead;
                    // if no row was ever added, the queued strings are whatever Query starts with.
                    if ((taskDetailModelList.size() - 1) == index) {
                        query.taskList.add(query.querytaskbasicinfo);
                        query.taskDetailList.add(query.querytaskdetailedinfo);
                    }
                }
            }


            // Each index pairs one task_list batch with the task_list_detail batch built from the
            // same rows, so both lists must stay the same length and in the same order.
            if (query.taskList.size() > 0) {
                for (int index = 0; index < query.taskList.size(); index++) {
                    Logger.e("@@@ " + query.taskList.get(index));
                    Logger.e("@@@ " + query.taskDetailList.get(index));
                    // The basic row is inserted before its detail row for each batch; a failure
                    // here stops the loop, leaving earlier batches already written.
                    m_db.execSQL(query.taskList.get(index));
                    m_db.execSQL(query.taskDetailList.get(index));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is always closed after the insert run, even on failure.
            m_db.close();
        }
    }

    /**
     * Returns the inspector name and location saved with a task's QI rating, or null when the task
     * has none. task_id is the table's INTEGER PRIMARY KEY, so at most one row matches.
     */
    public static QIName isQITaskRating(long taskId) {
        QIName qiName = null;
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            String query = "SELECT task_id,clientInspectorName,clientInspectorlocation FROM qi_task_rating WHERE task_id="
                    + taskId;
            Log.e("SQL", "@@@" + query);
            cursor = m_db.rawQuery(query, null);
            // Only the first matching row is read; null is returned when no row matches or the
            // query fails.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                qiName = new QIName();
                qiName.setInspectorName(cursor.getString(cursor.getColumnIndex("clientInspectorName")));
                qiName.setInspectorLocation(cursor.getString(cursor.getColumnIndex("clientInspectorlocation")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed only when a cursor was obtained, so an exception before
            // rawQuery returns leaves it open.
            if (cursor != null) {
                cursor.close();
                m_db.close();
            }
        }
        return qiName;
    }


    /**
     * Tells whether a user start time is recorded for the task. The stored text must parse with
     * getMyDate, so an empty or malformed value counts as not started, and so does a task_id with
     * no row.
     */
    public static boolean isStartDate(long taskId) {
        boolean isRated = false;
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            String query = "SELECT task_id,start_date_user FROM task_list WHERE task_id=" + taskId;
            Log.e("SQL", "@@@" + query);
            cursor = m_db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                Date date = getMyDate(cursor.getString(cursor.getColumnIndex("start_date_user")));
                // A start is considered recorded only when the stored text parses to a date.
                if (date != null && !TextUtils.isEmpty(date.toString())) {
                    isRated = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                m_db.close();
            }
        }

        return isRated;
    }

    public static boolean isSync() {
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            String query = "SELECT count(task_id) as count from task_list where is_sync=0";
            cursor = m_db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The count query always returns one row, so this reports whether any task still
                // has is_sync equal to 0.
                if (cursor.getLong(cursor.getColumnIndex("count")) <= 0)
                    return false;
                else
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            m_db.close();
        }

        // Reached only when the query fails or returns no row; it then reports unsynced data as a
        // conservative default.
        return true;
    }


    public static boolean isTaskCompleted(long taskId) {
        boolean isRated = false;
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            String query = "SELECT task_id,end_date_user,is_task_complete FROM task_list WHERE task_id=" + taskId;
            Log.e("SQL", "@@@" + query);
            cursor = m_db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                Date date = getMyDate(cursor.getString(cursor.getColumnIndex("end_date_user")));
                int value = cursor.getInt(cursor.getColumnIndex("is_task_complete"));
                boolean flag = false;
                if (value == 1)
                    flag = true;
                // A task counts as completed only when it has a parseable user end date and
                // is_task_complete equals 1.
                if (date != null && !TextUtils.isEmpty(date.toString()) && flag) {
                    isRated = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                m_db.close();
            }
        }

        return isRated;
    }

    /**
     * Tells whether taskId is the highest task_id among the rows whose parent_id is parentId. For
     * children 4, 7 and 9 of parent 2, only 9 passes. For a parent with no children, MAX is NULL
     * and is read as 0, so only a taskId of 0 would pass.
     */
    public static boolean isThisTaskIdLastChildOfParentWithTaskId(long taskId, long parentId) {
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // MAX over the children picks the highest task id; with no children the result is NULL
            // and getInt reads it as 0.
            String query = "SELECT MAX(task_id) as task_id FROM task_list WHERE parent_id=" + parentId;
            Log.e("SQL", "@@@" + query);
            cursor = m_db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                // moveToNext from the initial position before the first row lands on the first
                // row, the same as moveToFirst.
                cursor.moveToNext();
                // The id is read as int, so task ids beyond the int range would not compare equal
                // to the long argument.
                int latest_task_id = cursor.getInt(cursor.getColumnIndex("task_id"));
                if (latest_task_id == taskId)
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            m_db.close();
        }

        return false;
    }


    /**
     * Rating rows and their images are removed by the same qi_id, ratings first; both statements
     * run without a transaction.
     */
    public static void removeQI(long qi_id) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {
            String query = "DELETE from qi_task_rating WHERE qi_id = " + qi_id;
            m_db.execSQL(query);
            String query2 = "DELETE from sv_qi_images WHERE qi_id = " + qi_id;
            m_db.execSQL(query2);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }
    }

    /**
     * Only SQLException is caught; any other exception reaches the caller after finally has closed
     * the cursor and the database. supertask_list has no key, so the DELETE removes every row with
     * this task_id if there are several.
     */
    public static void removeTaskWithTenMin(long task_id) {
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // The row is deleted only after confirming it exists.
            String query = "SELECT * FROM supertask_list WHERE task_id = " + task_id;
            cursor = m_db.rawQuery(query, null);
            boolean flag = false;
            if (cursor != null && cursor.getCount() > 0) {
                flag = true;
            }
            if (flag) {
                String query1 = "DELETE FROM supertask_list WHERE task_id = " + task_id;
                Log.e("SQL", "@@@ " + query1);
                m_db.execSQL(query1);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            m_db.close();
        }
    }


    /**
     * Adds one NFC category note for a task. The new row's sr_id comes from AUTOINCREMENT and is
     * the key that deleteCategory and getNFCCategoryImageList use for this entry.
     */
    public static void saveCategory(long taskId, long categoryId, String priority, String notes) {
        m_db = m_databaseHelper.getWritableDatabase();

        ContentValues values;
            try {
                values = new ContentValues();
                values.put("task_id", taskId);
                values.put("category_id", categoryId);
                values.put("priority", priority);
                values.put("notes", notes);
                // New categories are stored with upload set to false.
                values.put("upload", false);
                // insert returns -1 on failure instead of throwing, so a failed insert shows up
                // only in the logged id.
                long autoIncrementId = m_db.insert("nfc_category", null, values);
                Logger.e("@@@@@@ autoIncrementId :" + autoIncrementId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                m_db.close();
            }
    }

    /**
     * categoryId is written to category_sr_id, so callers pass the sr_id of the nfc_category row,
     * not a category_id from task_category. images must not be null; a null list throws inside the
     * try and nothing is stored.
     */
    public static void saveNFCCategoryImages(long taskId,long categoryId,List<com.nortetro.swipetask.model.Responce.ImageModel> images){
        m_db = m_databaseHelper.getWritableDatabase();

        ContentValues values;
        int index = 0;
        try {
                // One row is inserted per image, all linked to the same category and task; an
                // empty list inserts nothing.
                while(index < images.size()){
                com.nortetro.swipetask.model.Responce.ImageModel imageModel = images.get(index);
                values = new ContentValues();
                values.put("category_sr_id",categoryId);
                values.put("image_path",imageModel.getImage());
                values.put("task_id",taskId);
                long autoIncrementId = m_db.insert("nfc_category_images", null, values);
                Logger.e("@@@@@@ autoIncrementId :" + autoIncrementId);
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }
    }


    /**
     * One rating row is inserted, then every image in the list is stored under the same qi and
     * task ids.
     */
    public static void saveQI(QILocalDataModel qiLocalDataModel,int type) {
        // type is passed to insertIQImages, which stores it in each image row's user_id column.
        // qi_task_rating has task_id as its INTEGER PRIMARY KEY, so a second rating for the same
        // task conflicts and insert returns -1.
        m_db = m_databaseHelper.getWritableDatabase();
        try {

            ContentValues values = new ContentValues();
            values.put("task_id", qiLocalDataModel.getTask_id());
            values.put("qi_id", qiLocalDataModel.getQi_id());
            values.put("project_id", "");
            values.put("clientInspectorName", qiLocalDataModel.getClientInspectorName());
            values.put("clientInspectorlocation", qiLocalDataModel.getClientInspectorlocation());
            values.put("rating", qiLocalDataModel.getRating());
            values.put("notes", qiLocalDataModel.getNotes());
            // insert returns the new row id, or -1 when the insert fails. The images are still
            // written in either case.
            long rowInserted = m_db.insert("qi_task_rating", null, values);
            Logger.e("@@@@@@ autoIncrementId :" + rowInserted);

            // getmImageList must not be null. A null list throws after the rating row is in, and
            // the catch leaves that row without images.
            for(int index=0;index<qiLocalDataModel.getmImageList().size();index++){

                    insertIQImages(qiLocalDataModel.getQi_id(),qiLocalDataModel.getTask_id(),qiLocalDataModel.getmImageList().get(index).getImage(), type);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }
    }


    /**
     * Marks the ids that getParentIdToUpdateEndDateWithTaskIdIs collects as ended with the given
     * time, notes and issue flag, and as not yet synced. It then recomputes user_duration from
     * parentTaskId up through its ancestors.
     */
    public static void taskEndWithTaskId(long parentTaskId, long taskId, String endDateTime, String notes, boolean isIssue) {
        // Collects the ids to close before the handle is opened below. An empty result means no
        // row is updated, but durations are still recomputed.
        ArrayList<Long> allParentWhereTaskIdIs = getParentIdToUpdateEndDateWithTaskIdIs(parentTaskId, taskId);
        try {
            ContentValues cv = new ContentValues();
            cv.put("end_date_user", endDateTime);
            // The true value is bound as 1. is_sync 0 makes getTaskAllInfo and isSync treat these
            // rows as not yet synced.
            cv.put("is_task_complete", true);
            cv.put("is_task_going_on", 0);
            cv.put("is_sync", 0);
            cv.put("notes", notes);
            if(isIssue){
                cv.put("issue", 1);
            }else {
                cv.put("issue", 0);
            }
            String where = "";
            ArrayList<String> args = new ArrayList<String>();
            // Builds "task_id=? OR task_id=?…", with one placeholder per collected id, in the same
            // order as args.
            for (int i = 0; i < allParentWhereTaskIdIs.size(); i++) {
                args.add(String.valueOf(allParentWhereTaskIdIs.get(i)));
                if (i == 0)
                    where = "task_id=?";
                else
                    where += " OR task_id=?";
            }
            if (where != null && !TextUtils.isEmpty(where)) {
                String[] whereArgs = args.toArray(new String[args.size()]);
                Log.e("UPDATE End Task", "@@@ End Task Update where :" + where);
                Log.e("UPDATE End Task", "@@@ End Task Update whereArgs :" + whereArgs.toString());
                // The handle is fetched here because getParentIdToUpdateEndDateWithTaskIdIs closed
                // the shared m_db in its finally block.
                m_db = m_databaseHelper.getWritableDatabase();
                int result = m_db.update("task_list", cv, where, whereArgs);
                Logger.e("@@@ Update Table @@@ " + result + "   " + endDateTime);
            }
            /*Update User Duration*/
            ArrayList<Long> allParentTaskId = DatabaseCommands.getAllParentIDForTaskId(parentTaskId);
            // The handle is fetched again because getAllParentIDForTaskId has just closed the
            // shared m_db.
            m_db = m_databaseHelper.getWritableDatabase();
            // Each parent reads its children's values as stored at that moment, so the order of
            // allParentTaskId decides whether a parent sees freshly updated child durations.
            for (int parentIndex = 0; parentIndex < allParentTaskId.size(); parentIndex++) {
                try {
                    // A row with children gets the SUM of their user_duration. A childless row
                    // gets end minus start in seconds; for example, a start of 09:00:00 and an end
                    // of 09:30:00 give 1800.
                    String userDuration = "UPDATE task_list SET user_duration = CASE WHEN (SELECT count(parent_id) FROM task_list t3 where t3.parent_id = task_list.task_id) > 0 THEN " +
                            "(SELECT SUM(t2.user_duration) FROM task_list t2  WHERE t2.parent_id = task_list.task_id) " +
                            " ELSE (SELECT SUM(CAST((strftime('%s', end_date_user) - strftime('%s', start_date_user)) AS INTEGER)) FROM task_list t3  WHERE t3.task_id = task_list.task_id) END " +
                            "WHERE task_id=" + allParentTaskId.get(parentIndex);
                    Log.e("SQL", "@@@ " + userDuration);
                    m_db.execSQL(userDuration);

                } catch (SQLException sqLException) {
                    // A failure on one id is logged, and the loop goes on with the next one.
                    sqLException.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }
    }
    public static void unInstallNFCTaskWithTaskIds(List<String> mTaskUidList) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {
            // This guard is required: with an empty list the clause would read "NOT IN()", which
            // matches every row and would wipe all four tables.
            if (mTaskUidList.size() > 0) {
                // The number of placeholders must equal the size of idArgs, so both are derived
                // from the same list size.
                String ids = buildPlaceholders(mTaskUidList.size());
                // The ids are bound as text, and the NUMERIC affinity of task_id turns them into
                // numbers before NOT IN compares them.
                String[] idArgs = mTaskUidList.toArray(new String[mTaskUidList.size()]);
                // Deletes every task whose id is absent from the list. The same id set is applied
                // to the detail, image and category tables so no orphan rows are left.
                String query = "DELETE from task_list WHERE task_id NOT IN(" + ids + ")";
                m_db.execSQL(query, idArgs);

                query = "DELETE from task_list_detail WHERE task_id NOT IN(" + ids + ")";
                m_db.execSQL(query, idArgs);


                query = "DELETE from nfc_category_images WHERE task_id NOT IN(" + ids + ")";
                m_db.execSQL(query, idArgs);

                query = "DELETE from nfc_category WHERE task_id NOT IN(" + ids + ")";
                m_db.execSQL(query, idArgs);



            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            m_db.close();
        }

    }


    public static void unInstallTaskWithTaskIds(List<String> mTaskUidList) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {
            // The empty-list guard stops "NOT IN()" from matching and deleting every row.
            if (mTaskUidList.size() > 0) {
                String ids = buildPlaceholders(mTaskUidList.size());
                String[] idArgs = mTaskUidList.toArray(new String[mTaskUidList.size()]);
                // Rows with type_id 2 are never removed here, even when their id is not in the
                // list.
                String query = "DELETE from task_list WHERE task_id NOT IN(" + ids + ") AND type_id <>2";
                // task_list is cleared first. Type 2 rows survive that delete, so the subquery in
                // the detail delete still finds them and keeps their detail rows.
                m_db.execSQL(query, idArgs);

                // task_list_detail has no type_id column, so type 2 rows are found through task_list.
                query = "DELETE from task_list_detail WHERE task_id NOT IN(" + ids + ") AND task_id NOT IN (SELECT task_id FROM task_list WHERE type_id = 2)";
                m_db.execSQL(query, idArgs);

                Logger.e("@@@@@@@@ task_list"+TextUtils.join(",", mTaskUidList));
                Logger.e("@@@@@@@@ task_list_detail"+query);

            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            m_db.close();
        }

    }


    /**
     * Builds comma-separated "?" markers, e.g. 3 gives "?,?,?". A count of 0 gives an empty
     * string, which callers must guard against.
     */
    private static String buildPlaceholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0)
                builder.append(",");
            builder.append("?");
        }
        return builder.toString();
    }

    /**
     * Stores a rating and notes on one sv_task_list row and mirrors them on the returned model.
     * notes must not be null: replaceAll on null throws a NullPointerException, which the
     * SQLException catch does not handle, so it reaches the caller after finally closes the
     * database. The model is changed only after execSQL succeeds.
     */
    public static TaskListModel updateRatingWithRate(float rate,String notes, TaskListModel mTaskListModel) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {

            // Single quotes are doubled because notes is spliced into the SQL text. The model
            // keeps the notes as given.
            String escapedNotes = notes.replaceAll("'", "''");
            // The rating timestamp is taken at the moment of the update, and is_sync is reset to 0
            // so the change is picked up for sending.
            String strSQL = "UPDATE sv_task_list SET rating = " + rate + ", notes='" + escapedNotes + "',ratingdatetime='"+MyUtils.getCurrentTimeStamp()+"', is_sync=0 "+ " WHERE task_id =" + mTaskListModel.getTask_id();
            Log.e("SQL", "@@@ " + strSQL);
            m_db.execSQL(strSQL);
            mTaskListModel.setRating(rate);
            mTaskListModel.setNotes(notes);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }
        return mTaskListModel;
    }

    /**
     * Only this task's row is marked. The text '1' becomes 1 through the column's numeric
     * affinity, so getTaskSVAllInfo's is_sync=0 filter no longer picks the row.
     */
    public static void updateSVTaskSyncStatusWhenSyncedToServerForTaskId(long taskId) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {

            String strSQL = "UPDATE sv_task_list SET is_sync = '1' WHERE task_id =" + taskId;
            Log.e("SQL", "@@@ " + strSQL);
            m_db.execSQL(strSQL);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }
    }

    /**
     * Records the user start time on each listed task that has none yet. Each such task also gets
     * a fresh priority, an estimated end time and a buffer measured from the first start kept in
     * Preferences.
     */
    public static void updateStartDateTimeForTaskWithTaskArray(Context context,ArrayList<TaskListModel> taskModelArrayList, String startDateTime) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {
            for (int index = 0; index < taskModelArrayList.size(); index++) {
                // The priority is read per task. The handle is then fetched again because
                // getMaxPriority belongs to this class and works on the same static m_db.
                long priority = DatabaseCommands.getMaxPriority();
                m_db = m_databaseHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("start_date_user", startDateTime);
                cv.put("is_task_going_on", 1);
                // getMaxPriority returns the current maximum plus one, and each stamped row raises
                // that maximum. With a current maximum of 4, the listed tasks get 5, 6 and so on.
                // A task skipped by the WHERE clause below uses up no number, since its row is not
                // changed.
                cv.put("task_priority", priority);
                cv.put("is_sync", 0);
                // The estimate is the start plus the task's planned seconds, so "… 09:00:00" plus
                // 2700 gives "… 09:45:00". A start that does not parse gives an empty string.
                String estimatedDateForSystem = getCurrentTimeStamp(startDateTime, taskModelArrayList.get(index).getSystem_duration());
                cv.put("estimate_date_user", estimatedDateForSystem);
                Log.e("Expected Time", "@@@ estimate_date_user : " + estimatedDateForSystem + " TASK ID :" + taskModelArrayList.get(index).getTask_id());
                // Only rows with no start date yet are stamped, so calling this again never moves
                // an existing start time.
                String whr = "task_id=?" + " AND " + "(" + "start_date_user" + " = '' or " + "start_date_user" + " = NULL or " + "start_date_user" + " is null)";
                String[] whrArg = new String[]{String.valueOf(taskModelArrayList.get(index).getTask_id())};
                int result = m_db.update("task_list", cv, whr, whrArg);
                Log.e("Update Table", "@@@" + result);

                // The first start time seen is kept in preferences and reused for every later
                // task.
                String startDate = Preferences.getStartDate(context);
                if (startDate == null || TextUtils.isEmpty(startDate)) {
                    Preferences.setStartDate(context, startDateTime);
                    startDate = Preferences.getStartDate(context);
                }

                // For a leaf, buffer_duration is the number of seconds from the stored first start
                // to this task's start. For example, a stored start of 09:00:00 and a task start
                // of 09:02:00 gives 120. A parent gets the sum of its children's values.
                String bufferDuration = "UPDATE task_list SET buffer_duration = CASE WHEN (SELECT count(parent_id) FROM task_list t3 where t3.parent_id = task_list.task_id) > 0 THEN " +
                        "(SELECT SUM(t2.buffer_duration) FROM task_list t2  WHERE t2.parent_id = task_list.task_id) " +
                        " ELSE (SELECT (CAST((strftime('%s', start_date_user) - strftime('%s', '" + startDate + "')) AS INTEGER)) FROM task_list t3  WHERE t3.task_id = task_list.task_id) END " +
                        "WHERE task_id=" + taskModelArrayList.get(index).getTask_id();
                Log.e("SQL", "@@@" + bufferDuration);
                m_db.execSQL(bufferDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }
    }

    public static void updateTaskSyncStatusWhenSyncedToServerForTaskId(long taskId, long typeId) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {

            String strSQL = "";
            // For type 2, the row is marked synced only while end_date_user is still null. An
            // ended task keeps is_sync unchanged.
            if (typeId == 2) {
                strSQL = "UPDATE  task_list SET is_sync ='1' WHERE EXISTS " + "(SELECT 1  FROM task_list WHERE end_date_user is null AND task_id=" + taskId + ") AND task_id=" + taskId;
            } else {
                strSQL = "UPDATE task_list SET is_sync = '1' WHERE task_id =" + taskId;
            }

            Log.e("SQL", "@@@ " + strSQL);
            m_db.execSQL(strSQL);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }
    }

    /**
     * Sets the five-minute flag of a supertask_list row, which getNotification reads back as true.
     */
    public static void updateTaskWithFiveMin(long taskId) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {

            String strSQL = "UPDATE supertask_list SET isfive_min_notification = '1' WHERE task_id =" + taskId;
            Log.e("SQL", "@@@ " + strSQL);
            m_db.execSQL(strSQL);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }
    }

    /**
     * Runs the same statement as the non-type-2 branch of the overload above, with no check on
     * end_date_user.
     */
    public static void updateTaskSyncStatusWhenSyncedToServerForTaskId(long taskId) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {

            String strSQL = "UPDATE task_list SET is_sync = '1' WHERE task_id =" + taskId;
            Log.e("SQL", "@@@ " + strSQL);
            m_db.execSQL(strSQL);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }
    }
    /**
     * Rates a group of sv_task_list rows at once. Only SQLException is caught, so any other
     * exception reaches the caller after the database is closed.
     */
    public static void updateRatingWithRate(float rate, List<TaskListModel> mTaskListModelList) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {
            // Builds a plain comma list of ids for the IN clause, e.g. "4,7,9". An empty list
            // leaves id empty and skips the update.
            String id = "";
            // One timestamp is shared by all rows updated in this call.
            final String ratingDateTime = MyUtils.getCurrentTimeStamp();

            for (int index = 0; index < mTaskListModelList.size(); index++) {

                if (TextUtils.isEmpty(id))
                    id = String.valueOf(mTaskListModelList.get(index).getTask_id());
                else
                    id += "," + String.valueOf(mTaskListModelList.get(index).getTask_id());

            }

            if (!TextUtils.isEmpty(id)) {
                // Only rows still unrated (rating <= 0) receive the new rating. Rows that already
                // have a rating keep it.
                String strSQL = "UPDATE sv_task_list SET rating = " + rate + ", is_sync=0, ratingdatetime='" + ratingDateTime + "' WHERE task_id IN (" + id + ") AND rating<=0.0";
                Log.e("SQL", "@@@ " + strSQL);
                m_db.execSQL(strSQL);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }
    }
    /**
     * Loads one sv_task_list row with its child count and its enableTask flag, using the same
     * enableTask rule as getSVTaskList.
     */
    public static TaskListModel getSVTaskList(long taskId) {
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        TaskListModel svTaskListModel = null;

        try {
            String sql = "";

            // chidtaskcount is the number of direct children. enableTask is 1 when this task's
            // start_date_system equals the earliest one among the rows sharing its parent_id, and
            // 0 otherwise.
            sql = "SELECT *," + "(SELECT count(*) FROM sv_task_list t1 WHERE t1.parent_id=t.task_id) as chidtaskcount," +
                    "(SELECT CASE t.start_date_system " + "WHEN (SELECT start_date_system FROM sv_task_list t2 WHERE t2.parent_id=t.parent_id ORDER BY start_date_system ASC LIMIT 1) " +
                    "THEN 1 " + "ELSE 0 " + "END) as  enableTask " + "FROM sv_task_list t WHERE t.task_id=" + taskId;

            Log.e("SQL", "@@@" + sql);
            cursor = m_db.rawQuery(sql, null);

            if (cursor != null && cursor.getCount() > 0) {
                // The filter is a single task_id, and if several rows matched, only the last one
                // would be returned. The result is null when nothing matched or the query failed.
                for (int index = 0; index < cursor.getCount(); index++) {
                    cursor.moveToPosition(index);
                    // task_id is the primary key of sv_task_list, so the loop runs at most once.
                    // true makes getSVTaskListModel read enableTask, which this query computes.
                    svTaskListModel = getSVTaskListModel(cursor, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            m_db.close();
        }
        return svTaskListModel;
    }



	/**
	 * Installs a single server task the same way the list version does, with two differences. Its
	 * priority is 1 when an actual end time exists and 0 otherwise, rather than a running number.
	 * The statements run as soon as this one row is built.
	 */
	public static void insertTask_List(TaskDetailModel taskDetailModel) {
		Logger.e("@@@@@ KB Database: ");
		// getting here start date time of subtask

		String dateTimeString = null;
		if (taskDetailModel.getCustom_fields() != null) {
			for (int i = 0; i < taskDetailModel.getCustom_fields().size(); i++) {

				if (taskDetailModel.getCustom_fields().get(i).getName()
						.toLowerCase()
						.equalsIgnoreCase("Start_timestamp")) {
					dateTimeString = MyUtils.getCurrentDate() + " "
							+ taskDetailModel.getCustom_fields().get(i).getValue()
							+ ":00";
				}

			}
		}
		// The parsed start is kept on the model only; it is not written to the database.
		if (dateTimeString != null) {
			taskDetailModel.setmTaskDateTime(MyUtils.getMySystemDate(dateTimeString));
		}

		try {
			m_db = m_databaseHelper.getWritableDatabase();
			Query q = new Query();

			if (q.count == 50) {
				q.count = 0;
				q.taskList.add(q.querytaskbasicinfo);
				q.taskDetailList.add(q.querytaskdetailedinfo);
				q.querytaskbasicinfo = "";
				q.querytaskdetailedinfo = "";
			}

			q.count++;

			long taskId = taskDetailModel.getTask_id();
			long parentId = 0;
			if (taskDetailModel.getParent() != null)
				parentId = taskDetailModel.getParent().getId();
			String subject = taskDetailModel.getSubject() != null ? taskDetailModel
					.getSubject().replaceAll("'", "''") : "";

			// A non-empty start_date from the model becomes the date part of the actual end time
			// below; otherwise today's date is used.
			String startDateSystem = taskDetailModel.getStart_date() != null
					&& taskDetailModel.getStart_date().length() > 0 ? taskDetailModel
							.getStart_date() : null;
							String startDateUser = null;
							String endDateUser = null;
							long shiftId = 0;
							String shiftName = "";
							long taskTypeId = 0;
							String taskTypeName = "";
							String trainingVideoName = "";
							String startTimeStamp = null;
							String endTimeStamp = null;
							long actualStartTimeStampId = 0;
							long actualEndTimeStampId = 0;
							long actualDurationId = 0;
							long systemDuration = 0;
							long userDuration = 0;
							long trainingId = 0;
							long taskTypeCode = 0;
							String trainingVideoLink = "";
							String location = "";
							String area = "";
							String nfc_location_id = "";

							if (taskDetailModel.getCustom_fields() != null) {
								for (int i = 0; i < taskDetailModel.getCustom_fields()
										.size(); i++) {

									if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("training video")) {
										trainingId = taskDetailModel
												.getCustom_fields().get(i).getId();
										trainingVideoName = taskDetailModel
												.getCustom_fields().get(i)
												.getName().replaceAll("'", "''");
										trainingVideoLink = String.valueOf(taskDetailModel
												.getCustom_fields().get(i)
												.getValue()).replaceAll("'", "''");
									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("shift")) {
										shiftId = taskDetailModel
												.getCustom_fields().get(i).getId();
										shiftName = taskDetailModel
												.getCustom_fields().get(i)
												.getValue().replaceAll("'", "''");
									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("tasktype")) {
										taskTypeId = taskDetailModel
												.getCustom_fields().get(i).getId();
										taskTypeName = taskDetailModel
												.getCustom_fields().get(i)
												.getValue();
										if (taskTypeName
												.toLowerCase()
												.equalsIgnoreCase(
														"Periodic"
														.toLowerCase()))
															taskTypeCode = 1;
										else if (taskTypeName.toLowerCase()
												.equalsIgnoreCase(
														"Supertask"
														.toLowerCase()))
															taskTypeCode = 2;
										else if (taskTypeName.toLowerCase()
												.equalsIgnoreCase(
														"reassigned".toLowerCase()))
															taskTypeCode = 3;
										else
											taskTypeCode = 0;
										// The quotes are doubled only after the type comparison,
										// so the comparison sees the value as it arrived.
										taskTypeName = taskTypeName.replaceAll("'", "''");
									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("start_timestamp")) {
										if (!TextUtils.isEmpty(taskDetailModel
												.getCustom_fields().get(i)
												.getValue()))
											startTimeStamp = MyUtils
													.getCurrentDate()
													+ " "
													+ taskDetailModel
													.getCustom_fields()
													.get(i).getValue()
													+ ":00";

									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("end_timestamp")) {
										if (!TextUtils.isEmpty(taskDetailModel
												.getCustom_fields().get(i)
												.getValue()))
											endTimeStamp = MyUtils
													.getCurrentDate()
													+ " "
													+ taskDetailModel
													.getCustom_fields()
													.get(i).getValue()
													+ ":00";

									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("actualend_timestamp")) {
										actualEndTimeStampId = taskDetailModel
												.getCustom_fields().get(i).getId();
										if (!TextUtils.isEmpty(taskDetailModel
												.getCustom_fields().get(i)
												.getValue()))
											endDateUser = (startDateSystem == null ? MyUtils
													.getCurrentDate()
													: startDateSystem)
													+ " "
													+ taskDetailModel
													.getCustom_fields()
													.get(i).getValue()
													+ ":00";

									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("actualstart_timestamp")) {
										actualStartTimeStampId = taskDetailModel
												.getCustom_fields().get(i).getId();
										if (!TextUtils.isEmpty(taskDetailModel
												.getCustom_fields().get(i)
												.getValue()))
											startDateUser = MyUtils
													.getCurrentDate()
													+ " "
													+ taskDetailModel
													.getCustom_fields()
													.get(i).getValue()
													+ ":00";

									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("actualduration")) {
										actualDurationId = taskDetailModel
												.getCustom_fields().get(i).getId();
										if (!TextUtils.isEmpty(taskDetailModel
												.getCustom_fields().get(i)
												.getValue())) {
											String time = taskDetailModel
													.getCustom_fields().get(i)
													.getValue();
											try {
												SimpleDateFormat df = new SimpleDateFormat(
														"HH:mm:ss");
												df.setTimeZone(TimeZone
														.getTimeZone("UTC"));
												Date d = df.parse(time);
												// Parsing HH:mm:ss in UTC gives whole seconds since
												// the epoch, so "00:45:00" gives 2700. A parse
												// failure leaves 0.
												userDuration = d.getTime() / 1000L;
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("location")) {
										location = taskDetailModel
												.getCustom_fields().get(i)
												.getValue().replaceAll("'", "''");
									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("area")) {
										area = taskDetailModel
												.getCustom_fields().get(i)
												.getValue().replaceAll("'", "''");
									} else if (taskDetailModel.getCustom_fields()
											.get(i).getName().toLowerCase()
											.equalsIgnoreCase("location_id")) {
										nfc_location_id = taskDetailModel
												.getCustom_fields().get(i)
												.getValue().replaceAll("'", "''");
									}
								}
							}

							// The planned length in seconds is end minus start; if either time is
							// missing it is 0.
							if (TextUtils.isEmpty(startTimeStamp)
									|| TextUtils.isEmpty(endTimeStamp))
								systemDuration = 0;
							else {
								systemDuration = getSystemDuration(
										endTimeStamp, startTimeStamp);
							}
							if (startTimeStamp != null)
								startTimeStamp = startTimeStamp.replaceAll("'", "''");
							if (endTimeStamp != null)
								endTimeStamp = endTimeStamp.replaceAll("'", "''");

							long project_id = 0;
							String project_name = "";
							if (taskDetailModel.getProject() != null) {
								project_id = taskDetailModel.getProject().getId();
								project_name = taskDetailModel.getProject()
										.getName().replaceAll("'", "''");
							}

							long tracker_id = 0;
							String tracker_name = "";
							if (taskDetailModel.getTracker() != null) {
								tracker_id = taskDetailModel.getTracker().getId();
								tracker_name = taskDetailModel.getTracker()
										.getName().replaceAll("'", "''");
							}

							long status_id = 0;
							String status_name = "";
							if (taskDetailModel.getStatus() != null) {
								status_id = taskDetailModel.getStatus().getId();
								status_name = String.valueOf(taskDetailModel.getStatus().getName())
										.replaceAll("'", "''");
							}

							long priority_id = 0;
							String priority_name = "";
							if (taskDetailModel.getPriority() != null) {
								priority_id = taskDetailModel.getPriority().getId();
								priority_name = taskDetailModel.getPriority()
										.getName().replaceAll("'", "''");
							}

							long author_id = 0;
							String author_name = "";
							if (taskDetailModel.getAuthor() != null) {
								author_id = taskDetailModel.getAuthor().getId();
								author_name = taskDetailModel.getAuthor().getName()
										.replaceAll("'", "''");
							}

							String description = taskDetailModel.getDescription() != null ? taskDetailModel
									.getDescription().replaceAll("'", "''")
									: "";

									double estimated_hours = taskDetailModel
											.getEstimated_hours() != 0
											|| taskDetailModel.getEstimated_hours() != 0 ? taskDetailModel
											.getEstimated_hours() : 0;

											// Missing actual times stay null and are concatenated
											// as the bare word null, which is stored as NULL.
											// Present ones are quoted with their inner quotes
											// doubled.
											startDateUser = startDateUser == null ? null : "'"
													+ startDateUser.replaceAll("'", "''") + "'";
											endDateUser = endDateUser == null ? null : "'"
													+ endDateUser.replaceAll("'", "''") + "'";

											// A task counts as complete exactly when an actual end
											// time was supplied, and the same condition sets its
											// priority to 1.
											int taskCompleteFlag = endDateUser == null ? 0 : 1;
											int task_priority = endDateUser != null ? 1 : 0;

											if (TextUtils.isEmpty(q.querytaskbasicinfo)) {
												// OR IGNORE leaves an existing row with this task_id
												// untouched, so calling this again for a stored task
												// changes nothing. startTimeStamp and endTimeStamp
												// sit inside quotes, so a missing one is stored as
												// the text null.
												q.querytaskbasicinfo = "INSERT OR IGNORE INTO task_list "
														+ "(task_id,parent_id,task_name,start_date_system,end_date_system,system_duration,trainning_id,"
														+ "training_video_name,training_video_link,type_id,location,area,nfc_location_id,start_date_user,end_date_user,user_duration,is_task_complete,task_priority)"
														+ "VALUES ("
														+ taskId
														+ ","
														+ parentId
														+ ",'"
														+ subject
														+ "','"
														+ startTimeStamp
														+ "','"
														+ endTimeStamp
														+ "',"
														+ systemDuration
														+ ","
														+ trainingId
														+ ",'"
														+ trainingVideoName
														+ "','"
														+ trainingVideoLink
														+ "',"
														+ taskTypeCode
														+ ",'"
														+ location
														+ "','"
														+ area
														+ "','"
														+ nfc_location_id
														+ "',"
														+ startDateUser
														+ ","
														+ endDateUser
														+ ","
														+ userDuration
														+ ","
														+ taskCompleteFlag
														+ ","
														+ task_priority
														+ ")";

												q.querytaskdetailedinfo = "INSERT OR IGNORE INTO task_list_detail "
														+ "(task_id,project_id,project_name,tracker_id,tracker_name,status_id,status_name,priority_id,priority_name,author_id,author_name,description,shift_id,shift_name,estimated_hours,task_type_id,task_type_name,actual_start_time_stamp_id,actual_end_time_stamp_id,"
														+ "actual_duration_id) VALUES ("
														+ taskId
														+ ","
														+ project_id
														+ ",'"
														+ project_name
														+ "',"
														+ tracker_id
														+ ",'"
														+ tracker_name
														+ "',"
														+ status_id
														+ ",'"
														+ status_name
														+ "',"
														+ priority_id
														+ ",'"
														+ priority_name
														+ "',"
														+ author_id
														+ ",'"
														+ author_name
														+ "','"
														+ description
														+ "',"
														+ shiftId
														+ ",'"
														+ shiftName
														+ "',"
														+ estimated_hours
														+ ","
														+ taskTypeId
														+ ",'"
														+ taskTypeName
														+ "',"
														+ actualStartTimeStampId
														+ ","
														+ actualEndTimeStampId
														+ ","
														+ actualDurationId
														+ ")";

											} else {
												q.querytaskbasicinfo = q.querytaskbasicinfo
														+ ","
														+ "("
														+ taskId
														+ ","
														+ parentId
														+ ",'"
														+ subject
														+ "','"
														+ startTimeStamp
														+ "','"
														+ endTimeStamp
														+ "',"
														+ systemDuration
														+ ","
														+ trainingId
														+ ",'"
														+ trainingVideoName
														+ "','"
														+ trainingVideoLink
														+ "',"
														+ taskTypeCode
														+ ",'"
														+ location
														+ "','"
														+ area
														+ "','"
														+ nfc_location_id
														+ "',"
														+ startDateUser
														+ ","
														+ endDateUser
														+ ","
														+ userDuration
														+ ","
														+ taskCompleteFlag
														+ ","
														+ task_priority
														+ ")";

												q.querytaskdetailedinfo = q.querytaskdetailedinfo
														+ ","
														+ "("
														+ taskId
														+ ","
														+ project_id
														+ ",'"
														+ project_name
														+ "',"
														+ tracker_id
														+ ",'"
														+ tracker_name
														+ "',"
														+ status_id
														+ ",'"
														+ status_name
														+ "',"
														+ priority_id
														+ ",'"
														+ priority_name
														+ "',"
														+ author_id
														+ ",'"
														+ author_name
														+ "','"
														+ description
														+ "',"
														+ shiftId
														+ ",'"
														+ shiftName
														+ "',"
														+ estimated_hours
														+ ","
														+ taskTypeId
														+ ",'"
														+ taskTypeName
														+ "',"
														+ actualStartTimeStampId
														+ ","
														+ actualEndTimeStampId
														+ ","
														+ actualDurationId + ")";
											}

											// The row is queued and run at once, the task row
											// first and then its detail row.
											q.taskList.add(q.querytaskbasicinfo);
											q.taskDetailList.add(q.querytaskdetailedinfo);

											if (q.taskList.size() > 0) {
												Logger.e("@@@@@ KB Database if size : "
														+ q.taskList.size());
												for (int i = 0; i < q.taskList.size(); i++) {
													Logger.e("@@@ " + q.taskList.get(i));
													Logger.e("@@@ "
															+ q.taskDetailList.get(i));
													m_db.execSQL(q.taskList.get(i));
													m_db.execSQL(q.taskDetailList.get(i));
												}
											}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			m_db.close();
		}
	}

	// Throws any throwable without declaring it as a checked exception.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked and erased at run time, so the original Throwable is thrown
		// unchanged. The RuntimeException return value is never produced; the return type only
		// lets a caller write throw rethrow(e).
		throw (T) thrown;
	}

	/**
	 * Creates and upgrades the schema of swipe_task_db.sqlite at version 1. SQLiteOpenHelper calls
	 * onCreate the first time the file is opened, and onUpgrade when the version passed to super
	 * is higher than the stored one.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, "swipe_task_db.sqlite", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Logger.e("@@@@@ onCreate DB");
			// onCreate runs only for a new file, and IF NOT EXISTS turns each statement into a
			// no-op when its table already exists. The sr_id tables use AUTOINCREMENT, so ids are
			// not reused after deletes. ON CONFLICT ROLLBACK on a key makes a plain INSERT of a
			// repeated key fail, while statements written as INSERT OR IGNORE or INSERT OR REPLACE
			// apply their own rule instead.
			db.execSQL("CREATE TABLE IF NOT EXISTS nfc_category (sr_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT, task_id NUMERIC, category_id NUMERIC, notes VARCHAR, priority VARCHAR, upload BOOLEAN, system_date DATE)");
			db.execSQL("CREATE TABLE IF NOT EXISTS nfc_category_images(sr_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT, category_sr_id NUMERIC, image_path VARCHAR, task_id NUMERIC)");
			db.execSQL("CREATE TABLE IF NOT EXISTS supertask_list(task_id NUMBER, task_name VARCHAR, subject VARCHAR, five_min_duration NUMBER, isfive_min_notification BOOLEAN DEFAULT 0, ten_min_duration NUMBER, isten_min_upload BOOLEAN DEFAULT 0)");
			db.execSQL("CREATE TABLE IF NOT EXISTS task_category(category_id NUMERIC PRIMARY KEY ON CONFLICT ROLLBACK, category_name VARCHAR)");
			// New task_list rows default to is_sync 1, task_priority 0, user_duration 0 and
			// buffer_duration 0. A task therefore counts as synced and unprioritised until a later
			// write changes these columns.
			db.execSQL("CREATE TABLE IF NOT EXISTS task_list(task_id NUMERIC PRIMARY KEY ON CONFLICT ROLLBACK, parent_id NUMERIC DEFAULT null, task_name VARCHAR, start_date_system DATETIME, end_date_system DATETIME, start_date_user DATETIME DEFAULT null, estimate_date_user DATETIME DEFAULT null, end_date_user DATETIME DEFAULT null, system_duration NUMERIC DEFAULT null, user_duration NUMERIC DEFAULT 0, is_task_going_on BOOL DEFAULT 0, trainning_id NUMERIC DEFAULT null, training_video_name VARCHAR, training_video_link VARCHAR, type_id NUMERIC, is_task_complete BOOL DEFAULT 0, is_sync BOOL DEFAULT 1, task_priority NUMBER DEFAULT 0, buffer_duration NUMERIC DEFAULT 0, location VARCHAR, area VARCHAR, start_shift_date DATETIME, end_shift_date DATETIME, notes TEXT, issue NUMBER DEFAULT 0, nfc_location_id VARCHAR)");
			db.execSQL("CREATE TABLE IF NOT EXISTS task_list_detail(task_id NUMERIC PRIMARY KEY ON CONFLICT ROLLBACK, project_id NUMERIC DEFAULT null, project_name VARCHAR, tracker_id NUMERIC DEFAULT null, tracker_name VARCHAR, status_id NUMERIC DEFAULT null, status_name VARCHAR, priority_id NUMERIC DEFAULT null, priority_name VARCHAR, author_id NUMERIC DEFAULT null, author_name VARCHAR, description VARCHAR, shift_id NUMERIC DEFAULT null, shift_name VARCHAR, estimated_hours NUMERIC DEFAULT null, task_type_id NUMERIC, task_type_name VARCHAR, actual_start_time_stamp_id NUMERIC, actual_end_time_stamp_id NUMERIC, actual_duration_id NUMERIC)");
			db.execSQL("CREATE TABLE IF NOT EXISTS sv_task_images(sr_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT, task_id NUMBER, task_date DATETIME, image_path VARCHAR, user_id NUMBER)");
			// sv_task_list rows start with rating 0 and is_sync 1. A rating of 0 counts as unrated
			// in updateRatingWithRate and makes istaskreviewed 0 in getSVTaskList.
			db.execSQL("CREATE TABLE IF NOT EXISTS sv_task_list(task_id NUMERIC PRIMARY KEY ON CONFLICT ROLLBACK, parent_id NUMERIC, task_name VARCHAR, start_date_system DATETIME DEFAULT null, end_date_system DATETIME DEFAULT null, start_date_user DATETIME DEFAULT null, end_date_user DATETIME DEFAULT null, start_shift_date DATETIME DEFAULT null, end_shift_date DATETIME DEFAULT null, notes TEXT, rating FLOAT DEFAULT 0, actual_duration VARCHAR, location VARCHAR, area VARCHAR, user_id NUMBER, is_sync BOOLEAN DEFAULT 1, ratingdatetime DATETIME)");
			db.execSQL("CREATE TABLE IF NOT EXISTS sv_task_list_detail(task_id NUMERIC PRIMARY KEY ON CONFLICT ROLLBACK, project_id NUMERIC, project_name VARCHAR, shift_id NUMERIC, shift_name VARCHAR, task_type_id NUMERIC, task_type_name VARCHAR, actual_start_time_stamp_id NUMERIC, actual_end_time_stamp_id NUMERIC, actual_duration_id NUMERIC, reviewer_id NUMBER, rating_id NUMBER, ratingdatetime_id NUMBER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS sv_qi_images(sr_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT, qi_id NUMERIC, task_id NUMERIC, task_date DATETIME, image_path VARCHAR, user_id NUMBER)");
			// task_id is an INTEGER PRIMARY KEY here, an alias of the rowid, so each task has at
			// most one QI rating row.
			db.execSQL("CREATE TABLE IF NOT EXISTS qi_task_rating(task_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK,qi_id NUMERIC, project_id NUMERIC, clientInspectorName VARCHAR, clientInspectorlocation VARCHAR, rating FLOAT, notes TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops all eleven tables and rebuilds them, so every local row, unsynced ones
			// included, is lost when the version rises.
			Logger.e("@@@@@ Update DB");
			db.execSQL("DROP TABLE IF EXISTS nfc_category");
			db.execSQL("DROP TABLE IF EXISTS nfc_category_images");
			db.execSQL("DROP TABLE IF EXISTS supertask_list");
			db.execSQL("DROP TABLE IF EXISTS sv_task_images");
			db.execSQL("DROP TABLE IF EXISTS sv_task_list");
			db.execSQL("DROP TABLE IF EXISTS sv_task_list_detail");
			db.execSQL("DROP TABLE IF EXISTS task_category");
			db.execSQL("DROP TABLE IF EXISTS task_list");
			db.execSQL("DROP TABLE IF EXISTS task_list_detail");
			db.execSQL("DROP TABLE IF EXISTS sv_qi_images");
			db.execSQL("DROP TABLE IF EXISTS qi_task_rating");

			onCreate(db);
		}

		/**
		 * The empty override replaces the default onDowngrade, which throws when the stored
		 * version is higher than the requested one. Opening with a lower version therefore keeps
		 * the existing tables as they are.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

}
