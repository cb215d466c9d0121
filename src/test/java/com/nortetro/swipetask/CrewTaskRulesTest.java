/*
 * Checks the rules the crew's day rests on, with helpers from CrewDayTest: which task the main
 * swipe leads to, the button labels and toolbar colours, when a shift may start or end, and what
 * the sync sends. Tests keep ActivityControllers so they can pause and resume screens, which makes
 * the list and task screens re-read the local database after a change. Changes stay in the local
 * database until runSync pushes them, so the server's State is checked only after it. The network
 * helper sets the connection status of each NetworkInfo instead of the default-network flag.
 */
package com.nortetro.swipetask;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.fragment.DailyTaskFragmentUpdate;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.TimeCounter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import standin.server.State;

import static com.nortetro.swipetask.CrewDayTest.END_SUMMARY;
import static com.nortetro.swipetask.CrewDayTest.END_TASK;
import static com.nortetro.swipetask.CrewDayTest.NEXT_TASK;
import static com.nortetro.swipetask.CrewDayTest.START_SHIFT;
import static com.nortetro.swipetask.CrewDayTest.START_TASK;
import static com.nortetro.swipetask.CrewDayTest.colour;
import static com.nortetro.swipetask.CrewDayTest.complete;
import static com.nortetro.swipetask.CrewDayTest.crewDay;
import static com.nortetro.swipetask.CrewDayTest.firstTask;
import static com.nortetro.swipetask.CrewDayTest.local;
import static com.nortetro.swipetask.CrewDayTest.nextSubTask;
import static com.nortetro.swipetask.CrewDayTest.open;
import static com.nortetro.swipetask.CrewDayTest.row;
import static com.nortetro.swipetask.CrewDayTest.openList;
import static com.nortetro.swipetask.CrewDayTest.runSync;
import static com.nortetro.swipetask.CrewDayTest.startShift;
import static com.nortetro.swipetask.CrewDayTest.startSyncServices;
import static com.nortetro.swipetask.CrewDayTest.swipeRight;
import static com.nortetro.swipetask.CrewDayTest.task;
import static com.nortetro.swipetask.CrewDayTest.text;
import static com.nortetro.swipetask.CrewDayTest.toolbarColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The rules the crew's day rests on: the next task, the labels, the end-shift gate, the sync. */
public class CrewTaskRulesTest extends AppTestBase {

    private static final String GO_BACK = "SWIPE TO GO BACK >>";

    /** Opens a leaf from the task list's row at position (the periodic task is the 4th row). */
    private static SubTaskDetailActivity openRow(MainActivity main, DailyTaskFragmentUpdate list, int position) {
        // relMain starts the detail intent on main, and open creates that activity from it.
        row(list, position).findViewById(R.id.relMain).performClick();
        return open(nextStarted(main), SubTaskDetailActivity.class).get();
    }

