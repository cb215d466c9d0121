package com.nortetro.swipetask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetro.swipetask.database.DatabaseCommands;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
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

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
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

        offline();
        openItem(main, 5);
        assertTrue(latestAlertDialog().isShowing());
    }
}
