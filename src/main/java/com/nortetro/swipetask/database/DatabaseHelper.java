/*
 * Keeps the app's SQLite database file and its table layout. createDataBase first checks for a
 * readable database at the package's databases path. If none is there, it has SQLiteOpenHelper
 * create the file and then overwrites it with the same-named asset. openDataBase opens that file
 * read-only into m_myDataBase, and close releases it together with the helper's own connection.
 * Whenever SQLiteOpenHelper creates or upgrades the database, it calls createTable, which issues
 * the CREATE TABLE statements for the task, category, image and sv_ tables.
 */
package com.nortetro.swipetask.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set only by openDataBase, so it stays null until that runs; close checks for null before
     * closing it.
     */
    private SQLiteDatabase m_myDataBase;
    private Context m_context;

    /**
     * Static, so it is shared by every instance and rewritten by each constructor call with the
     * path built from the package name, "/data/data/<package>/databases/".
     */
    private static String m_dbPath = "";
    private static final String m_databaseName = "swipe_task_db.sqlite";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this number is higher than the version stored in
     * an existing file.
     */
    private static final int m_databaseVersion = 1;

    public DatabaseHelper(Context context) {
        // The file is not opened here; SQLiteOpenHelper creates it on the first
        // getReadableDatabase or getWritableDatabase call, and onCreate runs at that point.
        super(context, m_databaseName, null, m_databaseVersion);
        this.m_context = context;
        m_dbPath = "/data/data/" + context.getPackageName() + "/databases/";
    }

    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if (dbExist == false) {
            // Opening through the helper creates the databases directory and an empty file with
            // its tables, so the copy below has a target path to write to.
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                // An IOException becomes an Error. Any other exception is ignored and the helper
                // is still closed below.
                throw new Error("Error copying database");
            } catch (Exception e) {
            }
            // Releases the connection opened by getReadableDatabase above.
            this.close();
        }
    }

    /**
     * Returns true only when the path names an existing regular file that opens as SQLite. A
     * missing file, a directory or an SQLiteException all give false.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDb = null;
        try //if an exception is thrown then the db doesn't exist.
        {
            String myPath = m_dbPath + m_databaseName;
            File f = new File(myPath);
            if (f.exists() && !f.isDirectory()) {
                // The file is opened read-only just to prove it is a valid database, and it is
                // closed again straight away below.
                checkDb = SQLiteDatabase.openDatabase(myPath, null,
                        SQLiteDatabase.NO_LOCALIZED_COLLATORS
                                | SQLiteDatabase.OPEN_READONLY);
            }
        } catch (SQLiteException e) {
        }

        if (checkDb != null) // so database exists no need to copy from assets.
        {
            checkDb.close();
        }
        return checkDb != null;
    }

    /**
     * The copy is skipped when a file with the same name exists under the app's files directory
     * (getFileStreamPath). That is a different location from m_dbPath, where the bytes are
     * written.
     */
    private void copyDataBase() throws Exception {

        File filesDirDB = m_context.getFileStreamPath(m_databaseName);
        if (!filesDirDB.exists()) {

            // Open the empty db as the output stream
            FileOutputStream output = new FileOutputStream(m_dbPath + m_databaseName);

            // Open your local db as the input stream
            InputStream input = m_context.getAssets().open(m_databaseName);

            // transfer byte to inputfile to outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop. Only the bytes
            // actually read are written, so a 2500-byte asset is copied as 1024, 1024 and 452
            // bytes.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            // Close the streams
            input.close();
            // Flushes buffered bytes before closing so the copied file is complete.
            output.flush();
            output.close();
        }
    }

    /**
     * Relies on the file already existing at m_dbPath, as createDataBase arranges. If it is
     * missing or not a valid database, openDatabase throws an SQLException.
     */
    public void openDataBase() throws SQLException {

        // Open the database
        String myPath = m_dbPath + m_databaseName;
        m_myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READONLY);

    }

    /**
     * Synchronized like the superclass method. It closes the read-only handle from openDataBase
     * first, then the helper's own connection.
     */
    @Override
    public synchronized void close() {
        if (m_myDataBase != null)
            m_myDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No tables are dropped. Statements written with IF NOT EXISTS leave an existing table and
        // its columns as they are.
        onCreate(db);
    }

    public void createTable(SQLiteDatabase db) {
        // ON CONFLICT ROLLBACK on the primary key means a duplicate sr_id rolls back the whole
        // enclosing transaction, not just the one statement.
        db.execSQL("CREATE TABLE IF NOT EXISTS nfc_category (sr_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT, task_id NUMERIC, category_id NUMERIC, notes VARCHAR, priority VARCHAR, upload BOOLEAN, system_date DATE)");
        db.execSQL("CREATE TABLE nfc_category_images(sr_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT, category_sr_id NUMERIC, image_path VARCHAR, task_id NUMERIC)");
        db.execSQL("CREATE TABLE IF NOT EXISTS supertask_list(task_id NUMBER, task_name VARCHAR, " +
                "subject VARCHAR, five_min_duration NUMBER, isfive_min_notification BOOLEAN DEFAULT 0, " +
                "ten_min_duration NUMBER, isten_min_upload BOOLEAN DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS task_category(category_id NUMERIC, category_name VARCHAR)");
        // task_id is the key but not AUTOINCREMENT, so callers must supply it. Inserting an
        // existing id rolls back the transaction.
        db.execSQL("CREATE TABLE IF NOT EXISTS task_list(task_id NUMERIC PRIMARY KEY ON CONFLICT ROLLBACK, " +
                "parent_id NUMERIC DEFAULT null, task_name VARCHAR, start_date_system DATETIME, end_date_system DATETIME, " +
                "start_date_user DATETIME DEFAULT null, estimate_date_user DATETIME DEFAULT null, end_date_user DATETIME DEFAULT null, " +
                "system_duration NUMERIC DEFAULT null, user_duration NUMERIC DEFAULT 0, is_task_going_on BOOL DEFAULT 0, trainning_id NUMERIC DEFAULT null, " +
                "training_video_name VARCHAR, training_video_link VARCHAR, type_id NUMERIC, is_task_complete BOOL DEFAULT 0, is_sync BOOL DEFAULT 1, task_priority NUMBER DEFAULT 0, buffer_duration NUMERIC DEFAULT 0, location VARCHAR, area VARCHAR, start_shift_date DATETIME, end_shift_date DATETIME, notes TEXT, issue NUMBER DEFAULT 0, nfc_location_id VARCHAR)");

        db.execSQL("CREATE TABLE IF NOT EXISTS task_list_detail(task_id NUMERIC PRIMARY KEY ON CONFLICT ROLLBACK, " +
                "project_id NUMERIC DEFAULT null, project_name VARCHAR, tracker_id NUMERIC DEFAULT null, tracker_name VARCHAR, status_id NUMERIC DEFAULT null, " +
                "status_name VARCHAR, priority_id NUMERIC DEFAULT null, priority_name VARCHAR, author_id NUMERIC DEFAULT null, author_name VARCHAR, " +
                "description VARCHAR, shift_id NUMERIC DEFAULT null, shift_name VARCHAR, estimated_hours NUMERIC DEFAULT null, task_type_id NUMERIC, " +
                "task_type_name VARCHAR, actual_start_time_stamp_id NUMERIC, actual_end_time_stamp_id NUMERIC, actual_duration_id NUMERIC)");

        db.execSQL("CREATE TABLE IF NOT EXISTS sv_task_images(sr_id INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT, task_id NUMBER, task_date DATETIME, image_path VARCHAR, user_id NUMBER)");
        // Keyed by task_id like task_list. is_sync defaults to 1, and rating defaults to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS sv_task_list(task_id NUMERIC PRIMARY KEY ON CONFLICT ROLLBACK, parent_id NUMERIC, " +
                "task_name VARCHAR, start_date_system DATETIME DEFAULT null, end_date_system DATETIME DEFAULT null, " +
                "start_date_user DATETIME DEFAULT null, end_date_user DATETIME DEFAULT null, start_shift_date DATETIME DEFAULT null, " +
                "end_shift_date DATETIME DEFAULT null, notes TEXT, rating FLOAT DEFAULT 0, actual_duration VARCHAR, location VARCHAR, " +
                "area VARCHAR, user_id NUMBER, is_sync BOOLEAN DEFAULT 1, ratingdatetime DATETIME)");
        db.execSQL("CREATE TABLE IF NOT EXISTS sv_task_list_detail(task_id NUMERIC PRIMARY KEY ON CONFLICT ROLLBACK, " +
                "project_id NUMERIC, project_name VARCHAR, shift_id NUMERIC, " +
                "shift_name VARCHAR, task_type_id NUMERIC, task_type_name VARCHAR, actual_start_time_stamp_id NUMERIC, " +
                "actual_end_time_stamp_id NUMERIC, actual_duration_id NUMERIC, reviewer_id NUMBER, rating_id NUMBER, ratingdatetime_id NUMBER)");
    }
}
