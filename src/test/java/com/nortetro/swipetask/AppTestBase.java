package com.nortetro.swipetask;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.nortetro.swipetask.service.ServiceGenerator;
import com.ossclib.MyProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Shared set-up for the app's tests: the stand-in server in this JVM on a free port, the server
 * setting pointing at it, a device id and the permissions login asks for; helpers to wait for a
 * Retrofit callback (posted to the paused main looper) and to go from the launcher through login.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() throws Exception {
        // The seed's dates are today's, tests pick times of day near now and the app checks them
        // against its own clock: no test starts in the minutes around midnight, it waits them out.
        LocalTime now = LocalTime.now();
        if (now.isAfter(LocalTime.of(23, 57))) Thread.sleep(Duration.between(now, LocalTime.MAX).toMillis() + 120000);
        else if (now.isBefore(LocalTime.of(0, 2))) Thread.sleep(Duration.between(now, LocalTime.of(0, 2)).toMillis());
        int port = StandInServer.start(0);
        ServiceGenerator.sServerUrl = "http://127.0.0.1:" + port + "/";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device-1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.NFC);
    }

    @After
    public void stopServer() throws Exception {
        StandInServer.stop();
    }

    /** Runs the main looper until the condition holds (Retrofit posts its callbacks there). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** The next activity the given one started, once it has started one. */
    public static Intent nextStarted(final Activity activity) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts an activity from an intent another screen sent, through its whole start. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** From the launcher through the login screen: returns the main screen the app opened. */
    public static <T extends Activity> T loginAs(String username, String password) {
        LoginActivity login = submitLogin(username, password);
        return launch(nextStarted(login));
    }

    /** Opens Login from the launcher and submits the form. */
    public static LoginActivity submitLogin(String username, String password) {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = launch(toLogin);
        ((EditText) login.findViewById(R.id.edtemail)).setText(username);
        ((EditText) login.findViewById(R.id.edtpassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /**
     * Runs the steps with the server held, so that a screen they open is left before its reply
     * comes; then lets the held replies arrive (each first closes the progress dialog it opened).
     */
    public static void leaveBeforeTheReply(Runnable steps) {
        final List<Dialog> earlier = new ArrayList<>(ShadowDialog.getShownDialogs());
        synchronized (StandInServer.currentState()) {
            steps.run();
            shadowOf(getMainLooper()).idle();
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof MyProgressDialog && d.isShowing() && !earlier.contains(d)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** The newest AlertDialog shown, once one is (progress dialogs are passed over). */
    public static AlertDialog latestAlertDialog() {
        final AlertDialog[] found = new AlertDialog[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog) {
                        found[0] = (AlertDialog) d;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** A user of the stand-in server's state, by username. */
    public static State.User user(String username) {
        for (State.User u : StandInServer.currentState().users) {
            if (u.username.equals(username)) {
                return u;
            }
        }
        throw new AssertionError("no user " + username);
    }
}
