package com.nortetro.swipetask;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.nortetro.swipetask.utility.Preferences;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the supervisor's team screens: drawer items, list rows, swipes, toasts, presence
 * and going offline.
 */
public abstract class TeamTestBase extends AppTestBase {

    /** Drawer positions in ManagerMainActivity (R.array.menu_supervisor). */
    static final int HOME = 0, UNCOMPLETED = 3, ATTENDANCE = 5, MY_TEAM = 6, PROFILE = 8, HELP = 9;

    /** The presence tree outlives a test, so each starts with nobody online. */
    @Before
    public void clearPresence() {
        FirebaseDatabase.getInstance().getReference("users").setValue(null);
    }

    /**
     * Logs the supervisor in (after any earlier user logged out) and opens a drawer item through
     * the drawer list.
     */
    static ManagerMainActivity open(String user, String password, final int item, final int viewId) {
        Preferences.setRemember(RuntimeEnvironment.getApplication(), false);
        // Activities started earlier and not looked at would pass for the login's next screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        final ManagerMainActivity main = loginAs(user, password);
        ListView drawer = main.findViewById(R.id.lstDrawer);
        shadowOf(drawer).performItemClick(item);
        waitFor(() -> main.findViewById(viewId) != null);
        return main;
    }

    /** Row i of a list once the adapter holds it, laid out so that it can be read and clicked. */
    static View row(final RecyclerView rv, final int i) {
        waitFor(() -> rv.getAdapter().getItemCount() > i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Runs an action and waits for the toast it leads to (a list's load may toast as well). */
    static void assertToast(String expected, Runnable action) {
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.showedToast(expected));
    }

    /** The message of the newest alert dialog. */
    static String alertMessage() {
        return ((TextView) latestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A right fling on the view, as a finger makes it. */
    static void swipeRight(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 12, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400, 14, 0));
    }

    /** What the presence writer keeps for a user of the org's group (5): online flag, last seen. */
    static void presence(int userId, boolean online, long lastOnline) {
        Map<String, Object> p = new HashMap<>();
        p.put("isOnline", online);
        p.put("lastOnline", lastOnline);
        FirebaseDatabase.getInstance().getReference("users/5/" + userId).setValue(p);
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo n : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    n.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
    }
}
