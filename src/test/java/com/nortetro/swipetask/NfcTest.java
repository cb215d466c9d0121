/*
 * Exercises the NFC crew's day under Robolectric against an in-process server. Logging in loads
 * today's tasks into the local SQLite tables, and a scanned tag's text is taken as a location id
 * that picks or creates a task. The task screen logs issues with photos and ends the task, and
 * SyncService pushes each change to the server, read back through StandInServer.currentState().
 * Tags come from FakeTag, which answers the framework's INfcTag calls through a dynamic proxy, so
 * reads return its stored NDEF message and writes replace it. Screens are driven step by step:
 * open builds an activity from an intent, newIntent hands it a tag, and nextStarted with launch
 * follows on to the next screen.
 */
package com.nortetro.swipetask;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.mInterface.SyncService;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.nfc.NFCTaskDetailActivity;
import com.nortetro.swipetask.nfc.NFCWriteActivity;
import com.nortetro.swipetask.nfc.SubTaskDetailNFCActivity;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.server.StandInServer;
import standin.server.State;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The NFC crew's day, ad-hoc tasks at a location and binding tags to locations. */
public class NfcTest extends AppTestBase {

    /** A phone with NFC switched on, as the NFC crew's phones have. */
    @Before
    public void nfcOn() {
        // Both the system feature and an enabled adapter are set before each test, so screens that
        // check either find NFC on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    @Test
    public void homeLoadsTheDayIntoTheLocalTables() {
        MainNFCActivity main = loginAs("nfccrew", "nfc123");
        // The counter fills in only after the home's download finishes, so the test waits for it
        // instead of reading it at once.
        waitFor(() -> "3 open out of 3".equals(text(main, R.id.txtTaskCounter)));
        assertEquals("GOOD MORNING BRUNO!", text(main, R.id.txtWelcomeTitle));
        assertEquals("Carla Ruiz", text(main, R.id.txtManager));
        // Three rows from getTaskList(0, true) and four categories show that the download was
        // written to the local tables.
        assertEquals(3, DatabaseCommands.getTaskList(0, true).size());
        assertEquals("Spill", DatabaseCommands.getCategoryList().get(0).getCategory());
        assertEquals(4, DatabaseCommands.getCategoryList().size());
    }

    @Test
    public void listThenScanOpensTheLocationsNextTaskAndStartsIt() {
        MainNFCActivity main = homeWithTasks();
        // The first swipe on the home shows the task list. The second asks to start a task and
        // opens the scan screen in start mode.
        swipeRight(main.findViewById(R.id.btnSwipe));
        assertEquals("Daily Task Schedule", main.getSupportActionBar().getTitle());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        swipeRight(main.findViewById(R.id.btnSwipe));
        Intent start = nextStarted(main);
        assertTrue(start.getBooleanExtra(NFCDetactionActivity.TAG_TASK_START, false));
        ActivityController<NFCDetactionActivity> scan = open(start);
        // A tag with an empty text is refused; the screen waits for another.
        scan.newIntent(new FakeTag("").intent());
        assertEquals(scan.get().getString(R.string.message_nfc_tag_not_found), text(scan.get(), R.id.btnSwipe));

        // Tag text "5" is a location id. Its next task, 204, opens, and the scan screen closes.
        scan.newIntent(new FakeTag("5").intent());
        assertTrue(scan.get().isFinishing());
        Intent detail = nextStarted(scan.get());
        assertEquals(204, ((TaskListModel) detail.getSerializableExtra(SubTaskDetailNFCActivity.TAG_TASK)).getTask_id());
        SubTaskDetailNFCActivity task = launch(detail);
        assertEquals("Loading dock sweep", text(task, R.id.txtTaskName));
        assertEquals("SWIPE TO END TASK >>", text(task, R.id.btnSwipe));
        // The start time is written locally at once; the server learns of it only when the queued
        // sync runs.
        assertTrue(DatabaseCommands.isStartDate(204));
        runSync();
        waitFor(() -> serverTask(204).status == State.IN_PROGRESS);
        assertFalse(serverTask(204).field("ActualStart_Timestamp").isEmpty());
    }

    @Test
    public void shiftDoesNotEndWhileATaskRuns() {
        MainNFCActivity main = homeWithTasks();
        // Starting 204 through a scan leaves a running task, so the end-of-shift button on the
        // list shows the shift-end error dialog.
        launch(nextStarted(scanToStart("5")));
        swipeRight(main.findViewById(R.id.btnSwipe));
        main.findViewById(R.id.fab).performClick();
        assertEquals(main.getString(R.string.message_shift_end_error),
                ((TextView) latestAlertDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void startScanRefusesALocationWithoutTaskAndOneEndedUnderFiveMinutesAgo() {
        // Task 206 is added at location 5 before the home loads, so that location has a second
        // task after 204.
        addServerTask(206, "Dock bins", "11:00", "5");
        homeWithTasks();
        // The crew has no task at location 3 in start mode, so the scan screen stays open with a
        // hint instead of opening a task.
        NFCDetactionActivity scan = scanToStart("3");
        assertEquals("To create a new task go to home screen", text(scan, R.id.btnSwipe));
        assertFalse(scan.isFinishing());

        // 204 at the loading dock ended 4 minutes ago: 206 there may not start yet.
        setLocalTimes(204, 30, 4);
        scan = scanToStart("5");
        assertEquals(scan.getString(R.string.message_nfc_id_same_task_found), text(scan, R.id.btnSwipe));
        assertNull(shadowOf(scan).getNextStartedActivity());

        // With the end five minutes back the gap is met: 4 minutes is refused, 5 is accepted, and
        // 206 opens.
        setLocalTimes(204, 30, 5);
        scan = scanToStart("5");
        assertEquals(206, ((TaskListModel) nextStarted(scan).getSerializableExtra(SubTaskDetailNFCActivity.TAG_TASK)).getTask_id());
    }

    @Test
    public void workTheTaskLogIssuesWithPhotosAndEndIt() {
        homeWithTasks();
        SubTaskDetailNFCActivity task = launch(nextStarted(scanToStart("5")));
        // Runs the sync queued by starting the task, so the later runSync finds the one queued by
        // ending it.
        runSync();
        addPhoto(task);
        addPhoto(task);
        // Photos added before an issue is saved go with that issue, so the two photos attach to
        // the category 2 issue and the category 1 issue has none.
        logIssue(task, 2, R.id.rbMedium, "Door handle loose");
        logIssue(task, 1, R.id.rbHigh, "Oil on the ramp");
        LinearLayout issues = task.findViewById(R.id.lnrCategory);
        assertEquals(2, issues.getChildCount());
        // Newest first: the first issue logged, with its two photos, is the second row.
        assertEquals("Broken fixture", ((TextView) issues.getChildAt(1).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(2, ((ViewGroup) issues.getChildAt(1).findViewById(R.id.lnrgallery)).getChildCount());

        swipeRight(task.findViewById(R.id.btnSwipe));
        // Confirming the end dialog and idling the main looper lets the screen record completion
        // and finish.
        latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(task.isFinishing());
        assertTrue(DatabaseCommands.isTaskCompleted(204));
        runSync();
        waitFor(() -> serverTask(204).status == State.CLOSED);
        State.Task closed = serverTask(204);
        // Each saved issue reaches the server as a request log entry whose Priority follows the
        // radio button chosen: category 2 was MEDIUM, category 1 was HIGH.
        assertEquals(2, closed.request_log.size());
        for (JsonObject log : closed.request_log) {
            assertEquals(log.get("category_id").getAsInt() == 2 ? "MEDIUM" : "HIGH", log.get("Priority").getAsString());
        }
        // Both photos arrive as attachments of the closed task.
        assertEquals(2, closed.attachments.size());
        assertFalse(closed.field("ActualEnd_Timestamp").isEmpty());
        // A closed task still counts among the crew's tasks for today on the server.
        assertTrue(StandInServer.currentState().tasksToday(user("nfccrew")).contains(closed));
    }

    @Test
    public void issueLogNeedsCategoryAndNotesAndTakesThreeIssuesOfThreePhotos() {
        homeWithTasks();
        SubTaskDetailNFCActivity task = launch(nextStarted(scanToStart("5")));
        View save = task.findViewById(R.id.floatingActionButton);
        // Ending with notes typed saves them as an issue first; without a category it may not end.
        ((EditText) task.findViewById(R.id.edtNFCNotes)).setText("No category");
        swipeRight(task.findViewById(R.id.btnSwipe));
        // Ending is refused while typed notes have no category.
        assertEquals("Please check Issue log", ShadowToast.getTextOfLatestToast());
        save.performClick();
        // Saving with no category adds no issue row, and the task is still open.
        assertEquals(0, ((LinearLayout) task.findViewById(R.id.lnrCategory)).getChildCount());
        assertFalse(DatabaseCommands.isTaskCompleted(204));
        ((Spinner) task.findViewById(R.id.spnCategory)).setSelection(1);
        ((EditText) task.findViewById(R.id.edtNFCNotes)).setText("");
        save.performClick();
        // With a category but empty notes, the notes field shows an error that names the notes
        // hint.
        assertTrue(((EditText) task.findViewById(R.id.edtNFCNotes)).getError().toString().contains(task.getString(R.string.hint_notes)));

        for (int i = 0; i < 3; i++) {
            addPhoto(task);
        }
        // Cleared so that the check below sees only what the fourth camera tap starts. It starts
        // nothing, since three photos is the limit.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        task.findViewById(R.id.imageCamera).performClick();
        assertEquals("You can select maximum 3 images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(task).getNextStartedActivity());

        // Categories 1 to 3 make three issues. The fourth save is refused with a toast, leaving
        // three rows on screen and three issue rows for task 204 in the local table.
        for (int i = 1; i <= 3; i++) {
            logIssue(task, i, R.id.rbLow, "Issue " + i);
        }
        logIssue(task, 4, R.id.rbLow, "One too many");
        assertEquals("You can add maximum 3 issue", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((LinearLayout) task.findViewById(R.id.lnrCategory)).getChildCount());
        assertEquals(3, DatabaseCommands.getNFCCategoryList(204).size());
    }

    @Test
    public void nfcButtonOfACrewTaskReturnsOkOnlyForTheTasksLocation() {
        // A crew user's task at location 3 asks the scan screen for a result instead of opening it
        // in start mode.
        MainActivity main = loginAs("crew1", "crew123");
        waitFor(() -> DatabaseCommands.getTaskList(0, true).size() > 0);
        main.findViewById(R.id.relTask).performClick();
        shadowOf(getMainLooper()).idle();
        clickRow(main.findViewById(R.id.recyclerview), "Cafeteria tables");
        SubTaskDetailActivity detail = launch(nextStarted(main));
        detail.findViewById(R.id.fabNFC).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
        // The default of true makes this check prove that the extra was set to false.
        assertFalse(forResult.intent.getBooleanExtra(NFCDetactionActivity.TAG_TASK_START, true));
        ActivityController<NFCDetactionActivity> scan = open(forResult.intent);
        // Tag 1 is not the task's location, so the screen stays open and shows the not-found
        // message.
        scan.newIntent(new FakeTag("1").intent());
        assertEquals(scan.get().getString(R.string.message_nfc_id_not_found), text(scan.get(), R.id.btnSwipe));
        assertFalse(scan.get().isFinishing());

        // Tag 3 matches the task's location, so the screen finishes with RESULT_OK.
        scan.newIntent(new FakeTag("3").intent());
        assertTrue(scan.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan.get()).getResultCode());
        // The task screen takes the result as its swipe: the task starts.
        shadowOf(detail).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(scan.get()).getResultIntent());
        assertTrue(DatabaseCommands.isStartDate(107));
    }

    @Test
    public void adHocTaskAtALocationIsCreatedOnTheServerAndOpens() {
        MainNFCActivity main = homeWithTasks();
        // This button opens the scan screen for creating a task at a location.
        main.findViewById(R.id.lin_nfc).performClick();
        ActivityController<NFCDetaction4TaskActivity> scan = open(nextStarted(main));
        // Location 99 is unknown to the server, and the server's reply is shown as a toast.
        scan.newIntent(new FakeTag("99").intent());
        waitFor(() -> "Location 99 not found".equals(ShadowToast.getTextOfLatestToast()));

        scan.newIntent(new FakeTag("3").intent());
        // Tag 3 opens the new-task form for that location, titled with the location's name.
        NFCTaskDetailActivity details = launch(nextStarted(scan.get()));
        assertEquals("Cafeteria", text(details, R.id.txtTaskName));
        assertEquals("SWIPE TO START TASK >>", text(details, R.id.btnSwipe));
        addPhoto(details);
        // The crop and pick screens it opened are done with.
        while (shadowOf(details).getNextStartedActivity() != null) {
        }
        // The swipe creates the task on the server, already in progress and assigned to the NFC
        // crew, and opens it. The new id arrives in the intent's TaskListModel.
        swipeRight(details.findViewById(R.id.btnSwipe));
        Intent opened = nextStarted(details);
        TaskListModel created = (TaskListModel) opened.getSerializableExtra(SubTaskDetailNFCActivity.TAG_TASK);
        State.Task onServer = serverTask((int) created.getTask_id());
        assertEquals(State.IN_PROGRESS, onServer.status);
        assertEquals(user("nfccrew").id, onServer.assigned_to);
        // The location id is kept as the text "3" both on the server and in the model.
        assertEquals("3", onServer.field("location_id"));
        assertFalse(onServer.field("ActualStart_Timestamp").isEmpty());
        assertEquals("3", created.getNFCLocationId());
        SubTaskDetailNFCActivity task = launch(opened);
        assertEquals("Cafeteria", text(task, R.id.txtLocation));
        assertEquals("SWIPE TO END TASK >>", text(task, R.id.btnSwipe));

        // The home's next refresh keeps it: the server lists it with today's tasks.
        task.finish();
        // Selecting drawer item 0 reloads the home, and the counter then includes the new task.
        main.onNavigationDrawerItemSelected(0);
        waitFor(() -> "4 open out of 4".equals(text(main, R.id.txtTaskCounter)));
    }

    @Test
    public void adHocTaskWaitsForTheRunningTaskAndFiveMinutesAfterTheLocationsLastEnd() {
        MainNFCActivity main = homeWithTasks();
        // Starting 204 leaves a running task, so the ad hoc scan is refused with a toast and the
        // screen stays open.
        launch(nextStarted(scanToStart("5")));
        main.findViewById(R.id.lin_nfc).performClick();
        ActivityController<NFCDetaction4TaskActivity> scan = open(nextStarted(main));
        scan.newIntent(new FakeTag("5").intent());
        assertEquals("Please end your ongoing task first", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.get().isFinishing());

        // 204 at the loading dock ended a minute ago: no new task there yet.
        setLocalTimes(204, 30, 1);
        // Counting the server's tasks before the swipe shows that the refused creation added none.
        int tasks = StandInServer.currentState().tasks.size();
        scan.newIntent(new FakeTag("5").intent());
        NFCTaskDetailActivity details = launch(nextStarted(scan.get()));
        swipeRight(details.findViewById(R.id.btnSwipe));
        assertEquals(details.getString(R.string.message_nfc_id_same_task_found), text(details, R.id.btnSwipe));
        assertEquals(tasks, StandInServer.currentState().tasks.size());
    }

    @Test
    public void supervisorBindsATagToALocation() {
        ManagerMainActivity main = loginAs("super1", "super123");
        main.findViewById(R.id.cardViewNFCTag).performClick();
        ActivityController<NFCWriteActivity> write = open(nextStarted(main));
        Spinner locations = write.get().findViewById(R.id.spnLocation);
        // Waits until the downloaded locations fill the spinner, at six entries.
        waitFor(() -> locations.getCount() == 6);
        // A blank tag with no message shows whether the screen writes anything before a location
        // is picked.
        FakeTag tag = new FakeTag(null);
        write.newIntent(tag.intent());
        assertEquals("Please select Location to NFC Tag Write", text(write.get(), R.id.btnSubmit));
        assertNull(tag.stored);

        // Position 3 picks the location with id "3", and idling lets the selection update the
        // button text.
        locations.setSelection(3);
        shadowOf(getMainLooper()).idle();
        assertEquals("Scan to Write NFC Tag", text(write.get(), R.id.btnSubmit));
        write.newIntent(tag.intent());
        // The tag now holds the location id as a text/plain MIME record and has been made
        // read-only.
        assertEquals("3", tag.text());
        assertEquals("text/plain", new String(tag.stored.getRecords()[0].getType(), StandardCharsets.US_ASCII));
        assertTrue(tag.readOnly);
        waitFor(() -> ShadowToast.showedToast("Successfully POST to Server"));
        State.Location cafeteria = StandInServer.currentState().location("3");
        // The server keeps the tag's id, the bytes of FakeTag.ID in upper-case hex, together with
        // the user who bound it.
        assertEquals("04A15C22", cafeteria.tag_id);
        assertEquals(user("super1").id, cafeteria.tagged_by);
    }

    // ---- helpers ----

    /** The NFC crew's home once today's tasks are in the local tables. */
    private static MainNFCActivity homeWithTasks() {
        // Waiting for a non-empty local task list makes later scans find today's tasks.
        MainNFCActivity main = loginAs("nfccrew", "nfc123");
        waitFor(() -> DatabaseCommands.getTaskList(0, true).size() > 0);
        return main;
    }

    /** The start-mode scan screen, as the task list's swipe opens it, after reading a tag. */
    private static NFCDetactionActivity scanToStart(String text) {
        // TAG_TASK_START set to true is what the task list's swipe sends; in this mode the scan
        // screen picks the location's next task to start.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NFCDetactionActivity.class)
                .putExtra(NFCDetactionActivity.TAG_TASK_START, true);
        ActivityController<NFCDetactionActivity> scan = open(start);
        scan.newIntent(new FakeTag(text).intent());
        return scan.get();
    }

    /**
     * Loads the activity class named by the intent's component and runs it through setup with that
     * intent, so later newIntent calls act as tag deliveries.
     */
    private static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A right swipe, as the app's OnSwipeTouchListener reports it. */
    private static void swipeRight(View v) {
        ((OnSwipeTouchListener) shadowOf(v).getOnTouchListener()).onSwipeRight();
        // Idling the main looper runs whatever the swipe posted before the test checks results.
        shadowOf(getMainLooper()).idle();
    }

    /** Lays the list out and taps the row whose title starts with the text. */
    private static void clickRow(RecyclerView list, String title) {
        // Measuring and laying out at 480 by 4000 pixels makes the RecyclerView create row views,
        // which getChildAt can then reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.txtTitle);
            if (name != null && name.getText().toString().startsWith(title)) {
                // The click goes to the row's relMain view.
                row.findViewById(R.id.relMain).performClick();
                return;
            }
        }
        // Reached only when no laid-out row's title starts with the text.
        throw new AssertionError("no row " + title);
    }

    /** Fills the issue form and saves it with the screen's button. */
    private static void logIssue(Activity task, int category, int priority, String notes) {
        ((Spinner) task.findViewById(R.id.spnCategory)).setSelection(category);
        ((RadioButton) task.findViewById(priority)).setChecked(true);
        ((EditText) task.findViewById(R.id.edtNFCNotes)).setText(notes);
        task.findViewById(R.id.floatingActionButton).performClick();
    }

    /** Camera button, then the crop screen given a small picture, until the photo shows. */
    private static void addPhoto(Activity task) {
        // The child count before the camera tap tells the test when the new thumbnail has been
        // added.
        ViewGroup pending = task.findViewById(R.id.lnrgallery);
        int before = pending.getChildCount();
        task.findViewById(R.id.imageCamera).performClick();
        // The camera tap starts the cropper for a result. The cropper then starts a picker, which
        // is answered with a file URI to a generated JPEG. The cropper's result code and intent
        // are then handed back to the task screen as if it had returned.
        ShadowActivity.IntentForResult crop = shadowOf(task).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        shadowOf(task).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The thumbnail appears asynchronously, so the wait ends when exactly one more child is in
        // the gallery.
        waitFor(() -> pending.getChildCount() == before + 1);
    }

    private static File picture() {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40 by 30 bitmap compressed to JPEG at quality 80 gives a real image file for the
            // cropper to decode. Each call overwrites the same photo.jpg in the cache directory.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return f;
    }

    /** Runs the SyncService the screen started, as the system would. */
    private static void runSync() {
        // Fails unless the last step queued a SyncService start. Building and creating the service
        // does what the system would do with that intent.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(SyncService.class, sync).create();
    }

    private static State.Task serverTask(int id) {
        State st = StandInServer.currentState();
        // Reads under the state's lock, the same lock addServerTask holds while adding a task.
        synchronized (st) {
            return st.task(id);
        }
    }

    /** A task for the NFC crew today at a location, added to the server before the home loads. */
    private static void addServerTask(int id, String subject, String start, String location) {
        State st = StandInServer.currentState();
        // Locked like serverTask, so the task is added as a whole.
        synchronized (st) {
            State.Task t = new State.Task();
            t.id = id;
            t.assigned_to = user("nfccrew").id;
            t.subject = subject;
            // Start and due date are both today, so the task is among the crew's tasks for the
            // day.
            t.start_date = t.due_date = State.today();
            t.created_on = t.updated_on = State.now();
            st.setField(t, 0, "TaskType", "Periodic");
            st.setField(t, 0, "Start_timestamp", start);
            st.setField(t, 0, "location_id", location);
            st.tasks.add(t);
        }
    }

    /** Records in the local table that a task started and ended the given minutes ago. */
    private static void setLocalTimes(long taskId, int startedAgo, int endedAgo) {
        // The format matches the text in start_date_user and end_date_user. Each time is now minus
        // the given minutes: endedAgo 4 gives four minutes before now.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        // Writes straight to the app's SQLite file so the next scan reads the changed times;
        // is_task_complete 1 marks the task as ended.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("swipe_task_db.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE task_list SET start_date_user = ?, end_date_user = ?, is_task_complete = 1 WHERE task_id = ?",
                new Object[]{f.format(new Date(now - startedAgo * 60000L)), f.format(new Date(now - endedAgo * 60000L)), taskId});
        db.close();
    }

    /**
     * An NDEF tag as the NFC service hands it to a screen: its id, the message on it (a MIME
     * text/plain record, as NFCWriteActivity writes; null for a blank tag) and what the screens
     * write or lock.
     */
    static class FakeTag implements InvocationHandler {
        /**
         * A fixed tag id, which the tag-binding test expects the server to store as hex.
         */
        static final byte[] ID = {0x04, (byte) 0xA1, 0x5C, 0x22};
        /**
         * The message on the tag: null for a blank tag, and replaced by ndefWrite.
         */
        NdefMessage stored;
        boolean readOnly;

        FakeTag(String text) {
            // The text is stored as ASCII bytes in a single MIME record.
            stored = text == null ? null : new NdefMessage(NdefRecord.createMime("text/plain", text.getBytes(StandardCharsets.US_ASCII)));
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] a) {
            // Dispatches on the name of the INfcTag method the proxy receives. Status checks
            // answer true, ndefRead returns the stored message, and ndefWrite keeps the message
            // passed as its second argument. ndefMakeReadOnly sets the flag, and both write calls
            // return 0. Any other call gets 0, false or null by its return type, so a primitive
            // result is never null.
            switch (m.getName()) {
                case "isTagUpToDate": case "isNdef": case "isPresent": case "canMakeReadOnly": case "ndefIsWritable":
                    return true;
                case "ndefRead":
                    return stored;
                case "ndefWrite":
                    stored = (NdefMessage) a[1];
                    return 0;
                case "ndefMakeReadOnly":
                    readOnly = true;
                    return 0;
                default:
                    return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
            }
        }

        /** The intent foreground dispatch delivers, with a fresh Tag. */
        Intent intent() {
            try {
                // INfcTag and this Tag constructor are hidden from the public SDK, so both are
                // reached by reflection.
                Class<?> service = Class.forName("android.nfc.INfcTag");
                Bundle ndef = new Bundle();
                // These NDEF extras describe a writable tag with 1024 bytes of space.
                ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 1024);
                ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
                ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
                // Each call builds a new Tag over the same handler, so repeated deliveries share
                // the stored message and the read-only flag.
                Tag tag = Tag.class.getConstructor(byte[].class, int[].class, Bundle[].class, int.class, long.class, service)
                        .newInstance(ID, new int[]{6}, new Bundle[]{ndef}, 1, 0L,
                                Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, this));
                // Robolectric's ShadowBasicTagTechnology makes connect() and close() a mere flag,
                // so the tag is marked connected to NDEF as the real connect() would.
                tag.setConnectedTechnology(6);
                // The screens read the tag and its id from these extras of a tag-discovered
                // intent.
                return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, ID).putExtra(NfcAdapter.EXTRA_TAG, tag);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        String text() {
            // Returns the first record's payload as ASCII; fails if the tag holds no message.
            return new String(stored.getRecords()[0].getPayload(), StandardCharsets.US_ASCII);
        }
    }
}
