/*
 * Drives the app's push handling end to end under Robolectric. Each test logs a user in, sets
 * whether the process counts as foreground and whether networks are up, and feeds a push to
 * MyFirebaseMessagingService through push(). It then follows the result into system notifications,
 * broadcasts, started services and activities, notification dialogs, the local database, and the
 * server records read through StandInServer.currentState(). The application shadow's queues, the
 * notification shadow, the local SQLite file and the server State are shared by all steps, so
 * effects() drains them between pushes. inFront() and the user type must be set before push(),
 * because the service reads them while handling the push.
 */
package com.nortetro.swipetask;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.mInterface.BackgroundService;
import com.nortetro.swipetask.mInterface.GetTaskService;
import com.nortetro.swipetask.model.CrewModel;
import com.nortetro.swipetask.model.SuperTaskCustomModel;
import com.nortetro.swipetask.model.notification.NotificationModel;
import com.nortetro.swipetask.notificationactivity.NotificationSVEndOfShiftDialogActivity;
import com.nortetro.swipetask.notificationactivity.NotificationScreenActivity;
import com.nortetro.swipetask.notificationactivity.NotificationSuperTaskAcceptDialogActivity;
import com.nortetro.swipetask.notificationactivity.NotificationSuperTaskReassignDialogActivity;
import com.nortetro.swipetask.notificationactivity.NotificationSuperTaskRejectDialogActivity;
import com.nortetro.swipetask.service.fcm.MyFirebaseMessagingService;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;
import standin.server.State;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes, fed to MyFirebaseMessagingService as the push service would, and what they lead to:
 * super-task offers (accept, reject, reminder and auto-reject), rejections to reassign, shift-end
 * reviews, system notifications and task list reloads; then the routing rules.
 */
public class PushTest extends AppTestBase {

    /**
     * Fragment tag of the super-task offer dialog; dialog() looks the dialog up by this tag, and
     * another test checks that no fragment carries it.
     */
    private static final String ACCEPT = "SuperTask Crew Notification Accept";
    /**
     * Compared verbatim with the alert's message, so any change to the app's wording breaks the
     * offline check.
     */
    private static final String OFFLINE = "This application requires active internet connection.Please check your internet connection and re-launch the application";

