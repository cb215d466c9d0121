/*
 * Drives the sign-in screens under Robolectric against an in-process server, which is read back
 * through StandInServer. The tests check which main screen each role reaches, the login and
 * password-reset error paths, the force-logout path, and where the splash screen routes after
 * logout or a remembered login. Each test logs in, waits for asynchronous replies and follows the
 * next started activity through the AppTestBase helpers. The remember flag in Preferences links
 * tests of login to tests of the splash screen.
 */
package com.nortetro.swipetask;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetro.swipetask.utility.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, login for each role, the login errors, forgot password, logout. */
public class LoginTest extends AppTestBase {

    @Test
    public void eachRoleLandsOnItsMainScreen() {
        assertTrue(loginAs("crew1", "crew123") instanceof MainActivity);
        // The password itself is not kept on the phone, only its hidden length for the profile.
        assertEquals("*******", Preferences.getPassword(RuntimeEnvironment.getApplication()));
        // Cleared before the next login in the same test, so that login starts as if no user were
        // remembered; splashRoutesARememberedUserToTheRoleScreen shows that a remembered user is
        // sent past login.
        Preferences.setRemember(RuntimeEnvironment.getApplication(), false);
        assertTrue(loginAs("nfccrew", "nfc123") instanceof MainNFCActivity);
        Preferences.setRemember(RuntimeEnvironment.getApplication(), false);
        assertTrue(loginAs("super1", "super123") instanceof ManagerMainActivity);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        // A wrong password still goes to the server, and the server's reply text is shown as a
        // toast. The toast arrives asynchronously, hence the wait before reading it.
        final LoginActivity login = submitLogin("crew1", "wrong");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        // With no activity started and the screen not finishing, the user stays on login to try
        // again.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyUsernameShowsFieldError() {
        // An empty username is reported as an error on the username field itself rather than as a
        // toast.
        LoginActivity login = submitLogin("", "crew123");
        assertTrue(((EditText) login.findViewById(R.id.edtemail)).getError().toString().contains("Enter UserName"));
    }

    @Test
    public void signedInElsewhereOffersForceLogout() {
        // Binding the account to a different device id on the server makes login answer that the
        // user is signed in elsewhere, which the app shows as a dialog with a force-logout button.
        user("crew1").device_id = "other-device";
        LoginActivity login = submitLogin("crew1", "crew123");
        AlertDialog dialog = latestAlertDialog();
        Button force = dialog.findViewById(R.id.btnYes);
        assertEquals("FORCE LOGOUT", force.getText().toString());
        force.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The expected toast text ends with a space, so the comparison has to keep it.
                return "Logout Successfully ".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The other device is signed out, so the next login goes through.
        login.findViewById(R.id.btnLogin).performClick();
        // The second click's started intent, once launched, must be the crew main screen.
        assertTrue(launch(nextStarted(login)) instanceof MainActivity);
    }

    @Test
    public void forgotPasswordChecksTheEmailThenShowsServerMessage() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText email = forgot.findViewById(R.id.edtEmail);
        forgot.findViewById(R.id.btnSwipe).performClick();
        // Expected errors are built from the screen's own string resources, so wording changes
        // follow. An empty field gives "required" plus the email label; a malformed address gives
        // "required" plus the valid-email label.
        assertEquals(forgot.getString(R.string.required) + " " + forgot.getString(R.string.lbl_email), email.getError().toString());
        email.setText("not-an-email");
        forgot.findViewById(R.id.btnSwipe).performClick();
        assertEquals(forgot.getString(R.string.required) + " " + forgot.getString(R.string.lbl_valid_email), email.getError().toString());

        // A well-formed address passes the local checks and goes to the server, whose message
        // repeats the address. The screen then finishes.
        email.setText("alice.moreno@harbour.example");
        forgot.findViewById(R.id.btnSwipe).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("A password reset link has been sent to alice.moreno@harbour.example", ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void logoutReturnsToLoginAndTheSplashThenRoutesToLogin() {
        MainActivity main = loginAs("crew1", "crew123");
        ListView drawer = main.findViewById(R.id.lstDrawer);
        // The last drawer row is logout, and the yes button of its confirm dialog signs out.
        shadowOf(drawer).performItemClick(drawer.getCount() - 1);
        latestAlertDialog().findViewById(R.id.btnYes).performClick();
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout clears the remember flag, which is why a fresh splash screen afterwards starts
        // the login screen.
        assertFalse(Preferences.isRemember(main));
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashRoutesARememberedUserToTheRoleScreen() {
        // Logging in leaves the supervisor remembered, so a new splash screen goes straight to the
        // manager screen.
        loginAs("super1", "super123");
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(ManagerMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
