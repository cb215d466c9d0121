/*
 * Drives the app end to end under Robolectric, from the launcher through login, against
 * StandInServer, and checks the screens, the local database (DatabaseCommands), Preferences and
 * the server's state. The helpers form a chain each test follows in order: crewDay, then openList,
 * then startShift, and only then firstTask or nextSubTask, because the list's swipe opens tasks
 * only once the shift has started. Tests change server data inside synchronized blocks on
 * currentState(), the monitor that leaveBeforeTheReply also takes to hold replies back. Sync to
 * the server happens only when a test calls runSync, which creates the SyncServices the app asked
 * for.
 */
package com.nortetro.swipetask;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.fragment.DailyTaskFragmentUpdate;
import com.nortetro.swipetask.fragment.WelcomeFragment;
import com.nortetro.swipetask.mInterface.SyncService;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import standin.server.StandInServer;
import standin.server.State;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crew's day from the launcher: welcome, task list, shift, tasks with sync, end of shift. */
public class CrewDayTest extends AppTestBase {

    /**
     * Exact labels of the swipe buttons. Tests compare against them to tell which state a screen
     * is in.
     */
    static final String START_SHIFT = "SWIPE TO START YOUR SHIFT >>";
    static final String NEXT_TASK = "SWIPE TO START YOUR NEXT TASK >>";
    static final String END_SUMMARY = "SWIPE TO END SUMMARY >>";
    static final String START_TASK = "SWIPE TO START TASK >>";
    static final String END_TASK = "SWIPE TO END TASK >>";

    // ---- helpers ----

    /**
     * crew1 from the launcher through login to the welcome screen with today's tasks stored.
     * Animations end at once: the shift counters move the animated needle every second, and the
     * frames of that animation move the clock, so an idle would otherwise run the whole shift.
     */
    static ActivityController<MainActivity> crewDay() {
        // The duration scale is static, so it is set before MainActivity is built, and the first
        // animation already ends at once.
        ValueAnimator.setDurationScale(0);
        // setup() takes MainActivity through create, start and resume, using the intent the login
        // screen started.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                nextStarted(submitLogin("crew1", "crew123"))).setup();
        // The wait needs both the stored tasks and a filled location field, so callers see a
        // welcome screen the server has already answered for.
        waitFor(() -> DatabaseCommands.getTaskCount() > 0 && !text(shown(main.get()), R.id.txtLocation).isEmpty());
        return main;
    }

    /** The screen in MainActivity's container, once pending fragment changes have run. */
    static Fragment shown(MainActivity main) {
        // Fragment transactions are posted to the main looper. Without the idle, findFragmentById
        // can still return the screen that was just replaced.
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** From the welcome screen to today's task list by the swipe. */
    static DailyTaskFragmentUpdate openList(MainActivity main) {
        // swipeRight idles, and shown idles again, so the replacing transaction has run before the
        // cast.
        swipeRight(shown(main).getView().findViewById(R.id.btnSwipe));
        return (DailyTaskFragmentUpdate) shown(main);
    }

    /** Starts the shift from the task list and waits for the server's answer. */
    static void startShift(final Fragment list) {
        swipeRight(list.getView().findViewById(R.id.btnSwipe));
        // The label turning to NEXT_TASK is taken as the sign that the server answered the shift
        // start.
        waitFor(() -> NEXT_TASK.equals(text(list, R.id.btnSwipe)));
    }

    /** The list's swipe: with the shift started it opens the first task's sub-tasks. */
    static ActivityController<SubTaskActivity> firstTask(MainActivity main, Fragment list) {
        swipeRight(list.getView().findViewById(R.id.btnSwipe));
        // The list is a fragment, so the started activity is recorded on its host, MainActivity.
        return open(nextStarted(main), SubTaskActivity.class);
    }

    /** The sub-task list's swipe: it opens the next sub-task. */
    static SubTaskDetailActivity nextSubTask(Activity sub) {
        swipeRight(sub.findViewById(R.id.btnSwipe));
        return open(nextStarted(sub), SubTaskDetailActivity.class).get();
    }

    /** A right fling across the view, as a finger would make it. */
    static void swipeRight(View v) {
        // The trace runs from (10,10) to (300,14) in 60 ms: diffX 290 and diffY 4. The horizontal
        // axis dominates, 290 is past the 100 pixel threshold, and the speed (about 290 px in 0.06
        // s) is far above 100 px/s, so OnSwipeTouchListener calls onSwipeRight.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 150, 12, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, 14, 0));
        // Runs whatever the swipe handler posted, such as fragment changes or dialogs.
        shadowOf(getMainLooper()).idle();
    }

    /** The task list's row at position, laid out (the first is 0). */
    static View row(Fragment list, int position) {
        RecyclerView rows = list.getView().findViewById(R.id.recyclerview);
        // A measure spec of 0 is UNSPECIFIED in both directions. Laying out into 1000 by 4000
        // gives the RecyclerView room to bind rows; without it findViewHolderForAdapterPosition
        // returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> type) {
        // Failing here names both classes when the app opened a different screen than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Creates every SyncService the app started (the work starts in onCreate). */
    static void startSyncServices() {
        Intent i;
        // getNextStartedService removes each intent as it returns it, so intents for other
        // services are dropped, and a later call sees only new ones.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (SyncService.class.getName().equals(i.getComponent().getClassName())) {
                // Only create() is run, because the sync work starts in onCreate.
                Robolectric.buildService(SyncService.class, i).create();
            }
        }
    }