    @Test
    public void crewAcceptsSuperTaskOfferedWhileInFront() {
        // The 23:58 task starts after the offer and should move by the offer's 15 minutes, to
        // 00:13 the next day. The 00:00 task starts before and should stay where it is.
        State.Task later = addTask("Evening bins", "Periodic", "23:58", "23:59");
        State.Task earlier = addTask("Night check", "Periodic", "00:00", "00:01");
        loginAs("crew1", "crew123");
        // The local task list must be synced before the push, or the later start-time shift could
        // not be measured.
        waitFor(() -> DatabaseCommands.getTaskListDetail(later.id) != null);
        inFront(true);
        push("notification_type", "supertask", "task_id", "109", "title", "Restock conference room", "subject", "Urgent");
        // In front, a crew push both stores one offer row and starts BackgroundService, before any
        // screen opens.
        assertEquals(1, DatabaseCommands.getNotification().size());
        assertEquals(BackgroundService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // IncomingReceiver gets the broadcast and opens the host screen.
        NotificationScreenActivity screen = launch(shadowOf(app()).getNextStartedActivity());
        // The dialog appears before its details load, so the test waits for the supervisor name
        // before reading the other fields.
        Dialog d = dialog(screen, ACCEPT);
        waitFor(() -> text(d, R.id.txtReportTo).equals("Carla Ruiz"));
        assertEquals("Restock conference room", text(d, R.id.txtTaskName));
        assertEquals("Conference Room 2", text(d, R.id.txtLocation));
        assertTrue(text(d, R.id.txtTimeValue).endsWith("(15 mins)"));

        // With no network, the accept tap shows only the offline alert; the test then restores the
        // network and taps again.
        online(false);
        d.findViewById(R.id.lnrAccept).performClick();
        assertEquals(OFFLINE, ((TextView) latestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        online(true);
        d.findViewById(R.id.lnrAccept).performClick();
        // Accepting asks for a confirmation, and the request goes out only after btnYes is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> "Task updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertEquals(State.ACCEPTED, StandInServer.currentState().task(109).status);
        assertTrue(StandInServer.currentState().tasksToday(user("crew1")).contains(StandInServer.currentState().task(109)));
        // Locally: the offer is settled, the task joins today's list and later tasks move by its 15 minutes.
        assertTrue(DatabaseCommands.getNotification().isEmpty());
        assertEquals(2, DatabaseCommands.getTaskListDetail(109).getType_id());
        // Worked example: LocalDate.now().atTime(23, 58) plus 15 minutes rolls past midnight to
        // 00:13 of the next day.
        assertEquals(LocalDate.now().atTime(23, 58).plusMinutes(15), start(later.id));
        assertEquals(LocalDate.now().atStartOfDay(), start(earlier.id));
    }

    @Test
    public void crewRejectsSuperTaskFromSystemNotificationWithReason() {
        loginAs("crew1", "crew123");
        // Not in front, the push becomes a system notification instead of a broadcast to an open
        // screen.
        inFront(false);
        push("notification_type", "supertask", "task_id", "109", "title", "Restock conference room", "subject", "Urgent");
        // The tap opens the launcher, which hands the offer to the main screen.
        MainActivity again = fromSplash(tap(lastNotification("Restock conference room", "Urgent")));
        Dialog accept = dialog(again, ACCEPT);
        waitFor(() -> !text(accept, R.id.txtTaskName).isEmpty());
        // Rejecting does not send anything yet; it opens a second dialog fragment that asks for a
        // reason.
        accept.findViewById(R.id.lnrRejected).performClick();
        NotificationSuperTaskRejectDialogActivity reject = fragment(again, NotificationSuperTaskRejectDialogActivity.class);
        Dialog r = reject.getDialog();
        assertEquals("Restock conference room", text(r, R.id.txtName));
        // With an empty reason field, the tap only shows a toast, and the server task stays
        // untouched.
        r.findViewById(R.id.lnrAccept).performClick();
        assertEquals("Please added your reason", ShadowToast.getTextOfLatestToast());
        ((EditText) r.findViewById(R.id.edtNotes)).setText("Stuck at the dock spill");
        r.findViewById(R.id.lnrAccept).performClick();
        waitFor(() -> "Successfully Reject Task".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike an accept through NotificationScreenActivity, a rejection from the main screen
        // leaves that screen open.
        assertFalse(again.isFinishing());
        State.Task t = StandInServer.currentState().task(109);
        assertEquals(State.REJECTED, t.status);
        assertEquals("Stuck at the dock spill", t.journals.get(t.journals.size() - 1).notes);
        assertTrue(DatabaseCommands.getNotification().isEmpty());
        // The rejected task is dropped from the local task table as well as from the offer table.
        assertNull(DatabaseCommands.getTaskListDetail(109));
    }

    @Test
    public void ignoredOfferIsRemindedAfterFiveMinutesAndAutoRejectedAfterTen() {
        loginAs("crew1", "crew123");
        // Waits for the initial sync of the seven task ids, so the later reads of the local
        // database do not race it.
        waitFor(() -> DatabaseCommands.getAllTaskIds().size() == 7);
        State.Task other = addTask("Refill water cooler", "Supertask", "14:00", "14:10");
        inFront(false);
        // Taken before both pushes, so the reminder time of task 109 must fall between before +
        // 300000 ms and now + 300000 ms, that is 5 minutes after the push.
        long before = System.currentTimeMillis();
        push("notification_type", "supertask", "task_id", String.valueOf(other.id), "title", other.subject, "subject", "Urgent");
        push("notification_type", "supertask", "task_id", "109", "title", "Restock conference room", "subject", "Urgent");
        SuperTaskCustomModel row = offer(109);
        assertTrue(row.getFive_min_duration() >= before + 300000 && row.getFive_min_duration() <= System.currentTimeMillis() + 300000);
        // The auto-reject time lies 300000 ms (5 minutes) after the reminder time, within a 1000
        // ms tolerance.
        assertEquals(300000, row.getTen_min_duration() - row.getFive_min_duration(), 1000);
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // The service's timer is started here; each connectivity broadcast below triggers one pass
        // of it.
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        try {
            // One pass per connectivity broadcast, on the timer's thread: the test reads the local
            // database only once the pass has shown its effect (the app shares one handle).
            // 4 minutes is not yet due, 5 minutes reminds.
            age(other.id, 4);
            // age() moves the stored times back: task 109's reminder time is now in the past,
            // while the other offer's is still a minute ahead.
            age(109, 5);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> notifications().size() == 1);
            assertTrue(offer(109).isIsfive_min_notification());
            Notification n = lastNotification("Restock conference room", "Urgent");
            // The reminder's tap intent carries a NotificationModel for task 109, so tapping it
            // reopens the same offer.
            NotificationModel m = (NotificationModel) tap(n).getSerializableExtra(Constant.NOTIFICATION_SUPERTASK);
            assertEquals("109", m.getTask_id());
            assertEquals("supertask", m.getNotification_type());
            assertFalse(offer(other.id).isIsfive_min_notification());
            // A reminder alone does not change the server task; it stays NEW.
            assertEquals(State.NEW, StandInServer.currentState().task(109).status);

            // 10 minutes rejects on its own; the other offer, now 9 minutes old, gets its reminder.
            age(other.id, 5);
            // Task 109 now totals 10 minutes and is past its reject time. The other offer totals 9
            // minutes and is past its reminder time only.
            age(109, 5);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            State.Task t = StandInServer.currentState().task(109);
            // t refers to the live server record, so waitFor sees its status change once the
            // service's request arrives.
            waitFor(() -> t.status == State.REJECTED);
            waitFor(() -> offer(109) == null);
            assertTrue(notifications().stream().anyMatch(x -> other.subject.equals(x.extras.getString(Notification.EXTRA_TITLE))));
            assertEquals("Auto Reject", t.journals.get(t.journals.size() - 1).notes);
            assertTrue(offer(other.id).isIsfive_min_notification());
            assertEquals(State.NEW, other.status);
        } finally {
            // Going offline stops the service's timer.
            online(false);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Runs the main-looper work the broadcast queued before the service is destroyed.
            shadowOf(getMainLooper()).idle();
            service.destroy();
        }
        // The test switch shortens the limits to 1 and 2 minutes.
        Constant.isChangeTime = true;
        try {
            long now = System.currentTimeMillis();
            push("notification_type", "supertask", "task_id", "108", "title", "Spill", "subject", "Urgent");
            // With the switch on, the reminder is due 60000 ms (1 minute) after the push and the
            // reject 120000 ms (2 minutes) after it, each within 1000 ms.
            assertEquals(now + 60000, offer(108).getFive_min_duration(), 1000);
            assertEquals(now + 120000, offer(108).getTen_min_duration(), 1000);
        } finally {
            // The switch is a static field, so it is reset even on failure to keep the other tests
            // on the 5 and 10 minute limits.
            Constant.isChangeTime = false;
        }
    }

    @Test
    public void supervisorReassignsRejectedSuperTaskToOnlineCrew() {
        // Server state is changed under its lock, since the server threads read the same State
        // object.
        State st = StandInServer.currentState();
        synchronized (st) {
            st.task(109).status = State.REJECTED;
            // This note becomes the reason shown in the reassign dialog's txtNotes.
            st.addNote(st.task(109), 1, "Medical emergency");
        }
        // Clears the presence tree, then marks only the entry at users/5/6 as online with a
        // current lastOnline. That decides which crew is listed first.
        FirebaseDatabase.getInstance().getReference("users").setValue(null);
        Map<String, Object> present = new HashMap<>();
        present.put("isOnline", true);
        present.put("lastOnline", System.currentTimeMillis());
        FirebaseDatabase.getInstance().getReference("users/5/6").setValue(present);
        loginAs("super1", "super123");
        inFront(true);
        push("notification_type", "supertask_rejected", "task_id", "109", "title", "Task rejected", "body", "Alice rejected a task");
        NotificationScreenActivity screen = launch(shadowOf(app()).getNextStartedActivity());
        Dialog d = dialog(screen, "Rejected SuperTask SV Notification Reassign");
        waitFor(() -> text(d, R.id.txtNotes).equals("Medical emergency"));
        assertEquals("REJECTED BY", text(d, R.id.txtAcceptedBy));
        assertEquals("Alice Moreno", text(d, R.id.txtAcceptedByValue));
        // The crew list: the placeholder, then online crew first.
        Spinner crew = d.findViewById(R.id.spnCrew);
        // Five entries: the placeholder at position 0, the online crew 6 at position 1, then the
        // others, starting with crew 1.
        waitFor(() -> crew.getCount() == 5 && ((CrewModel) crew.getItemAtPosition(1)).getCrewId() == 6);
        assertEquals(1, (int) ((CrewModel) crew.getItemAtPosition(2)).getCrewId());

        // With the placeholder still selected, the reassign is refused with a toast.
        d.findViewById(R.id.lnrAccept).performClick();
        assertEquals("Required: Crew", ShadowToast.getTextOfLatestToast());
        crew.setSelection(1);
        d.findViewById(R.id.lnrAccept).performClick();
        waitFor(() -> "Successfully Reassign Task".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        // Reassigning sets the task back to NEW and assigns it to the chosen crew 6.
        assertEquals(State.NEW, st.task(109).status);
        assertEquals(6, st.task(109).assigned_to);
    }

    @Test
    public void supervisorReviewsCrewShiftEndAndLeavesNote() {
        loginAs("super1", "super123");
        inFront(false);
        // For shift pushes, the notification swaps the push's fields: the body becomes the title
        // and the title becomes the text, as the lastNotification arguments show.
        push("notification_type", "shift_end", "crew_id", "1", "team_id", "1", "sv_id", "3",
                "title", "Alice Moreno ended the shift", "body", "Shift ended");
        ManagerMainActivity main = fromSplash(tap(lastNotification("Shift ended", "Alice Moreno ended the shift")));
        Dialog d = fragment(main, NotificationSVEndOfShiftDialogActivity.class).getDialog();
        assertEquals("Alice Moreno ended the shift", text(d, R.id.txtTitle));
        // Crew1's standard parent tasks today: 08:00-09:00, 09:00-10:00, 10:00-10:45.
        waitFor(() -> text(d, R.id.txtSheduledTime).equals("2 hours 45 minutes"));
        LinearLayout rows = d.findViewById(R.id.lnrTaskList);
        assertEquals(6, rows.getChildCount());
        assertEquals("Lobby cleaning", ((TextView) rows.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());

        // The swipe button's touch listener is taken from its shadow, and onSwipeRight() is called
        // on it directly instead of simulating a gesture.
        OnSwipeTouchListener swipe = (OnSwipeTouchListener) shadowOf((android.view.View) d.findViewById(R.id.btnSwipe)).getOnTouchListener();
        swipe.onSwipeRight();
        EditText notes = d.findViewById(R.id.edtNotes);
        // An empty comment is refused with an error on the field, not with a toast, and nothing is
        // sent.
        assertEquals("Required: Comment", notes.getError().toString());
        notes.setText("Good work today");
        swipe.onSwipeRight();
        waitFor(() -> "Note sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the note with crew_id as a string and sv_id as a number, the values
        // taken from the push.
        List<JsonObject> saved = StandInServer.currentState().sv_notes;
        assertEquals("Good work today", saved.get(0).get("note").getAsString());
        assertEquals("1", saved.get(0).get("crew_id").getAsString());
        assertEquals(3, saved.get(0).get("sv_id").getAsInt());
        assertFalse(main.isFinishing());

        // The dialog closed before the crew's tasks arrive: the late reply touches nothing.
        Intent again = tap(lastNotification("Shift ended", "Alice Moreno ended the shift"));
        // A second tap reopens the dialog, which is dismissed while the crew's tasks are still
        // being fetched.
        leaveBeforeTheReply(() -> fragment(fromSplash(again), NotificationSVEndOfShiftDialogActivity.class).dismiss());
    }

    @Test
    public void removedAndReassignedTasksReloadTheLocalList() {
        MainActivity main = loginAs("crew1", "crew123");
        waitFor(() -> DatabaseCommands.getAllTaskIds().size() == 7);
        TextView counter = main.findViewById(R.id.txtTaskCounter);
        // The counter text before the reload; later the test waits for it to differ.
        String before = counter.getText().toString();
        synchronized (StandInServer.currentState()) {
            // On the server, task 107 now belongs to another user, so reloading crew1's list drops
            // it.
            StandInServer.currentState().task(107).assigned_to = 5;
        }
        inFront(true);
        push("notification_type", "task_removed", "title", "Task removed");
        Intent start = shadowOf(app()).getNextStartedService();
        // The default of false means this passes only if the extra is present and true.
        assertTrue(start.getBooleanExtra(GetTaskService.REMOVE_TASK, false));
        // Robolectric records startService calls without running them, so the test runs
        // GetTaskService itself with the recorded intent.
        Robolectric.buildService(GetTaskService.class, start).create().startCommand(0, 1);
        waitFor(() -> !DatabaseCommands.getAllTaskIds().contains("107"));
        // After the reload, the last broadcast the app sent is REFRESH_TASK, which the welcome
        // screen listens for.
        assertEquals(Constant.REFRESH_TASK, shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1).getAction());
        // The welcome screen recounts on the broadcast.
        waitFor(() -> !counter.getText().toString().equals(before));

        State.Task added = addTask("Polish brass rails", "Periodic", "15:00", "15:30");
        // The type is spelled as the app matches it.
        push("notification_type", "task_reassgined", "title", "Task reassigned");
        start = shadowOf(app()).getNextStartedService();
        // The default of true means this passes only if the extra is present and false.
        assertFalse(start.getBooleanExtra(GetTaskService.REMOVE_TASK, true));
        Robolectric.buildService(GetTaskService.class, start).create().startCommand(0, 1);
        waitFor(() -> DatabaseCommands.getAllTaskIds().contains(String.valueOf(added.id)));
    }

    @Test
    public void shiftAndIssuePushesShowNotificationsThatOpenTheApp() {
        loginAs("super1", "super123");
        inFront(true);
        push("notification_type", "issue_log", "crew_id", "1", "title", "Alice flagged a spill", "body", "Issue logged");
        Notification n = lastNotification("Issue logged", "Alice flagged a spill");
        ManagerMainActivity main = fromSplash(tap(n));
        // Runs the pending work, so an offer dialog would already be attached if the issue push
        // had opened one.
        shadowOf(getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ACCEPT));
        // Signed out, the next push shows nothing and an old notification leads to login.
        Preferences.setRemember(app(), false);
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        push("notification_type", "shift_start", "crew_id", "1", "title", "Alice started", "body", "Shift started");
        // With the remembered login cleared, the push is handled without posting any notification.
        assertTrue(notifications().isEmpty());
        // Tapping the old notification goes through the launcher, which sends the signed-out user
        // to LoginActivity.
        Intent next = nextStarted(Robolectric.buildActivity(SplashScreenActivity.class, tap(n)).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pushRoutingFollowsTypeUserAndFront() {
        loginAs("crew1", "crew123");
        // Each route() string lists, in order: broadcasts by type; notifications as title/text
        // plus " crew" when the model is marked crew; started services; and ", offer" when an
        // offer row for task 109 was stored.
        assertEquals("broadcast supertask, BackgroundService, offer", route("supertask", "crew", true));
        assertEquals("notification T/S crew, BackgroundService, offer", route("supertask", "crew", false));
        assertEquals("broadcast supertask", route("supertask", "supervisor", true));
        assertEquals("notification T/S crew", route("supertask", "supervisor", false));
        assertEquals("broadcast supertask_rejected", route("supertask_rejected", "supervisor", true));
        // "B/T" means the notification's title is the body "B" and its text is the title "T", with
        // no crew mark.
        assertEquals("notification B/T", route("supertask_rejected", "crew", false));
        for (String type : new String[]{"shift_start", "shift_end", "issue_log"}) {
            assertEquals("notification B/T", route(type, "crew", true));
            assertEquals("notification B/T", route(type, "supervisor", false));
        }
        assertEquals("GetTaskService remove=true", route("task_removed", "crew", false));
        assertEquals("GetTaskService remove=false", route("task_reassgined", "crew", true));
        // Supervisors get nothing for task_removed, the admin type gets nothing, and an unknown
        // type does nothing.
        assertEquals("", route("task_removed", "supervisor", true));
        assertEquals("", route("supertask", "admin", true));
        assertEquals("", route("something_new", "crew", true));
        // A supertask push without task_id, and a push without notification_type, both leave no
        // effect.
        push("notification_type", "supertask", "title", "T");
        assertEquals("", effects());
        push("title", "T");
        assertEquals("", effects());
    }

    @Test
    public void mainScreensOpenTheDialogOfATappedNotification() {
        loginAs("crew1", "crew123");
        // For a crew user, only the supertask type opens a dialog.
        assertEquals(NotificationSuperTaskAcceptDialogActivity.class, shown("supertask"));
        assertNull(shown("supertask_rejected"));
        assertNull(shown("shift_end"));
        // The generic notification carries a String: the main screen opens plainly.
        Intent plain = nextStarted(Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(app(), SplashScreenActivity.class).putExtra(Constant.NOTIFICATION_SUPERTASK, "GetNotification")).setup().get());
        // A String extra instead of a NotificationModel hands no notification on to the main
        // screen.
        assertFalse(plain.hasExtra(MainActivity.TAG_NOTIFICATION));

        Preferences.setRemember(app(), false);
        loginAs("super1", "super123");
        assertEquals(NotificationSuperTaskAcceptDialogActivity.class, shown("supertask"));
        // A supervisor gets a dialog for each of the three types.
        assertEquals(NotificationSuperTaskReassignDialogActivity.class, shown("supertask_rejected"));
        assertEquals(NotificationSVEndOfShiftDialogActivity.class, shown("shift_end"));
    }

    // ---- helpers ----

    private static android.app.Application app() {
        // The Robolectric application shared by every helper, whose shadow records started
        // activities, services and broadcasts.
        return RuntimeEnvironment.getApplication();
    }

    /** A push as the push service delivers it: the data keys as String extras of one Intent. */
    private static void push(String... kv) {
        // Keys and values alternate; an odd number of arguments runs past the array's end and
        // throws.
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        // Every push also carries a "from" sender key.
        b.putString("from", "push-sender");
        // A fresh service instance handles each push through handleIntent, as a delivered message
        // would arrive.
        Robolectric.setupService(MyFirebaseMessagingService.class).handleIntent(new Intent().putExtras(b));
        // Runs what the service posted to the main looper, so the callers can assert right after
        // push().
        shadowOf(getMainLooper()).idle();
    }

    /** Whether this app's process is the foreground one, which is how the service tells "in front". */
    private static void inFront(boolean front) {
        // The only process listed is this app's, with foreground or service importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app().getPackageName();
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Every network connected (the default) or none, as the code's getAllNetworkInfo checks see it. */
    private static void online(boolean on) {
        // Toggles the shadow's default network state.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(on);
    }

    /** A task for crew1 today in the server's state. */
    private static State.Task addTask(String subject, String type, String from, String to) {
        State st = StandInServer.currentState();
        // The lock keeps server threads from seeing a half-built task.
        synchronized (st) {
            State.Task t = new State.Task();
            // Task fields are filled as crew1's, with author 3, starting today. The type and the
            // HH:mm start and end are stored as custom fields.
            t.id = st.nextId();
            t.assigned_to = 1;
            t.author = 3;
            t.subject = subject;
            t.start_date = State.today();
            t.created_on = t.updated_on = State.now();
            st.setField(t, 0, "TaskType", type);
            st.setField(t, 0, "Start_timestamp", from);
            st.setField(t, 0, "End_timestamp", to);
            st.tasks.add(t);
            return t;
        }
    }

    /** The stored offer for a task (supertask_list), or null. */
    private static SuperTaskCustomModel offer(long taskId) {
        // A linear scan of all stored offers; it returns the first row for the task id, or null.
        for (SuperTaskCustomModel m : DatabaseCommands.getNotification()) {
            if (m.getTask_id() == taskId) {
                return m;
            }
        }
        return null;
    }

    /** Lets the given minutes pass for a stored offer by moving its reminder and reject times back. */
    private static void age(long taskId, int minutes) {
        // Opens the app's database file directly, so the test can rewrite the stored times.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("swipe_task_db.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Moves both due times back by minutes × 60000 ms, computed as a long; for example, 5
        // minutes subtracts 300000 ms from each.
        db.execSQL("UPDATE supertask_list SET five_min_duration = five_min_duration - ?, ten_min_duration = ten_min_duration - ? WHERE task_id = ?",
                new Object[]{minutes * 60000L, minutes * 60000L, taskId});
        db.close();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The newest notification, checked to show this title and text. */
    private static Notification lastNotification(String title, String text) {
        // Fails when nothing is posted; otherwise the newest notification is the last in the
        // shadow's list.
        List<Notification> all = notifications();
        assertFalse("no notification", all.isEmpty());
        Notification n = all.get(all.size() - 1);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
        return n;
    }

    /** The intent a tap on the notification sends. */
    private static Intent tap(Notification n) {
        // The PendingIntent's saved intent is what a tap would deliver.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** The launcher opened with a notification's intent, and the main screen it hands on to. */
    private static <T extends Activity> T fromSplash(Intent tapped) {
        // The launcher is set up with the tapped intent, and the activity it starts next is
        // launched and returned.
        return launch(nextStarted(Robolectric.buildActivity(SplashScreenActivity.class, tapped).setup().get()));
    }

    /**
     * Polls until a fragment of the type has a dialog. The one-element array carries the match out
     * of the lambda, and if several fragments match, the last one wins.
     */
    private static <T extends Fragment> T fragment(final FragmentActivity host, final Class<T> type) {
        final Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static Dialog dialog(final FragmentActivity host, final String tag) {
        // Waits for the fragment first, because dialogs are attached asynchronously after the push
        // or tap.
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** A local task's planned start. */
    private static LocalDateTime start(long taskId) {
        // Converts the stored start Date to local date-time in the system zone, for comparison
        // with LocalDate values.
        return LocalDateTime.ofInstant(DatabaseCommands.getTaskListDetail(taskId).getStart_date_system().toInstant(), ZoneId.systemDefault());
    }

    /** What one push does for the given user type, in front or not (see effects()). */
    private static String route(String type, String userType, boolean front) {
        // The user type is set before the push, because the service reads it while routing.
        Preferences.setUserType(app(), userType);
        inFront(front);
        // Every route push carries all the keys, so the type, user and front alone decide the
        // outcome.
        push("notification_type", type, "task_id", "109", "title", "T", "subject", "S", "body", "B");
        return effects();
    }

    /** The push's visible effects, cleared for the next one. */
    private static String effects() {
        StringBuilder out = new StringBuilder();
        // Broadcasts are read, then cleared, so the next route() sees only its own.
        for (Intent b : shadowOf(app()).getBroadcastIntents()) {
            NotificationModel m = (NotificationModel) b.getSerializableExtra(Constant.NOTIFICATION_SUPERTASK);
            out.append(", broadcast ").append(m.getNotification_type());
        }
        shadowOf(app()).clearBroadcastIntents();
        for (Notification n : notifications()) {
            NotificationModel m = (NotificationModel) tap(n).getSerializableExtra(Constant.NOTIFICATION_SUPERTASK);
            out.append(", notification ").append(n.extras.getString(Notification.EXTRA_TITLE)).append('/')
                    .append(n.extras.getString(Notification.EXTRA_TEXT)).append(m.isCrew() ? " crew" : "");
        }
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Drains the started services; the regex keeps only the simple class name.
        for (Intent s; (s = shadowOf(app()).getNextStartedService()) != null; ) {
            out.append(", ").append(s.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            if (s.hasExtra(GetTaskService.REMOVE_TASK)) {
                out.append(" remove=").append(s.getBooleanExtra(GetTaskService.REMOVE_TASK, false));
            }
        }
        if (offer(109) != null) {
            out.append(", offer");
            // Removes the stored offer, so the next route() call starts without one.
            DatabaseCommands.removeTaskWithTenMin(109);
        }
        // Drains the started activities as well, so later getNextStartedActivity calls in the same
        // test see only new ones.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // The host screens IncomingReceiver opened.
        }
        // Drops the leading ", " of the first entry; no effect at all gives "".
        return out.length() == 0 ? "" : out.substring(2);
    }

    /** Which notification dialog the main screen shows for a tapped notification of this type. */
    private static Class<?> shown(String type) {
        // A tapped notification's model with the given type and fixed task, crew and team ids.
        NotificationModel m = new NotificationModel();
        m.setNotification_type(type);
        m.setTask_id("109");
        m.setCrew_id("1");
        m.setTeam_id("1");
        FragmentActivity main = fromSplash(new Intent(app(), SplashScreenActivity.class).putExtra(Constant.NOTIFICATION_SUPERTASK, m));
        // Runs pending work, so the dialog fragment is attached before the fragments are scanned.
        shadowOf(getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the first attached fragment from the notificationactivity package, or null
            // when none is shown.
            if (f.getClass().getPackage().getName().endsWith("notificationactivity")) {
                return f.getClass();
            }
        }
        return null;
    }
}
