/*
 * Drives the crew profile screens end to end under Robolectric against StandInServer: the profile
 * fragment in the drawer, the editor in MyProfileActivity, and ChangePasswordActivity. Each test
 * starts from crewHome and acts through clicks and right swipes. It then checks the toast, the
 * user stored in the server's State and, where it matters, what a later login brings back. png
 * builds a real image file, and cropPhoto moves it through the cropper's activity results in the
 * order the screen needs: start the crop, answer the crop's own pick, then return the crop's
 * result to the screen.
 */
package com.nortetro.swipetask;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortetro.swipetask.utility.Preferences;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.server.StandInServer;
import standin.server.State;

import static com.nortetro.swipetask.CrewScreensTest.crewHome;
import static com.nortetro.swipetask.CrewScreensTest.network;
import static com.nortetro.swipetask.CrewScreensTest.openItem;
import static com.nortetro.swipetask.CrewScreensTest.swipeRight;
import static com.nortetro.swipetask.CrewScreensTest.text;
import static com.nortetro.swipetask.CrewScreensTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crew's profile: showing and editing it (with a photo), and changing the password. */
public class CrewProfileTest extends AppTestBase {

    /** A PNG of random pixels: large sizes give a file well over 200 KB. */
    static File png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seeding with the width makes each size give the same pixels, and so the same file size,
        // on every run; random pixels barely compress, which is why 1200x1000 clears the 200 KB
        // check.
        Random random = new Random(width);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Picks a picture through the cropper stand-in and hands the crop back to the screen. Bitmaps
     * here encode to a few bytes, so keepSize gives the cropped file the picture's own bytes.
     */
    static void cropPhoto(Activity screen, File picture, boolean keepSize) throws Exception {
        // The click starts the crop request; nextStarted pops that intent so it can be launched
        // here as CropImageActivity.
        screen.findViewById(R.id.imageCamera).performClick();
        Intent toCrop = nextStarted(screen);
        CropImageActivity crop = launch(toCrop);
        // The crop screen first starts its own picker, and only answering that request with the
        // file's URI makes the crop produce a result intent.
        shadowOf(crop).receiveResult(nextStarted(crop), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent result = shadowOf(crop).getResultIntent();
        if (keepSize) {
            // The crop result's URI names the output file, so writing the source bytes over it
            // makes the screen see a file as large as the source.
            Files.write(new File(CropImage.getActivityResult(result).getUri().getPath()).toPath(), Files.readAllBytes(picture.toPath()));
        }
        // The original request intent is passed back with the crop's own code and intent, so the
        // screen's onActivityResult matches its request.
        shadowOf(screen).receiveResult(toCrop, shadowOf(crop).getResultCode(), result);
    }

    static MyProfileActivity openEditor(MainActivity main) {
        // Drawer position 2 shows the profile fragment; clicking its lnrUserProfile row starts the
        // editor, which is then launched by hand.
        openItem(main, 2).findViewById(R.id.lnrUserProfile).performClick();
        return launch(nextStarted(main));
    }

    @Test
    public void profileEditIsKeptByTheServerAndRefreshesTheDrawer() throws Exception {
        final MainActivity main = crewHome();
        View profile = openItem(main, 2);
        assertEquals("Alice Moreno", text(profile, R.id.txtName));
        assertEquals("alice.moreno@harbour.example", text(profile, R.id.txtEmail));
        assertEquals("Carla Ruiz", text(profile, R.id.txtManager));
        assertEquals("Team North", text(profile, R.id.txtTeam));

        MyProfileActivity edit = openEditor(main);
        assertEquals("5550101", ((EditText) edit.findViewById(R.id.edtPhone)).getText().toString());
        // A small 40x30 picture without keepSize, so the cropped file is sent as it is.
        cropPhoto(edit, png(40, 30), false);
        ((EditText) edit.findViewById(R.id.edtFirstName)).setText("Alicia");
        ((EditText) edit.findViewById(R.id.edtPhone)).setText("5550199");
        swipeRight(edit.findViewById(R.id.btnSwipe));
        waitToast("Profile updated successfully");
        State.User u = user("crew1");
        assertEquals("Alicia", u.first_name);
        assertEquals("5550199", u.phone_number);
        // The server keeps uploads in its files map under the name it stores in image_name, so
        // this proves both the upload and the link to the user.
        assertTrue(StandInServer.currentState().files.containsKey(u.image_name));

        // The main screen's drawer header reloads on the REFRESH broadcast.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The drawer name joins the new first name with the unchanged last name.
                return "Alicia Moreno".equals(((TextView) main.findViewById(R.id.txtDrawerName)).getText().toString());
            }
        });

        // A later login brings the new profile, photo address included.
        Preferences.setRemember(main, false);
        // The preferences read next come from this second login: the image is the server's file
        // URL with image_name appended.
        loginAs("crew1", "crew123");
        assertEquals(StandInServer.currentState().fileUrl() + u.image_name, Preferences.getImage(main));
        assertEquals("5550199", Preferences.getPhone(main));
    }

    @Test
    public void profileChecksFieldsResizesBigPhotosAndShowsServerErrors() throws Exception {
        MainActivity main = crewHome();
        MyProfileActivity edit = openEditor(main);
        EditText email = edit.findViewById(R.id.edtEmail), phone = edit.findViewById(R.id.edtPhone);
        View swipe = edit.findViewById(R.id.btnSwipe);
        // Each error text is the required string, one space, then the field's label.
        String required = edit.getString(R.string.required) + " ";
        email.setText("");
        swipeRight(swipe);
        assertEquals(required + edit.getString(R.string.lbl_email), email.getError().toString());
        email.setText("alice@harbour");
        swipeRight(swipe);
        // A malformed address fails the format check, so the label changes from lbl_email to
        // lbl_valid_email.
        assertEquals(required + edit.getString(R.string.lbl_valid_email), email.getError().toString());
        email.setText("alice.moreno@harbour.example");
        phone.setText("");
        swipeRight(swipe);
        assertEquals(required + edit.getString(R.string.prompt_mobile), phone.getError().toString());
        // The phone is restored so the next submit passes the local checks and reaches the server.
        phone.setText("5550101");

        // The server refuses an address another user has.
        email.setText("erin.walsh@harbour.example");
        swipeRight(swipe);
        waitToast("Email erin.walsh@harbour.example is already in use");
        // The refused change leaves the server's stored email as it was.
        assertEquals("alice.moreno@harbour.example", user("crew1").email);

        // A photo of 200 KB or more is scaled down before it is sent.
        File big = png(1200, 1000);
        // At least 204800 bytes, otherwise the size check after the upload would pass without any
        // scaling.
        assertTrue(big.length() >= 200 * 1024);
        cropPhoto(edit, big, true);
        // The field still holds the refused address, so it is set back before sending again.
        email.setText("alice.moreno@harbour.example");
        swipeRight(swipe);
        waitToast("Profile updated successfully");
        byte[] sent = StandInServer.currentState().files.get(user("crew1").image_name);
        // The stored upload is non-empty and under 204800 bytes, so the app shrank the photo
        // rather than sending the whole file.
        assertTrue(sent.length > 0 && sent.length < 200 * 1024);

        // With no active network the same submit ends in an alert dialog.
        network(false);
        swipeRight(swipe);
        assertTrue(latestAlertDialog().isShowing());
    }

    @Test
    public void changePasswordChecksTheFormAndTheOldPasswordAndTheNewOneLogsIn() {
        MainActivity main = crewHome();
        // The same drawer item's lnrResetPassword row opens the password screen.
        openItem(main, 2).findViewById(R.id.lnrResetPassword).performClick();
        ChangePasswordActivity change = launch(nextStarted(main));
        EditText old = change.findViewById(R.id.edtOldPassword), fresh = change.findViewById(R.id.edtNewPassword),
                confirm = change.findViewById(R.id.edtConform);
        old.setText("crew999");
        fresh.setText("newpass1");
        confirm.setText("newpass2");
        // This screen submits on a click of btnSwipe, not on a swipe.
        change.findViewById(R.id.btnSwipe).performClick();
        // New and confirm differ, so the error lands on the confirm field and nothing is sent.
        assertEquals(change.getString(R.string.required) + " " + change.getString(R.string.prompt_both_pass), confirm.getError().toString());

        confirm.setText("newpass1");
        change.findViewById(R.id.btnSwipe).performClick();
        waitToast("Old password is incorrect");
        // The server stores MD5 hashes, so a wrong old password leaves the stored hash of the
        // first password.
        assertEquals(State.md5("crew123"), user("crew1").password);
        old.setText("crew123");
        change.findViewById(R.id.btnSwipe).performClick();
        waitToast("Password changed successfully");
        assertEquals(State.md5("newpass1"), user("crew1").password);

        Preferences.setRemember(main, false);
        // The old password must now fail at the login form.
        submitLogin("crew1", "crew123");
        waitToast("Invalid username or password");
        assertTrue(loginAs("crew1", "newpass1") instanceof MainActivity);
    }
}
