package com.nortetro.swipetask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetro.swipetask.database.DatabaseCommands;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crew drawer's screens: status, metrics, rated tasks, documents, help and feedback. */
public class CrewScreensTest extends AppTestBase {

    /** Opens a drawer item of a main screen and returns its fragment's view once shown. */
    static View openItem(Activity main, int position) {
        ListView list = main.findViewById(R.id.lstDrawer);
        shadowOf(list).performItemClick(position);
        final android.support.v4.app.FragmentManager fm = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager();
        final Class<? extends Fragment> type = com.nortetro.swipetask.navigation.MainDrawer.crewItem(position).getClass();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = fm.findFragmentById(R.id.frame_container);
                return type.isInstance(f) && f.getView() != null;
            }
        });
        return fm.findFragmentById(R.id.frame_container).getView();
    }

    /** Waits until the view's text is the expected one, then checks it. */
    static void waitText(final View root, final int id, String expected) {
        final String want = expected;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return want.equals(text(root, id));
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
                return rv.getAdapter().getItemCount() == count;
            }
        });
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void waitToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A right fling on the view, as OnSwipeTouchListener reads it. */
    static void swipeRight(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 10, 0));
    }

    static View content(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(up);
    }

    @Test
    public void statusShowsTheDayFromTheLocalDatabase() {
        final MainActivity main = loginAs("crew1", "crew123");
        // The welcome screen stores today's tasks locally.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DatabaseCommands.getTaskCount() > 0;
            }
        });
        View status = openItem(main, 1);
        assertEquals("1", text(status, R.id.txtUserId));
        assertEquals("Alice Moreno", text(status, R.id.txtUserName));
        assertEquals("8", text(status, R.id.txtTotalTask));
        assertEquals("8", text(status, R.id.txtTotalRemainingTask));
        assertEquals("0", text(status, R.id.txtTotalCompletedTask));
        assertEquals(View.VISIBLE, status.findViewById(R.id.relTotalTask).getVisibility());
    }

    @Test
    public void metricsAreComputedFromTheCrewsTasksAndRatings() {
        MainActivity main = loginAs("crew1", "crew123");
        View metrics = openItem(main, 5);
        waitText(metrics, R.id.txtMonthlyTaskTimeCount, "75.0");
        assertEquals("50.0", text(metrics, R.id.txtMonthlyTaskValueCount));
        assertEquals("3.33", text(metrics, R.id.txtMonthlyCount));
        assertEquals("3.75", text(metrics, R.id.txtProductivityCount));

        // A supervisor closes and rates one of today's tasks: the figures follow.
        synchronized (standin.server.StandInServer.currentState()) {
            standin.server.State st = standin.server.StandInServer.currentState();
            standin.server.State.Task t = st.task(107);
            t.status = standin.server.State.CLOSED;
            st.setField(t, 0, "Rating", "5");
            st.setField(t, 0, "Rating_DateTime", standin.server.State.now());
        }
        metrics = openItem(main, 5);
        waitText(metrics, R.id.txtMonthlyTaskValueCount, "62.5");
        assertEquals("3.75", text(metrics, R.id.txtMonthlyCount));
        assertEquals("4.0", text(metrics, R.id.txtProductivityCount));

        network(false);
        openItem(main, 5);
        assertTrue(latestAlertDialog().isShowing());
    }

    @Test
    public void ratedTasksListTheLastDaysAndOpenTheirDetail() {
        MainActivity main = loginAs("crew1", "crew123");
        // From the welcome screen: the last 7 days.
        View home = main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        home.findViewById(R.id.lnrRatedTask).performClick();
        RatedTaskActivity week = launch(nextStarted(main));
        RecyclerView rv = rows(content(week), 2);
        assertEquals("Lobby cleaning", text(row(rv, 0), R.id.txtTitle));
        assertEquals("2.50", text(row(rv, 1), R.id.txtMinute));
        // Offline the 7-day list only explains and closes.
        network(false);
        home.findViewById(R.id.lnrRatedTask).performClick();
        final RatedTaskActivity offline = launch(nextStarted(main));
        latestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return offline.isFinishing();
            }
        });
        network(true);

        // From the drawer: the last 30 days, newest rating first.
        rv = rows(openItem(main, 6), 3);
        assertEquals("Cafeteria tables", text(row(rv, 2), R.id.txtTitle));
        row(rv, 1).findViewById(R.id.relTemplateTask).performClick();
        RatedTaskDetailActivity detail = launch(nextStarted(main));
        assertEquals("Restroom Block A service", text(content(detail), R.id.txtTaskName));
        assertEquals("Carla Ruiz", text(content(detail), R.id.txtAreaName));
        assertEquals(2.5f, ((RatingBar) detail.findViewById(R.id.ratingbar)).getRating(), 0.01f);
        assertEquals("Soap dispensers were left empty", text(content(detail), R.id.edtNotes));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.lnrgallery)).getChildCount());
    }

    @Test
    public void documentsAndHelpOpenInTheViewerAndFeedbackIsStored() {
        MainActivity main = loginAs("crew1", "crew123");
        String files = standin.server.StandInServer.currentState().fileUrl();
        RecyclerView rv = rows(openItem(main, 7), 2);
        assertEquals("Chemical handling certificate", text(row(rv, 1), R.id.txtTaskName));
        row(rv, 0).findViewById(R.id.relTemplateTask).performClick();
        PDFViewActivity pdf = launch(nextStarted(main));
        String viewer = "http://docs.google.com/viewer?embedded=true&url=";
        assertEquals(viewer + files + "contract-crew1.pdf", shadowOf((WebView) pdf.findViewById(R.id.webview)).getLastLoadedUrl());

        final View help = openItem(main, 8);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return help.findViewById(R.id.btnSwipe).getVisibility() == View.VISIBLE;
            }
        });
        LinearLayout company = help.findViewById(R.id.lnrCompanySpecificDocument), faq = help.findViewById(R.id.lnrFAQ);
        assertEquals("Safety data sheets", text(company.getChildAt(2), R.id.txtTaskName));
        assertEquals(4, faq.getChildCount());
        assertEquals(View.GONE, help.findViewById(R.id.emptryView).getVisibility());
        faq.getChildAt(0).findViewById(R.id.relTemplateTask).performClick();
        assertEquals(viewer + files + "guide-shift.pdf", nextStarted(main).getStringExtra(PDFViewActivity.TAG_URL));

        swipeRight(help.findViewById(R.id.btnSwipe));
        FeedbackActivity feedback = launch(nextStarted(main));
        EditText note = feedback.findViewById(R.id.edtNotes), location = feedback.findViewById(R.id.edtLocation);
        location.setText("Lobby");
        swipeRight(feedback.findViewById(R.id.btnSwipe));
        assertEquals(feedback.getString(R.string.required) + " " + feedback.getString(R.string.lbl_comment), note.getError().toString());
        note.setText("The handbook misses the new floor machine");
        swipeRight(feedback.findViewById(R.id.btnSwipe));
        waitToast(feedback.getString(R.string.message_submit_feedback));
        com.google.gson.JsonObject sent = standin.server.StandInServer.currentState().feedback.get(0);
        assertEquals("The handbook misses the new floor machine", sent.get("note").getAsString());
        assertEquals("Lobby", sent.get("location").getAsString());
        assertEquals("Alice", sent.get("first_name").getAsString());
        assertEquals("", note.getText().toString());
    }
}
