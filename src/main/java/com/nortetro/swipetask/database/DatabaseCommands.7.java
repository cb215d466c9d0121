package com.nortetro.swipetask.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.nortetro.swipetask.model.Query;
import com.nortetro.swipetask.model.TaskDetailModel;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DatabaseCommands
{
    private static SQLiteDatabase m_db;
    private static OpenHelper m_databaseHelper;

    public static class CustomComparator implements Comparator<TaskDetailModel> {
        @Override
        public int compare(TaskDetailModel o1, TaskDetailModel o2) {
            if(o1.getmTaskDateTime() !=null && o2.getmTaskDateTime() !=null)
            return o1.getmTaskDateTime().compareTo(o2.getmTaskDateTime());
            else
                return -2;
        }
    }
    public static void insertTask_List(List<TaskDetailModel> taskList)
    {

        for (int i=0;i<taskList.size();i++)
        {
            String Start_timestamp=null;
            if(taskList.get(i).getCustom_fields() != null) {
                for (int j = 0; j < taskList.get(i).getCustom_fields().size(); j++) {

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
        Collections.sort(taskList,new CustomComparator());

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
                                if(start_date==null)
                                    actual_end_ts=MyUtils.getCurrentDate();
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

                String aTaskStart=actual_start_ts==null?null:"'"+actual_start_ts.replaceAll("'","''")+"'";
                String aTaskEnd=actual_end_ts==null?null:"'"+actual_end_ts.replaceAll("'","''")+"'";
                int task_complete=0;
                // Completed tasks get a running number as priority, others get 0
                if(aTaskEnd!=null) {
                    task_complete=1;
                    ++m;
                    count=m;
                }
                else {
                    count=0;
                }

                if(TextUtils.isEmpty(query.querytaskbasicinfo)) {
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
}