    /** Starts and completes a task in the local store, as the detail screen does. */
    private static void workLocally(long taskId) {
        TaskListModel t = local(taskId);
        // The start time is written to the task group the parent lookup returns, then the task is
        // ended with the current time and an empty note; start must come before end.
        DatabaseCommands.updateStartDateTimeForTaskWithTaskArray(RuntimeEnvironment.getApplication(),
                DatabaseCommands.getParentIdToUpdateStartDate(t), MyUtils.getCurrentTimeStamp());
        DatabaseCommands.taskEndWithTaskId(taskId, t.getParent_id(), MyUtils.getCurrentTimeStamp(), "", false);
    }

    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each NetworkInfo the manager reports gets the same status, so the result is the same
        // whichever one the app reads.
        for (NetworkInfo n : cm.getAllNetworkInfo()) {
            shadowOf(n).setConnectionStatus(up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    @Test
    public void theSwipeGoesToTheNextOpenTaskThenToTheSummary() {
        ActivityController<MainActivity> main = crewDay();
        DailyTaskFragmentUpdate list = openList(main.get());
        startShift(list);
        ActivityController<SubTaskActivity> sub = firstTask(main.get(), list);
        // Each round opens the next sub-task, checks its number, starts it with a swipe and
        // completes it.
        for (String number : new String[]{"1.1", "1.2"}) {
            assertEquals(NEXT_TASK, text(sub.get(), R.id.btnSwipe));
            SubTaskDetailActivity detail = nextSubTask(sub.get());
            assertEquals(number, text(detail, R.id.txtNumber));
            swipeRight(detail.findViewById(R.id.btnSwipe));
            complete(detail, true);
            // Pausing and resuming makes the sub-task screen reload, so its label reflects the
            // sub-task just finished.
            sub.pause().resume();
        }
        // The last sub-task done: the parent is done too and the swipe goes back.
        assertTrue(local(101).is_task_complete());
        assertEquals(GO_BACK, text(sub.get(), R.id.btnSwipe));
        swipeRight(sub.get().findViewById(R.id.btnSwipe));
        assertTrue(sub.get().isFinishing());

        main.pause().resume();
        assertEquals(colour(R.color.color1), toolbarColour(main.get()));
        assertEquals(NEXT_TASK, text(list, R.id.btnSwipe));
        swipeRight(list.getView().findViewById(R.id.btnSwipe));
        Intent next = nextStarted(main.get());
        // The next open task is number 2, task 104.
        assertEquals("2", next.getStringExtra(SubTaskActivity.TAG_NUMBER));
        assertEquals(104, ((TaskListModel) next.getSerializableExtra(SubTaskActivity.TAG_TASK)).getTask_id());

        // Everything done, nothing sent yet: the summary waits for the sync.
        for (long id : new long[]{105, 106, 107, 108}) {
            // Tasks 105 to 108 are ended locally without the screens, so nothing is open but
            // nothing is sent either.
            workLocally(id);
        }
        main.pause().resume();
        assertEquals(END_SUMMARY, text(list, R.id.btnSwipe));
        swipeRight(list.getView().findViewById(R.id.btnSwipe));
        // Unsent changes: the swipe only toasts the sync message and starts no activity.
        assertEquals(main.get().getString(R.string.message_sync_process), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        runSync();
        swipeRight(list.getView().findViewById(R.id.btnSwipe));
        // Once the sync ran, the same swipe opens EndOfShiftActivity.
        assertEquals(EndOfShiftActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());
    }

    @Test
    public void theShiftEndsOnlyWithNoTaskRunningAndNothingUnsent() {
        ActivityController<MainActivity> main = crewDay();
        DailyTaskFragmentUpdate list = openList(main.get());
        startShift(list);
        SubTaskDetailActivity periodic = openRow(main.get(), list, 3);
        swipeRight(periodic.findViewById(R.id.btnSwipe));
        main.pause().resume();
        View endShift = list.getView().findViewById(R.id.fab);
        // A task is running, so the end-shift button shows the error dialog.
        endShift.performClick();
        assertEquals(main.get().getString(R.string.message_shift_end_error),
                ((TextView) latestAlertDialog().findViewById(android.R.id.message)).getText().toString());

        complete(periodic, true);
        main.pause().resume();
        // Clearing the recorded dialogs lets the null check below see only what this click does.
        ShadowDialog.reset();
        endShift.performClick();
        // Task done but unsent: only the sync toast, and no dialog.
        assertEquals(main.get().getString(R.string.message_sync_process), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        runSync();
        // After the sync, task 107 is closed on the server, so the periodic row holds task 107.
        assertEquals(State.CLOSED, task(107).status);

        endShift.performClick();
        // Nothing running and nothing unsent: the confirmation dialog appears.
        assertEquals(main.get().getString(R.string.message_shift_end), ((TextView) latestAlertDialog().findViewById(R.id.txtTitle)).getText().toString());
        latestAlertDialog().findViewById(R.id.btnNo).performClick();
        assertFalse(latestAlertDialog().isShowing());
        // Answering No closes the dialog and starts nothing.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void theTaskLabelFollowsTheShiftAndTheTask() {
        ActivityController<MainActivity> main = crewDay();
        DailyTaskFragmentUpdate list = openList(main.get());
        SubTaskDetailActivity before = openRow(main.get(), list, 3);
        // Before the shift starts, the detail hides the swipe and disables notes.
        assertEquals(View.GONE, before.findViewById(R.id.btnSwipe).getVisibility());
        assertFalse(before.findViewById(R.id.edtNotes).isEnabled());

        startShift(list);
        // A task whose group is past its planned time keeps the overrun colour when it resumes.
        row(list, 3).findViewById(R.id.relMain).performClick();
        // The remaining interval is set one minute past TimeCounter.totalMin and negative: with
        // totalMin at 45 this is -46 x 60000 = -2,760,000 ms.
        Intent late = nextStarted(main.get()).putExtra(SubTaskActivity.TAG_REMAINNING_INTERVAL, -(TimeCounter.totalMin + 1) * 60000L);
        ActivityController<SubTaskDetailActivity> overdue = open(late, SubTaskDetailActivity.class);
        // The overrun colour color3 is shown and still kept after a pause and resume.
        assertEquals(colour(R.color.color3), toolbarColour(overdue.get()));
        overdue.pause().resume();
        assertEquals(colour(R.color.color3), toolbarColour(overdue.get()));
        // A fresh open without the extra, so the task starts within its time.
        SubTaskDetailActivity detail = openRow(main.get(), list, 3);
        assertEquals(START_TASK, text(detail, R.id.btnSwipe));
        // The counter starts at the task's full 45 minutes, and the camera is off until the task
        // starts.
        assertEquals("00:45:00", text(detail, R.id.textViewCounter));
        assertFalse(detail.findViewById(R.id.imageCamera).isEnabled());
        swipeRight(detail.findViewById(R.id.btnSwipe));
        assertEquals(END_TASK, text(detail, R.id.btnSwipe));
        assertTrue(detail.findViewById(R.id.imageCamera).isEnabled());
        // A value such as -00:44:59 passes; one without the minus sign or below 40 minutes fails.
        assertTrue(text(detail, R.id.textViewCounter).startsWith("-00:4"));
        assertEquals(colour(R.color.color1), toolbarColour(detail));

        // While it runs the swipe leads back to it, and no other task can be started.
        main.pause().resume();
        // While task 107 runs, the list's swipe leads back to it.
        swipeRight(list.getView().findViewById(R.id.btnSwipe));
        assertEquals(107, ((TaskListModel) nextStarted(main.get()).getSerializableExtra(SubTaskActivity.TAG_TASK)).getTask_id());
        row(list, 1).findViewById(R.id.relMain).performClick();
        SubTaskDetailActivity other = nextSubTask(open(nextStarted(main.get()), SubTaskActivity.class).get());
        // Another task's sub-task hides its swipe, so it cannot be started while 107 runs.
        assertEquals(View.GONE, other.findViewById(R.id.btnSwipe).getVisibility());

        // "No" keeps it running; "Yes" completes it and the label goes.
        complete(detail, false);
        assertEquals(END_TASK, text(detail, R.id.btnSwipe));
        assertFalse(local(107).is_task_complete());
        complete(detail, true);
        assertTrue(local(107).is_task_complete());
        // Row 0 holds a finished task: its detail hides the swipe and disables notes.
        SubTaskDetailActivity done = openRow(main.get(), list, 0);
        assertEquals("Cafeteria tables", text(done, R.id.txtTaskName));
        assertEquals(View.GONE, done.findViewById(R.id.btnSwipe).getVisibility());
        assertFalse(done.findViewById(R.id.edtNotes).isEnabled());
    }

    @Test
    public void aShiftTimeAheadOrNoNetworkStartsNoShift() {
        MainActivity main = crewDay().get();
        DailyTaskFragmentUpdate list = openList(main);
        network(false);
        swipeRight(list.getView().findViewById(R.id.btnSwipe));
        // Offline, the start-shift swipe shows the internet alert and the server's start stays
        // null.
        assertEquals(main.getString(R.string.message_internet),
                ((TextView) latestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(user("crew1").actual_shift_start);

        // The server already holds a start later today: it is only announced.
        network(true);
        synchronized (StandInServer.currentState()) {
            // The server's start time is put later than any other time of day, so it lies ahead of
            // now.
            user("crew1").actual_shift_start = "23:59:59";
        }
        swipeRight(list.getView().findViewById(R.id.btnSwipe));
        // The time comes from the server, so the test waits for the toast.
        waitFor(() -> "Your shift will start from 23:59:59".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Preferences.getShiftStartTime(main));
        assertEquals(START_SHIFT, text(list, R.id.btnSwipe));
        // No start was stored, the label is unchanged and no start dialog was added.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Start Shift Dialog"));
    }

    @Test
    public void theSyncSendsEachChangedTaskWithItsTimesOnceOnline() {
        ActivityController<MainActivity> main = crewDay();
        DailyTaskFragmentUpdate list = openList(main.get());
        startShift(list);
        SubTaskDetailActivity detail = nextSubTask(firstTask(main.get(), list).get());
        swipeRight(detail.findViewById(R.id.btnSwipe));
        // The expected server value is sub-task 102's local start time in the format the sync
        // sends.
        String started = MyUtils.getmTimeFromDate(local(102).getStart_date_user());

        // Offline the sync sends nothing; the network coming back starts it again.
        network(false);
        startSyncServices();
        // Idling runs the sync's posted work; while offline, isSync stays true and the server
        // keeps task 102 as NEW.
        shadowOf(getMainLooper()).idle();
        assertTrue(DatabaseCommands.isSync());
        assertEquals(State.NEW, task(102).status);
        network(true);
        // The connectivity broadcast, delivered by the next idle, restarts the sync.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        runSync();
        // Parent 101 and sub-task 102 both go IN_PROGRESS with the same start, an empty end and
        // duration, and the type Scheduled.
        for (int id : new int[]{101, 102}) {
            assertEquals(State.IN_PROGRESS, task(id).status);
            assertEquals(started, task(id).field("ActualStart_Timestamp"));
            assertEquals("", task(id).field("ActualEnd_Timestamp"));
            assertEquals("", task(id).field("ActualDuration"));
            assertEquals("Scheduled", task(id).field("TaskType"));
        }

        complete(detail, true);
        // After completing 102 and syncing: closed, with the local end time and a duration such as
        // 00:03:12.
        runSync();
        State.Task done = task(102);
        assertEquals(State.CLOSED, done.status);
        assertEquals(MyUtils.getmTimeFromDate(local(102).getEnd_date_user()), done.field("ActualEnd_Timestamp"));
        assertTrue(done.field("ActualDuration").matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(0, done.issue_log);
        assertTrue(done.journals.isEmpty());
        assertTrue(done.attachments.isEmpty());
        // Parent 101 stays in progress because sub-task 1.2 is still open, and isSync is false
        // because nothing is left to send.
        assertEquals(State.IN_PROGRESS, task(101).status);
        assertFalse(DatabaseCommands.isSync());
    }
}
