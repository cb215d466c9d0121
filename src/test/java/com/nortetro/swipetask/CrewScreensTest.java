/*
 * Walks each crew drawer screen from a real login through to StandInServer and back, and holds the
 * helpers CrewProfileTest imports. Screens load asynchronously, so every check that depends on a
 * reply goes through waitFor from AppTestBase; openItem, waitText, rows and waitToast wrap it for
 * common conditions. Tests click rows, take the next started intent, launch it by hand and read
 * views, then compare with the server's State or the local database, so screen output and stored
 * data are checked together. The network helper flips Robolectric's default-network flag to reach
 * each screen's offline branch.
 */
package com.nortetro.swipetask;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.nortetro.swipetask.crewactivity.CrewSuperTaskListActivity;
import com.nortetro.swipetask.crewactivity.RequiredTrainingActivity;
import com.nortetro.swipetask.crewactivity.SuperTaskListDetailPopupCrewActivity;
import com.nortetro.swipetask.crewactivity.VideoPlayerUploadActivity;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.navigation.MainDrawer;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The crew drawer's screens from the app's start: status, training room, super tasks, metrics, rated
 * tasks, documents, help and feedback. Helpers here serve CrewProfileTest too.
 */
public class CrewScreensTest extends AppTestBase {

    /**
     * Logs in as crew1 and waits for the welcome screen's loads: leaving it before they end breaks
     * their callbacks.
     */
    static MainActivity crewHome() {
        final MainActivity main = loginAs("crew1", "crew123");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The welcome screen's daily load is taken as finished once the stored database
                // date equals today's date.
                return MyUtils.getCurrentDate().equals(Preferences.getDBDate(main));
            }
        });
        return main;
    }

    /** Opens a drawer item of a main screen and returns its fragment's view once shown. */
    static View openItem(Activity main, int position) {
        ListView list = main.findViewById(R.id.lstDrawer);
        // The shadow click fires the list's item listener as a tap would.
        shadowOf(list).performItemClick(position);
        final FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
        // The expected fragment class comes from MainDrawer.crewItem for the same position, so the
        // wait does not stop on the fragment shown before the click.
        final Class<? extends Fragment> type = MainDrawer.crewItem(position).getClass();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = fm.findFragmentById(R.id.frame_container);
                // findFragmentById can still return the old fragment, or the new one before its
                // view exists, while the transaction is pending; both checks are needed.
                return type.isInstance(f) && f.getView() != null;
            }
        });
        return fm.findFragmentById(R.id.frame_container).getView();
    }

    /** Waits until the view shows the expected text. */
    static void waitText(final View root, final int id, final String expected) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(root, id));
            }
        });
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The recycler's rows once it holds the given count; laid out so their views exist. */
    static RecyclerView rows(View root, final int count) {
        final RecyclerView rv = root.findViewById(R.id.recyclerview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the exact count, so rows(root, 0) waits for a list to empty, and a
                // list still changing keeps the wait going.
                return rv.getAdapter().getItemCount() == count;
            }
        });
        // Robolectric does not lay views out by itself; measuring and laying out at 480x1600
        // creates view holders for the rows that fit, so row() can find them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition returns null for rows that were not laid out, so a
        // position must fit inside the 1600-pixel layout from rows.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void waitToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts: a matching toast followed by another one fails the
                // wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A right fling on the view, as OnSwipeTouchListener reads it. */
    static void swipeRight(View v) {
        // All three events share the down time t, with event times 20 ms apart.
        long t = SystemClock.uptimeMillis();
        // The finger goes from x 10 to 300 with y fixed at 10 within 40 ms: a fast horizontal move
        // to the right.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 10, 0));
    }

    static View content(Activity a) {
        // The content root reaches views of screens that run as their own activities.
        return a.findViewById(android.R.id.content);
    }

    static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the default-network flag changes; CrewTaskRulesTest has its own version that sets
        // each NetworkInfo instead.
        shadowOf(cm).setDefaultNetworkActive(up);
    }

    @Test
    public void statusShowsTheDayFromTheLocalDatabase() {
        // The welcome screen stores today's tasks locally.
        MainActivity main = crewHome();
        View status = openItem(main, 1);
        assertEquals("1.0", text(status, R.id.txtAppVersion));
        assertEquals("1", text(status, R.id.txtUserId));
        assertEquals("Alice Moreno", text(status, R.id.txtUserName));
        // Eight tasks today and none completed, so remaining equals total.
        assertEquals("8", text(status, R.id.txtTotalTask));
        assertEquals("8", text(status, R.id.txtTotalRemainingTask));
        assertEquals("0", text(status, R.id.txtTotalCompletedTask));
        assertEquals(View.VISIBLE, status.findViewById(R.id.relTotalTask).getVisibility());
    }

    @Test
    public void metricsAreComputedFromTheCrewsTasksAndRatings() {
        MainActivity main = crewHome();
        View metrics = openItem(main, 5);
        // The metrics come from the server, so the test waits on one figure before reading the
        // others directly.
        waitText(metrics, R.id.txtMonthlyTaskTimeCount, "75.0");
        assertEquals("50.0", text(metrics, R.id.txtMonthlyTaskValueCount));
        assertEquals("3.33", text(metrics, R.id.txtMonthlyCount));
        assertEquals("3.75", text(metrics, R.id.txtProductivityCount));

        // A supervisor closes and rates one of today's tasks: the figures follow.
        synchronized (StandInServer.currentState()) {
            // Task 107 is closed with a rating of 5 and a rating time of now, inside the State's
            // monitor.
            State st = StandInServer.currentState();
            State.Task t = st.task(107);
            t.status = State.CLOSED;
            st.setField(t, 0, "Rating", "5");
            st.setField(t, 0, "Rating_DateTime", State.now());
        }
        // Opening the item again replaces the fragment, so it loads the figures afresh: the value
        // count moves from 50.0 to 62.5 and productivity from 3.75 to 4.0.
        metrics = openItem(main, 5);
        waitText(metrics, R.id.txtMonthlyTaskValueCount, "62.5");
        assertEquals("3.75", text(metrics, R.id.txtMonthlyCount));
        assertEquals("4.0", text(metrics, R.id.txtProductivityCount));

        network(false);
        openItem(main, 5);
        // Offline, the metrics screen answers with an alert instead of figures.
        assertTrue(latestAlertDialog().isShowing());
    }

    @Test
    public void ratedTasksListTheLastDaysAndOpenTheirDetail() {
        MainActivity main = crewHome();
        // From the welcome screen: the last 7 days.
        View home = main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        // The welcome screen's rated-task row opens the 7-day list.
        home.findViewById(R.id.lnrRatedTask).performClick();
        RatedTaskActivity week = launch(nextStarted(main));
        // Two rated tasks fall in the last 7 days.
        RecyclerView rv = rows(content(week), 2);
        assertEquals("Lobby cleaning", text(row(rv, 0), R.id.txtTitle));
        assertEquals("2.50", text(row(rv, 1), R.id.txtMinute));
        // Offline the 7-day list only explains and closes.
        network(false);
        home.findViewById(R.id.lnrRatedTask).performClick();
        final RatedTaskActivity offline = launch(nextStarted(main));
        // The positive button of the offline alert finishes the screen; the wait covers the finish
        // not being immediate.
        latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return offline.isFinishing();
            }
        });
        // Back online so the rest of the test reaches the server.
        network(true);

        // From the drawer: the last 30 days, newest rating first.
        rv = rows(openItem(main, 6), 3);
        assertEquals("Cafeteria tables", text(row(rv, 2), R.id.txtTitle));
        row(rv, 1).findViewById(R.id.relTemplateTask).performClick();
        RatedTaskDetailActivity detail = launch(nextStarted(main));
        assertEquals("Restroom Block A service", text(content(detail), R.id.txtTaskName));
        assertEquals("Carla Ruiz", text(content(detail), R.id.txtAreaName));
        // The detail's rating bar shows 2.5, compared within 0.01.
        assertEquals(2.5f, ((RatingBar) detail.findViewById(R.id.ratingbar)).getRating(), 0.01f);
        assertEquals("Soap dispensers were left empty", text(content(detail), R.id.edtNotes));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.lnrgallery)).getChildCount());
    }

    @Test
    public void documentsAndHelpOpenInTheViewerAndFeedbackIsStored() {
        MainActivity main = crewHome();
        // fileUrl is the base the server puts before file names; each expected address below is
        // built from it.
        String files = StandInServer.currentState().fileUrl();
        RecyclerView rv = rows(openItem(main, 7), 2);
        assertEquals("Chemical handling certificate", text(row(rv, 1), R.id.txtTaskName));
        row(rv, 0).findViewById(R.id.relTemplateTask).performClick();
        PDFViewActivity pdf = launch(nextStarted(main));
        // Documents open in the Google Docs embedded viewer, with the file's address appended as
        // it is.
        String viewer = "http://docs.google.com/viewer?embedded=true&url=";
        // The WebView shadow records the last URL loaded.
        assertEquals(viewer + files + "contract-crew1.pdf", shadowOf((WebView) pdf.findViewById(R.id.webview)).getLastLoadedUrl());

        final View help = openItem(main, 8);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The help screen's swipe button turns visible only once its load is done, so it
                // serves as the readiness signal.
                return help.findViewById(R.id.btnSwipe).getVisibility() == View.VISIBLE;
            }
        });
        // Company documents and FAQ fill separate containers whose rows use the same row ids.
        LinearLayout company = help.findViewById(R.id.lnrCompanySpecificDocument), faq = help.findViewById(R.id.lnrFAQ);
        assertEquals("Safety data sheets", text(company.getChildAt(2), R.id.txtTaskName));
        assertEquals(4, faq.getChildCount());
        // With both lists filled, the empty view stays hidden.
        assertEquals(View.GONE, help.findViewById(R.id.emptryView).getVisibility());
        faq.getChildAt(0).findViewById(R.id.relTemplateTask).performClick();
        // The FAQ row puts the full viewer address into PDFViewActivity's TAG_URL extra; reading
        // the extra is enough, so nothing is launched.
        assertEquals(viewer + files + "guide-shift.pdf", nextStarted(main).getStringExtra(PDFViewActivity.TAG_URL));

        // The swipe on the help screen opens the feedback form.
        swipeRight(help.findViewById(R.id.btnSwipe));
        FeedbackActivity feedback = launch(nextStarted(main));
        EditText note = feedback.findViewById(R.id.edtNotes), location = feedback.findViewById(R.id.edtLocation);
        location.setText("Lobby");
        swipeRight(feedback.findViewById(R.id.btnSwipe));
        // A location alone is not enough: an empty note gets the required error.
        assertEquals(feedback.getString(R.string.required) + " " + feedback.getString(R.string.lbl_comment), note.getError().toString());
        note.setText("The handbook misses the new floor machine");
        swipeRight(feedback.findViewById(R.id.btnSwipe));
        waitToast(feedback.getString(R.string.message_submit_feedback));
        // The server keeps submissions in order and this test sends only one, so index 0 is it.
        JsonObject sent = StandInServer.currentState().feedback.get(0);
        assertEquals("The handbook misses the new floor machine", sent.get("note").getAsString());
        assertEquals("Lobby", sent.get("location").getAsString());
        // The first name is not typed on the form; the app adds it from the logged-in user.
        assertEquals("Alice", sent.get("first_name").getAsString());
        // A successful send clears the note field.
        assertEquals("", note.getText().toString());

        // Help left before its documents arrive: the late reply draws nothing.
        leaveBeforeTheReply(() -> {
            // Opening item 7 right after 8 replaces the help fragment before its reply arrives.
            openItem(main, 8);
            openItem(main, 7);
        });
    }

    @Test
    public void watchingARequiredTrainingCompletesItOnTheServer() {
        MainActivity main = crewHome();
        View room = openItem(main, 3);
        // Two trainings required and one completed before watching.
        waitText(room, R.id.txtCountRequired, "2");
        assertEquals("1", text(room, R.id.txtCountCompleted));
        room.findViewById(R.id.relRequired).performClick();
        RequiredTrainingActivity required = launch(nextStarted(main));
        RecyclerView rv = rows(content(required), 2);
        assertEquals("Restroom hygiene", text(row(rv, 1), R.id.txtTaskName));
        row(rv, 0).findViewById(R.id.relMain).performClick();
        Intent play = nextStarted(required);
        final VideoPlayerUploadActivity video = launch(play);
        VideoView view = video.findViewById(R.id.VideoView);
        // The player's URI is the server's file URL followed by the training's file name.
        assertEquals(StandInServer.currentState().fileUrl() + "chemical-safety.mp4", shadowOf(view).getVideoURIString());
        // Calling the completion listener directly acts as the video reaching its end, which sends
        // the completion and finishes the player.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        waitToast("Training Chemical safety completed");
        assertTrue(video.isFinishing());
        // The server records training 2 in crew1's trainings_done.
        assertTrue(user("crew1").trainings_done.containsKey(2));
        // Handing the player's result back makes the required list reload, drawing row 0 in
        // black_overlay, the done colour checked next.
        shadowOf(required).receiveResult(play, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        assertEquals(required.getResources().getColor(R.color.black_overlay), ((TextView) rows(content(required), 2)
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtTaskName)).getCurrentTextColor());

        room = openItem(main, 3);
        // One training moved from required to completed: 1 required, 2 completed.
        waitText(room, R.id.txtCountCompleted, "2");
        assertEquals("1", text(room, R.id.txtCountRequired));
        room.findViewById(R.id.relCompleted).performClick();
        rows(content(launch(nextStarted(main))), 2);
        // The library lists everything; one training without a file only says so.
        StandInServer.currentState().trainings.get(2).training_filename = "";
        room.findViewById(R.id.relLibrary).performClick();
        rv = rows(content(launch(nextStarted(main))), 3);
        assertEquals("Floor care basics", text(row(rv, 0), R.id.txtTaskName));
        // Tapping that row shows the lbl_video_url toast instead of opening a player.
        row(rv, 2).findViewById(R.id.relMain).performClick();
        waitToast(main.getString(R.string.lbl_video_url));
    }

    @Test
    public void acceptingAndRejectingSuperTasksChangesCountsAndLists() {
        MainActivity main = crewHome();
        View stats = openItem(main, 4);
        // Super task counts before any change: 2 open, 1 accepted, 1 completed.
        waitText(stats, R.id.txtCountOpen, "2");
        assertEquals("1", text(stats, R.id.txtCountAccepted));
        assertEquals("1", text(stats, R.id.txtCountCompleted));
        stats.findViewById(R.id.relOpen).performClick();
        CrewSuperTaskListActivity list = launch(nextStarted(main));
        RecyclerView rv = rows(content(list), 2);
        assertEquals("Sweep broken glass in the lobby", text(row(rv, 1), R.id.txtTitle));
        assertEquals("Open", text(row(rv, 1), R.id.txtStatus));

        row(rv, 0).findViewById(R.id.relMain).performClick();
        Intent open = nextStarted(list);
        final SuperTaskListDetailPopupCrewActivity accept = launch(open);
        waitText(content(accept), R.id.txtTaskName, "Restock conference room");
        assertEquals("Carla Ruiz", text(content(accept), R.id.txtReportTo));
        accept.findViewById(R.id.lnrAccept).performClick();
        waitToast("Successfully Accept Task");
        assertTrue(accept.isFinishing());
        // Accepting moves task 109 to ACCEPTED on the server and also stores it in the local
        // database.
        assertEquals(State.ACCEPTED, StandInServer.currentState().task(109).status);
        assertEquals(109, DatabaseCommands.getTaskDetail(109).getTask_id());
        // Passing the popup's result back makes the open list reload, now with 1 row.
        shadowOf(list).receiveResult(open, shadowOf(accept).getResultCode(), shadowOf(accept).getResultIntent());
        rv = rows(content(list), 1);

        row(rv, 0).findViewById(R.id.relMain).performClick();
        open = nextStarted(list);
        SuperTaskListDetailPopupCrewActivity reject = launch(open);
        waitText(content(reject), R.id.txtTaskName, "Sweep broken glass in the lobby");
        reject.findViewById(R.id.lnrRejected).performClick();
        // Idling the main looper commits the reject dialog fragment so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = reject.getSupportFragmentManager().findFragmentByTag("Notification Reject").getView();
        dialog.findViewById(R.id.lnrAccept).performClick();
        // The missing-reason toast is shown at once, so it is read directly rather than waited
        // for.
        assertEquals("Please added your reason", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.rbSuppliesIssue).performClick();
        dialog.findViewById(R.id.lnrAccept).performClick();
        waitToast("Successfully Reject Task");
        assertTrue(reject.isFinishing());
        State.Task rejected = StandInServer.currentState().task(114);
        assertEquals(State.REJECTED, rejected.status);
        // The chosen reason's label becomes the notes of the task's last journal entry.
        assertEquals(main.getString(R.string.lbl_supplis_issue), rejected.journals.get(rejected.journals.size() - 1).notes);
        shadowOf(list).receiveResult(open, shadowOf(reject).getResultCode(), shadowOf(reject).getResultIntent());
        rows(content(list), 0);

        stats = openItem(main, 4);
        waitText(stats, R.id.txtCountAccepted, "2");
        // Of the 2 open tasks one was accepted and one rejected: accepted goes to 2 and open to 0.
        assertEquals("0", text(stats, R.id.txtCountOpen));
    }
}
