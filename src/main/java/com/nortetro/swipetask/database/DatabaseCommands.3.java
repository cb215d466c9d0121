package com.nortetro.swipetask.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.nortetro.swipetask.model.QILocalDataModel;
import com.nortetro.swipetask.model.SuperTaskCustomModel;
import com.nortetro.swipetask.model.TaskListModel;
import java.util.ArrayList;
import java.util.List;

// Query methods that read notifications, task lists, parent chains and QI data from the local database.
public class DatabaseCommands {

    /**
     * Shared by every query method and reassigned on each call; each method closes it in its
     * finally block, so calls that overlap on different threads can close a connection another
     * call is still reading from.
     */
    private static SQLiteDatabase m_db;
    private static DatabaseCommands.OpenHelper m_databaseHelper;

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
                    model.setFive_min_duration(cursor.getLong(cursor.getColumnIndex("five_min_duration")));
                    // Integer flag columns are read as true only when the stored value equals 1.
                    model.setIsfive_min_notification(cursor.getInt(cursor.getColumnIndex("isfive_min_notification")) == 1);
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
                list.add(task_id);
                String query = "SELECT task_id,parent_id FROM task_list WHERE task_id=" + task_id;
                Log.e("SQL", "@@@" + query);
                m_db = m_databaseHelper.getWritableDatabase();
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
            Log.e("SQL", "@@@" + query);
            cursor = m_db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    TaskListModel taskListModel = new TaskListModel();
                    taskListModel.setTask_id(cursor.getLong(cursor.getColumnIndex("task_id")));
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
}
