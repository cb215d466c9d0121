package com.nortetro.swipetask.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.nortetro.swipetask.model.QIName;
import com.nortetro.swipetask.model.Query;
import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.TaskDetailModel;
import com.nortetro.swipetask.model.image.ImageModel;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import java.util.Date;
import java.util.List;

public class DatabaseCommands {
    // Database fields
    private static SQLiteDatabase m_db;
    private static OpenHelper m_databaseHelper;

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
}
