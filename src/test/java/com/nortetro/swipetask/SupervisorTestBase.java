package com.nortetro.swipetask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.server.StandInServer;
import standin.server.State;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the supervisor tests share: the drawer, swipes, results handed back to the screen that
 * asked, a photo picked through the cropper, the crew's presence, and waiting for what shows.
 */
public abstract class SupervisorTestBase extends AppTestBase {

    /** The presence tree lives for the whole process: every test starts with nobody online. */
    @After
    public void clearPresence() {
        FirebaseDatabase.getInstance().getReference("users").setValue(null);
    }

    /** Logs in as super1; the supervisor's main screen. */
    static ManagerMainActivity supervisor() {
        return loginAs("super1", "super123");
    }

    /** Taps a drawer item; the fragment it shows. */
    static Fragment drawer(ManagerMainActivity main, int position) {
        shadowOf((ListView) main.findViewById(R.id.lstDrawer)).performItemClick(position);
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Starts the activity of an intent a screen sent, keeping its controller (to pause, resume). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void swipeRight(View button) {
        ((OnSwipeTouchListener) shadowOf(button).getOnTouchListener()).onSwipeRight();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void returnResult(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the camera icon and picks a small picture in the crop screen; waits for its thumbnail. */
    static void addPhoto(Activity screen, View camera, final ViewGroup gallery) throws Exception {
        final int before = gallery.getChildCount();
        camera.performClick();
        Intent toCrop = nextStarted(screen);
        Activity crop = launch(toCrop);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked_" + before + ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent pick = shadowOf(crop).getNextStartedActivity();
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        returnResult(screen, toCrop, crop);
        waitFor(() -> gallery.getChildCount() == before + 1);
    }

    /** Feeds the presence a crew member's app would write: users/<group_id>/<user_id>. */
    static void presence(int userId, boolean online, long minutesAgo) {
        Map<String, Object> value = new HashMap<>();
        value.put("isOnline", online);
        value.put("lastOnline", System.currentTimeMillis() - minutesAgo * 60000);
        FirebaseDatabase.getInstance().getReference("users/" + state().org.group_id + "/" + userId).setValue(value);
    }

    static State state() {
        return StandInServer.currentState();
    }

    /** Turns the device's network off or back on (the screens check it before sending). */
    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(on);
    }

    /** The text of the newest alert, e.g. the offline notice. */
    static String alertMessage() {
        return ((TextView) latestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void waitForText(final TextView view, final String text) {
        waitFor(() -> text.equals(view.getText().toString()));
    }

    static void waitForToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The list's rows once it holds count of them, laid out so they can be tapped. */
    static RecyclerView rows(final RecyclerView list, final int count) {
        waitFor(() -> list.getAdapter().getItemCount() == count);
        assertEquals(count, layOut(list).getChildCount());
        return list;
    }

    /** Binds the list's rows as a layout pass would. */
    static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * A crew member's update as the crew app sends it (POST /v1/updateissue), for the changes the
     * supervisor's screens must then show.
     */
    static void crewUpdate(int crewId, String issueJson) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ServiceGenerator.sServerUrl + "v1/updateissue").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("userid", String.valueOf(crewId));
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"issues\":[" + issueJson + "]}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    /** A text view's text in a list row. */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) layOut(list).getChildAt(row).findViewById(id)).getText().toString();
    }
}
