package com.nortetro.swipetask.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.nortetro.swipetask.model.CategoryData;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.model.image.ImageModel;
import com.nortetro.swipetask.model.nfc.NFCCategoryModel;
import com.nortetro.swipetask.model.nfc.NFCImageModel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Database query and delete helpers that read and write the task, supertask,
 * category and image tables.
 */
public class DatabaseCommands {
    /**
     * Shared by every method: each call reopens the database through this helper and closes it
     * again, so the helper must be non-null before any method here runs.
     */
    private static OpenHelper m_databaseHelper;
    private static SQLiteDatabase m_db;

    /**
     * Each table is cleared in its own try block, so a failure on one table (for example a missing
     * table) does not stop the tables after it from being cleared.
     */
    public static void deleteAllTaskList() {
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
            m_db.delete("nfc_category", "sr_id=?", new String[]{String.valueOf(category_sr_id)});
            m_db.delete("nfc_category_images", "category_sr_id=?", new String[]{String.valueOf(category_sr_id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m_db.close();
        }
    }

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

    public static List<NFCCategoryModel> getNFCCategoryList(long task_id) {
        List<NFCCategoryModel> localTaskList = new ArrayList<>();
        m_db = m_databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Because this is an inner join, nfc_category rows whose category_id has no match in
            // task_category are left out of the result.
            String sql = "select a.*,b.category_name from nfc_category a INNER JOIN task_category b on a.category_id = b.category_id where a.task_id=" + task_id + " order by sr_id desc";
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
     * These statements are not wrapped in try blocks, so an SQL failure here propagates to the
     * caller.
     */
    public static void deleteSVTaskList() {
        m_db = m_databaseHelper.getWritableDatabase();
        m_db.execSQL("DELETE FROM sv_task_list");
        m_db.execSQL("DELETE FROM sv_task_list_detail");
        m_db.close();
    }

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

    public static boolean deleteImage(long image_id) {
        m_db = m_databaseHelper.getWritableDatabase();
        try {
            m_db.execSQL("DELETE FROM sv_task_images WHERE user_id=" + image_id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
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
        try {
            // The two literals are joined with no space between them.
            String sql = "SELECT * from task_list WHERE is_task_complete = '0' AND task_id NOT IN (SELECT parent_id FROM task_list)" + "ORDER BY start_date_system ASC LIMIT 1";
            Log.e("SQL", "@@@" + sql);
            cursor = m_db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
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
}
