package com.nortetro.swipetask.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.TaskDetailModel;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import java.util.ArrayList;
import java.util.List;

public class DatabaseCommands {

	private static OpenHelper m_databaseHelper;
	private static Context m_currentContext;
	private static SQLiteDatabase m_db;
	public static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "swipe_task_db.sqlite";
	private static final String TABLE_TASK_LIST = "task";
 



	public static void Create(Context p_context) {
		m_currentContext = p_context;
		m_databaseHelper = new OpenHelper(m_currentContext);

	}

	
	
	public static void deleteAllTask() {
        m_db = m_databaseHelper.getWritableDatabase();
        m_db.execSQL("DELETE FROM task_list_detail");
        m_db.execSQL("DELETE FROM task_list");
        m_db.close();
    }
	
	public static void deleteAllImages() {
        m_db = m_databaseHelper.getWritableDatabase();
      
        

            Cursor c = null;
            try {

                String Query = "SELECT * FROM sv_task_images limit 1";

                c = m_db.rawQuery(Query, null);
                boolean flag_imagedelete = false;

                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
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
                         if(!mcurrentDate.equalsIgnoreCase(mlastDate)){
                             flag_imagedelete = true;
                         }


                    }
                }

                if(flag_imagedelete){
                    m_db.execSQL("DELETE FROM sv_task_images");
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
	
	public static void clearPreviousTaskBeforeInstallingNewTask() {
        m_db = m_databaseHelper.getWritableDatabase();

            List<String> task_list = new ArrayList<>();
            Cursor c = null;
            try {

                    String Query = "SELECT task_id from task_list WHERE date(task_list.start_date_system) <> date()";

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


	
	public static void deleteAllCategoryListTaskList() {
        m_db = m_databaseHelper.getWritableDatabase();
        m_db.execSQL("DELETE FROM task_category");
        m_db.close();
    }


	
	public static boolean checkIfChildTaskIsGoingOn() {
          
        try {
            m_db = m_databaseHelper.getWritableDatabase();   

        } catch (SQLException e) {
            Exception exp = new Exception("Error with DB Open");
        }

        Cursor c = null;
        try {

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

    public static boolean checkSVSyncingProcessIsGoingOnforCrewId(int crewID) {

        m_db = m_databaseHelper.getWritableDatabase();
        Cursor c = null;
        try {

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

    public static void InsertSuperTask(TaskDetailModel  task, String previousSystemTime) {
        m_db = m_databaseHelper.getWritableDatabase();

        try {


            long task_id = task.getTask_id();
            long parent_task_id=0;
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
                            start_system_date = MyUtils.getCurrentDate() +" "+task.getCustom_fields().get(i).getValue() + ":00";
                        }
                    }

                    else if (task.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("end_timestamp")) {
                        if(!TextUtils.isEmpty(task.getCustom_fields().get(i).getValue())) {
                            end_system_date = MyUtils.getCurrentDate() +" "+task.getCustom_fields().get(i).getValue() + ":00";
                        }
                    }

                    else if (task.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualend_timestamp")) {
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
            if(task.getEstimated_hours()!=0.0 || task.getEstimated_hours()!=0.0){
                estimated_hours = task.getEstimated_hours();
            }


            // shift the not yet started tasks after the previous system time by this task's duration
            String updateEndQuery = "UPDATE task_list SET end_date_system = (SELECT DATETIME(end_date_system,'+"+(system_duration/60)+" minutes') FROM task_list t3  WHERE t3.task_id = task_list.task_id) " +
                                    " WHERE DATETIME(start_date_system) > '"+quoteValue(previousSystemTime)+"' AND start_date_user is null";

            Log.e("SQL","@@@"+updateEndQuery);
            m_db.execSQL(updateEndQuery);

            String updateStartQuery = "UPDATE task_list SET start_date_system =  (SELECT DATETIME(start_date_system,'+"+(system_duration/60)+" minutes') FROM task_list t3  WHERE t3.task_id = task_list.task_id) " +
                    " WHERE DATETIME(start_date_system) > '"+quoteValue(previousSystemTime)+"' AND start_date_user is null";

            Log.e("SQL","@@@"+updateStartQuery);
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

            m_db.execSQL(query2);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }

    }

    private static String quoteValue(String value) {
        return value == null ? null : MyUtils.replaceInsert(value);
    }

}
