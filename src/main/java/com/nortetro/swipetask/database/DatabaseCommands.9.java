package com.nortetro.swipetask.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.nortetro.swipetask.model.QILocalDataModel;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares one static helper and one handle. Every method fetches the writable database at its start
 * and closes it in finally, so a method called from inside another may close the handle the caller
 * is still using.
 */
public class DatabaseCommands {
    private static OpenHelper m_databaseHelper;
    private static SQLiteDatabase m_db;

    /**
     * One rating row is inserted, then every image in the list is stored under the same qi and
     * task ids.
     */
    public static void saveQI(QILocalDataModel qiLocalDataModel,int type) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {

            ContentValues values = new ContentValues();
            values.put("task_id", qiLocalDataModel.getTask_id());
            values.put("qi_id", qiLocalDataModel.getQi_id());
            values.put("project_id", "");
            values.put("clientInspectorName", qiLocalDataModel.getClientInspectorName().replaceAll("'", "''"));
            values.put("clientInspectorlocation", qiLocalDataModel.getClientInspectorlocation().replaceAll("'", "''"));
            values.put("rating", qiLocalDataModel.getRating());
            values.put("notes", qiLocalDataModel.getNotes().replaceAll("'", "''"));
            // insert returns the new row id, or -1 when the insert fails. The images are still
            // written in either case.
            long rowInserted = m_db.insert("qi_task_rating", null, values);
            Logger.e("@@@@@@ autoIncrementId :" + rowInserted);

            for(int index=0;index<qiLocalDataModel.getmImageList().size();index++){

                    insertIQImages(qiLocalDataModel.getQi_id(),qiLocalDataModel.getTask_id(),qiLocalDataModel.getmImageList().get(index).getImage(), type);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }
    }


    public static void taskEndWithTaskId(long parentTaskId, long taskId, String endDateTime, String notes, boolean isIssue) {
        // Collects the ids to close before the handle is opened below. An empty result means no
        // row is updated, but durations are still recomputed.
        ArrayList<Long> allParentWhereTaskIdIs = getParentIdToUpdateEndDateWithTaskIdIs(parentTaskId, taskId);
        try {
            final String escapeRating = notes.replaceAll("'", "''");
            ContentValues cv = new ContentValues();
            cv.put("end_date_user", endDateTime);
            cv.put("is_task_complete", true);
            cv.put("is_task_going_on", 0);
            cv.put("is_sync", 0);
            cv.put("notes", escapeRating);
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
                m_db = m_databaseHelper.getWritableDatabase();
                int result = m_db.update("task_list", cv, where, whereArgs);
                Logger.e("@@@ Update Table @@@ " + result + "   " + endDateTime);
            }
            /*Update User Duration*/
            ArrayList<Long> allParentTaskId = DatabaseCommands.getAllParentIDForTaskId(parentTaskId);
            m_db = m_databaseHelper.getWritableDatabase();
            // Each parent reads its children's values as stored at that moment, so the order of
            // allParentTaskId decides whether a parent sees freshly updated child durations.
            for (int parentIndex = 0; parentIndex < allParentTaskId.size(); parentIndex++) {
                try {
                    String userDuration = "UPDATE task_list SET user_duration = CASE WHEN (SELECT count(parent_id) FROM task_list t3 where t3.parent_id = task_list.task_id) > 0 THEN " +
                            "(SELECT SUM(t2.user_duration) FROM task_list t2  WHERE t2.parent_id = task_list.task_id) " +
                            " ELSE (SELECT SUM(CAST((strftime('%s', end_date_user) - strftime('%s', start_date_user)) AS INTEGER)) FROM task_list t3  WHERE t3.task_id = task_list.task_id) END " +
                            "WHERE task_id=" + allParentTaskId.get(parentIndex);
                    Log.e("SQL", "@@@ " + userDuration);
                    m_db.execSQL(userDuration);

                } catch (SQLException sqLException) {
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
                m_db.execSQL(query, idArgs);

                query = "DELETE from task_list_detail WHERE task_id NOT IN(" + ids + ") AND type_id <>2";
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

    public static TaskListModel updateRatingWithRate(float rate,String notes, TaskListModel mTaskListModel) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {

            // Single quotes are doubled because notes is spliced into the SQL text. The model
            // therefore receives the doubled form as well.
            notes = notes.replaceAll("'", "''");
            // The rating timestamp is taken at the moment of the update, and is_sync is reset to 0
            // so the change is picked up for sending.
            String strSQL = "UPDATE sv_task_list SET rating = " + rate + ", notes='" + notes + "',ratingdatetime='"+MyUtils.getCurrentTimeStamp()+"', is_sync=0 "+ " WHERE task_id =" + mTaskListModel.getTask_id();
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
                cv.put("task_priority", priority);
                cv.put("is_sync", 0);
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

}