    /** Runs the started SyncServices and waits until nothing is left unsynced. */
    static void runSync() {
        startSyncServices();
        // isSync is true while work is still unsynced (the test asserts this before its first
        // runSync), so the wait ends once it turns false.
        waitFor(() -> !DatabaseCommands.isSync());
    }

    /** The camera button, the crop screen picking a picture, and its result back to the task. */
    static void addPhoto(Activity detail) {
        detail.findViewById(R.id.imageCamera).performClick();
        ShadowActivity.IntentForResult started;
        // The loop throws away any earlier for-result starts until it reaches the crop request.
        do {
            started = shadowOf(detail).getNextStartedActivityForResult();
        } while (started.requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        Intent toCrop = started.intent;
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        // The crop screen starts a picker for its result, and the test answers it with the PNG's
        // file URI.
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The crop screen's own result code and intent go back to the detail screen, as if the
        // crop had finished.
        shadowOf(detail).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    static File picture() {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Each call writes a fresh 40 by 30 PNG over the same cache file. PNG is lossless, so
            // the quality value has no effect.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    /** The end swipe and the answer to "Are you sure you want to complete this task?". */
    static void complete(Activity detail, boolean yes) {
        swipeRight(detail.findViewById(R.id.btnSwipe));
        // latestAlertDialog waits until the confirmation appears, and the button chosen gives the
        // yes or no answer.
        latestAlertDialog().getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the button's handler posted, such as finishing the screen.
        shadowOf(getMainLooper()).idle();
    }

    static TaskListModel local(long taskId) {
        return DatabaseCommands.getTaskListDetail(taskId);
    }

    static State.Task task(int id) {
        return StandInServer.currentState().task(id);
    }

    static int toolbarColour(Activity a) {
        // The cast holds only while the toolbar's background is a plain colour.
        return ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    static int colour(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    // ---- one test a job ----

    @Test
    public void welcomeShowsTheDayAndKeepsTasksInStepWithServer() {
        // Each test builds its own login and welcome screen. AppTestBase starts a new server
        // before each one.
        final MainActivity main = crewDay().get();
        Fragment welcome = shown(main);
        assertTrue(welcome instanceof WelcomeFragment);
        assertEquals("GOOD MORNING ALICE!", text(welcome, R.id.txtWelcomeTitle));
        assertEquals("Carla Ruiz", text(welcome, R.id.txtManager));
        assertEquals("8.00 Hours", text(welcome, R.id.txtSheduledTime));
        assertEquals("Harbour Office", text(welcome, R.id.txtLocation));
        assertEquals("2 Assigned", text(welcome, R.id.txtTraining));
        assertEquals("4", text(welcome, R.id.txtRatedTask));
        assertEquals("4.2", text(welcome, R.id.txtRating));
        assertEquals("4 open out of 4", text(welcome, R.id.txtTaskCounter));
        assertEquals(View.GONE, welcome.getView().findViewById(R.id.lnrShiftStartTime).getVisibility());
        assertNotNull(local(102));

        // The supervisor moves one task to another crew member and one super task is accepted.
        synchronized (StandInServer.currentState()) {
            // Both changes are made under the state's monitor, so the server sees them together or
            // not at all.
            task(107).assigned_to = user("crew2").id;
            task(109).status = State.ACCEPTED;
        }
        // Choosing drawer item 0 reloads the welcome screen, and that fetches the day's tasks
        // again.
        main.onNavigationDrawerItemSelected(0);
        // Task 109 showing up locally marks the refresh as done. Only after that is it known
        // whether the reassigned 107 is gone.
        waitFor(() -> local(109) != null);
        assertNull(local(107));
        // One task left and one came in, so the counter reads the same as before.
        waitFor(() -> "4 open out of 4".equals(text(shown(main), R.id.txtTaskCounter)));
        // The refresh stores today's date as the date of the local database.
        assertEquals(MyUtils.getCurrentDate(), Preferences.getDBDate(main));
    }

    @Test
    public void taskListOpensBySwipeOrTapWithCounterAndColours() {
        MainActivity main = crewDay().get();
        DailyTaskFragmentUpdate list = openList(main);
        assertEquals("Daily Task Schedule", main.getSupportActionBar().getTitle());
        assertEquals(4, ((RecyclerView) list.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // The row title is the task name, two spaces, and done/total in brackets, with a trailing
        // space.
        assertEquals("Lobby cleaning  (0/2) ", ((TextView) row(list, 0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(START_SHIFT, text(list, R.id.btnSwipe));
        // Planned time of the scheduled and super tasks (the periodic one is left out): 60 + 60 + 30 min.
        assertEquals("02:30:00", text(main, R.id.textViewCounter));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnrToolbar).getVisibility());
        // On the task list the toolbar is transparent.
        assertEquals(colour(android.R.color.transparent), toolbarColour(main));
        // The end-of-shift button stays hidden until the shift starts; compare
        // startingTheShiftRecordsItAndWelcomes.
        assertEquals(View.GONE, list.getView().findViewById(R.id.fab).getVisibility());

        // Back to the welcome screen (the list detaches) and in again by a tap.
        main.onBackPressed();
        // Returning to the welcome screen checks the back path; the tap on relTask then checks the
        // other way in.
        Fragment welcome = shown(main);
        assertTrue(welcome instanceof WelcomeFragment);
        welcome.getView().findViewById(R.id.relTask).performClick();
        assertTrue(shown(main) instanceof DailyTaskFragmentUpdate);
    }

    @Test
    public void startingTheShiftRecordsItAndWelcomes() {
        MainActivity main = crewDay().get();
        DailyTaskFragmentUpdate list = openList(main);
        startShift(list);
        // The server has recorded the shift start. The local preference only has to end with the
        // server's time string, so it may hold more before it.
        assertNotNull(user("crew1").actual_shift_start);
        assertTrue(Preferences.getShiftStartTime(main).endsWith(user("crew1").actual_shift_start));
        // The welcome dialog that opens on shift start is found by its fragment tag.
        DialogFragment welcome = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Start Shift Dialog");
        assertEquals("4", ((TextView) welcome.getView().findViewById(R.id.txtTaskCount)).getText().toString());
        assertEquals("08:00 AM", ((TextView) welcome.getView().findViewById(R.id.txtVerses)).getText().toString());
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void openingTasksWalksSubTasksAndLeaves() {
        ActivityController<MainActivity> main = crewDay();
        DailyTaskFragmentUpdate list = openList(main.get());
        startShift(list);
        SubTaskActivity sub = firstTask(main.get(), list).get();
        // The header shows the first task's number, name, area and location.
        assertEquals("1", text(sub, R.id.txtNumber));
        assertEquals("Lobby cleaning", text(sub, R.id.txtTaskName));
        assertEquals("Ground floor", text(sub, R.id.txtAreaName));
        assertEquals("Lobby", text(sub, R.id.txtLocation));
        LinearLayout rows = sub.findViewById(R.id.lnrSubTasklayout);
        // The container holds other views between the sub-task rows, so the second sub-task is at
        // index 2.
        assertEquals("Vacuum carpets  (0/1)", ((TextView) rows.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Wipe reception desk  (0/1)", ((TextView) rows.getChildAt(2).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(NEXT_TASK, text(sub, R.id.btnSwipe));

        // The first swipe from the sub-task list opens sub-task 1.1.
        SubTaskDetailActivity detail = nextSubTask(sub);
        assertEquals("1.1", text(detail, R.id.txtNumber));
        assertEquals("Vacuum carpets", text(detail, R.id.txtTaskName));
        assertEquals(START_TASK, text(detail, R.id.btnSwipe));

        // The periodic task is a leaf: a tap on its row opens the detail screen.
        row(list, 3).findViewById(R.id.relMain).performClick();
        // The tap's intent is also recorded on MainActivity.
        SubTaskDetailActivity periodic = open(nextStarted(main.get()), SubTaskDetailActivity.class).get();
        assertEquals("Cafeteria tables", text(periodic, R.id.txtTaskName));
        assertEquals("4", text(periodic, R.id.txtNumber));
    }

    @Test
    public void startingAndCompletingATaskSyncsItToTheServer() throws IOException {
        MainActivity main = crewDay().get();
        DailyTaskFragmentUpdate list = openList(main);
        startShift(list);
        final SubTaskDetailActivity detail = nextSubTask(firstTask(main, list).get());

        // Starting the sub-task stamps a start on both it (102) and its parent (101), and leaves
        // work to sync.
        swipeRight(detail.findViewById(R.id.btnSwipe));
        assertEquals(END_TASK, text(detail, R.id.btnSwipe));
        assertNotNull(local(102).getStart_date_user());
        assertNotNull(local(101).getStart_date_user());
        assertTrue(DatabaseCommands.isSync());
        // After the sync both show IN_PROGRESS on the server.
        runSync();
        assertEquals(State.IN_PROGRESS, task(102).status);
        assertEquals(State.IN_PROGRESS, task(101).status);

        // Three photos fill the gallery, and a fourth tap on the camera only shows the limit
        // toast.
        for (int i = 0; i < 3; i++) {
            addPhoto(detail);
        }
        waitFor(() -> ((LinearLayout) detail.findViewById(R.id.lnrgallery)).getChildCount() == 3);
        detail.findViewById(R.id.imageCamera).performClick();
        assertEquals("You can select maximum 3 images", ShadowToast.getTextOfLatestToast());
        // An apostrophe is stored and sent as typed.
        ((EditText) detail.findViewById(R.id.edtNotes)).setText("Stain by the door's hinge");
        ((CheckBox) detail.findViewById(R.id.checkboxIssue)).setChecked(true);
        // Confirming with yes finishes the detail screen and marks 102 complete locally with the
        // notes.
        complete(detail, true);
        assertTrue(detail.isFinishing());
        assertTrue(local(102).is_task_complete());
        assertEquals("Stain by the door's hinge", local(102).getNotes());

        // The second sync closes 102 and sends the issue flag, the notes as a journal, the three
        // attachments and the actual end field.
        runSync();
        State.Task done = task(102);
        assertEquals(State.CLOSED, done.status);
        assertEquals(1, done.issue_log);
        assertEquals("Stain by the door's hinge", done.journals.get(0).notes);
        assertEquals(3, done.attachments.size());
        File kept = new File(Preferences.loadImages(main, 102).get(0).getImageURL());
        // The bytes the server stored for the first attachment must equal the image file kept for
        // the task.
        assertArrayEquals(Files.readAllBytes(kept.toPath()), StandInServer.currentState().files.get(done.attachments.get(0).file));
        assertFalse(done.field("ActualEnd_Timestamp").isEmpty());
        // The parent stays in progress while its other sub-task is open.
        assertEquals(State.IN_PROGRESS, task(101).status);

        // A fresh device gets the progress back from the next task list.
        DatabaseCommands.deleteAllTaskList();
        // Going back reloads the task list. With the local table empty, 102 and 101 come back from
        // the server with their progress.
        main.onBackPressed();
        waitFor(() -> local(102) != null);
        assertTrue(local(102).is_task_complete());
        assertNotNull(local(101).getStart_date_user());
    }

    @Test
    public void trainingVideoPlaysAndPictureOpensFullScreen() {
        MainActivity main = crewDay().get();
        // The video URL is built from the server's file URL. addFrame registers a bitmap for it,
        // so thumbnail extraction under Robolectric returns a picture.
        String video = StandInServer.currentState().fileUrl() + "floor-care.mp4";
        ShadowMediaMetadataRetriever.addFrame(video, new HashMap<String, String>(), -1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        DailyTaskFragmentUpdate list = openList(main);
        startShift(list);
        ActivityController<SubTaskActivity> sub = firstTask(main, list);
        LinearLayout rows = sub.get().findViewById(R.id.lnrSubTasklayout);

        // The first sub-task (opened by a tap) has a training video: a thumbnail, and the player.
        rows.getChildAt(0).performClick();
        // The tapped row's intent is recorded on SubTaskActivity.
        final SubTaskDetailActivity first = open(nextStarted(sub.get()), SubTaskDetailActivity.class).get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnPlay).getVisibility());
        // The thumbnail is set asynchronously, so the test waits for it.
        waitFor(() -> ((ImageView) first.findViewById(R.id.imgThumb)).getDrawable() != null);
        first.findViewById(R.id.btnPlay).performClick();
        VideoPlayerActivity player = open(nextStarted(first), VideoPlayerActivity.class).get();
        ShadowVideoView screen = Shadow.extract(player.findViewById(R.id.VideoView));
        // The player received the same URL that the thumbnail used.
        assertEquals(video, screen.getVideoURIString());
        assertFalse(player.isFinishing());

        // The second one, next once the first is done, has a picture that opens full screen; its
        // other play button has no video to hand on.
        swipeRight(first.findViewById(R.id.btnSwipe));
        complete(first, true);
        // Pausing and resuming the sub-task list makes it read the completed state again before
        // the next swipe.
        sub.pause().resume();
        SubTaskDetailActivity second = nextSubTask(sub.get());
        assertEquals("Wipe reception desk", text(second, R.id.txtTaskName));
        second.findViewById(R.id.btnPlay).performClick();
        Intent full = nextStarted(second);
        // The full-screen intent carries the picture's URL under TAG_URL.
        assertEquals(StandInServer.currentState().fileUrl() + "reception-desk.jpg", full.getStringExtra(ImageFullScreenActivity.TAG_URL));
        ImageFullScreenActivity picture = open(full, ImageFullScreenActivity.class).get();
        assertFalse(picture.isFinishing());
        waitFor(() -> ((ImageView) picture.findViewById(R.id.imageView)).getDrawable() != null);
        second.findViewById(R.id.btnPlayImage).performClick();
        // When opened without a video, the player finishes itself at once and shows a toast.
        assertTrue(open(nextStarted(second), VideoPlayerActivity.class).get().isFinishing());
        assertEquals("No video for this task.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endingTheShiftShowsTheSummaryAndClearsTheLocalShift() {
        ActivityController<MainActivity> main = crewDay();
        DailyTaskFragmentUpdate list = openList(main.get());
        startShift(list);
        // The end-of-shift confirmation has its own layout, so its yes button is found by id and
        // not through getButton.
        list.getView().findViewById(R.id.fab).performClick();
        latestAlertDialog().findViewById(R.id.btnYes).performClick();
        EndOfShiftActivity end = open(nextStarted(main.get()), EndOfShiftActivity.class).get();
        // The summary counts arrive later, so the test waits for the task count to be filled.
        waitFor(() -> "0/4".equals(text(end, R.id.txtTask)));
        assertEquals("4", text(end, R.id.txtIncompletedTask));
        assertEquals("1", text(end, R.id.txtSuperTask));
        // 480 minutes is the 8.00 scheduled hours shown on the welcome screen, times 60.
        assertTrue(text(end, R.id.txtShiftTime).endsWith("/480\n(min)"));

        swipeRight(end.findViewById(R.id.btnSwipe));
        latestAlertDialog().findViewById(R.id.btnYes).performClick();
        // The overlay appears once the server has answered the end of the shift.
        waitFor(() -> end.findViewById(R.id.relTransparant).getVisibility() == View.VISIBLE);
        assertNotNull(user("crew1").actual_shift_end);
        assertEquals("THANKS  Alice Moreno!", text(end, R.id.txtUserName));
        assertEquals(View.GONE, end.findViewById(R.id.btnSwipe).getVisibility());

        // Done closes the summary, empties the local tasks and clears the stored shift start.
        end.findViewById(R.id.imageViewDone).performClick();
        assertTrue(end.isFinishing());
        assertEquals(0, DatabaseCommands.getTaskCount());
        assertNull(Preferences.getShiftStartTime(end));
        Intent home = nextStarted(end);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must match exactly: a new task with the old one cleared, and no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // The old main screen closes; its welcome and list screens detach.
        main.destroy();
    }

    @Test
    public void restartingAnEndedShiftBringsTheEndButtonBack() {
        MainActivity main = crewDay().get();
        synchronized (StandInServer.currentState()) {
            // The server now reports a shift that both started and ended today.
            user("crew1").actual_shift_start = "07:00:00";
            user("crew1").actual_shift_end = "07:30:00";
        }
        // The reload stores the end time, which the list uses to choose its buttons.
        main.onNavigationDrawerItemSelected(0);
        waitFor(() -> Preferences.getShiftEndTime(main) != null);
        final DailyTaskFragmentUpdate list = openList(main);
        // With the shift ended, only the restart button shows. The end button and the swipe stay
        // hidden.
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.fabStartShift).getVisibility());
        assertEquals(View.GONE, list.getView().findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, list.getView().findViewById(R.id.btnSwipe).getVisibility());

        // The restart confirmation has its own layout, so its yes button is found by id.
        list.getView().findViewById(R.id.fabStartShift).performClick();
        latestAlertDialog().findViewById(R.id.btnYes).performClick();
        // The end button showing again marks that the restart reply has been handled.
        waitFor(() -> list.getView().findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        // A restart clears the end time both on the server and locally.
        assertNull(user("crew1").actual_shift_end);
        assertNull(Preferences.getShiftEndTime(main));
        assertEquals(View.GONE, list.getView().findViewById(R.id.fabStartShift).getVisibility());
        assertEquals(NEXT_TASK, text(list, R.id.btnSwipe));
    }

    @Test
    public void welcomeTitleExportsTheDatabase() {
        MainActivity main = crewDay().get();
        // A tap on the title copies the database file to external storage, and the copy must match
        // its length.
        shown(main).getView().findViewById(R.id.txtWelcomeTitle).performClick();
        assertEquals("Export DB", ShadowToast.getTextOfLatestToast());
        File copy = new File(Environment.getExternalStorageDirectory(), "backupname.sqlite");
        assertEquals(main.getDatabasePath("swipe_task_db.sqlite").length(), copy.length());
        // The other image only reports where the copy was written.
        shown(main).getView().findViewById(R.id.imgCombined).performClick();
        assertEquals("Download into your SDCard : backupname.sqlite", ShadowToast.getTextOfLatestToast());
    }
}
