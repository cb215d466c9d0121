/*
 * Checks the supervisor's review of crew work. It goes from the home card's review screen through
 * a team of scheduled or super tasks and a crew member's closed tasks, down to rating one task and
 * having that rating uploaded. Tests first mark seed tasks closed in server state with closeNow,
 * then navigate with crewTasks. A rating is saved on the device and sent by SyncService, which
 * starts when the crew task list is left. Both tests wait on server fields for the upload to land.
 */
package com.nortetro.swipetask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.nortetro.swipetask.mInterface.SyncService;
import com.nortetro.swipetask.manageractivity.ManagerTaskReviewActivity;
import com.nortetro.swipetask.manageractivity.ManagerTeamReviewListActivity;
import com.nortetro.swipetask.manageractivity.ManagerTeamReviewUserListActivity;
import com.nortetro.swipetask.manageractivity.ManagerTeamReviewUserTaskDetailActivity;
import com.nortetro.swipetask.manageractivity.ManagerTeamReviewUserTaskListActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;
import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviewing and rating crew work: home card, teams, crew, closed tasks, rating and its sync. */
public class ReviewTest extends TeamTestBase {

    /**
     * Rates the first closed task of crew row 2 with four stars, a note and a photo. It then
     * follows the upload into the server's fields for tasks 301 and 302.
     */
    @Test
    public void rateCrewWorkFromTheHomeCard() {
        closeNow(303);
        ManagerMainActivity main = open("super1", "super123", HOME, R.id.cardViewTempTask);
        // Scheduled tasks, a count of 2, crew row 2, whose list belongs to Erin Walsh; row 0
        // starts with the unrated star.
        ManagerTeamReviewUserTaskListActivity tasks = crewTasks(main, false, "2", 2);
        assertEquals("Erin Walsh", text(tasks, R.id.txtName));
        LinearLayout rows = tasks.findViewById(R.id.lnrTaskList);
        assertEquals("Cafeteria kitchen", text(rows.getChildAt(0), R.id.txtTitle));
        assertEquals("Restroom Block A check", text(rows.getChildAt(2), R.id.txtTitle));
        // Rows 0 and 2 are tasks, so the list interleaves other views between them.
        assertEquals(R.mipmap.star_off, star(rows.getChildAt(0)));

        rows.getChildAt(0).findViewById(R.id.relAddNew).performClick();
        ManagerTeamReviewUserTaskDetailActivity detail = launch(nextStarted(tasks));
        assertEquals("Cafeteria kitchen", text(detail, R.id.txtTaskName));
        assertEquals("Cafeteria", text(detail, R.id.txtLocation));
        assertEquals("Degrease hob", text(((LinearLayout) detail.findViewById(R.id.lnrSubTask)).getChildAt(0), R.id.txtTitle));
        // Swiping with no rating is refused with a toast and sends nothing.
        assertToast("Please enter your rate first.", () -> swipeRight(detail.findViewById(R.id.btnSwipe)));

        // The photo goes through the crop screen before the rating and notes are filled in.
        addPhoto(detail);
        ((RatingBar) detail.findViewById(R.id.ratingbar)).setRating(4);
        ((EditText) detail.findViewById(R.id.edtNotes)).setText("Good work");
        assertToast("Successfully updated.", () -> swipeRight(detail.findViewById(R.id.btnSwipe)));
        // A rated task can no longer be changed.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btnSwipe).getVisibility());
        detail.finish();

        // Leaving the list copies the rating to the sub-tasks and starts the upload.
        tasks.onBackPressed();
        // Leaving the list starts SyncService, read back as the next started service's component.
        assertEquals(SyncService.class.getName(), shadowOf(tasks).getNextStartedService().getComponent().getClassName());
        // Creates the service and delivers one start command with flags 0 and start id 1.
        SyncService sync = Robolectric.buildService(SyncService.class).create().startCommand(0, 1).get();
        // Its worker thread has had the start: the service stays until the uploads are done.
        shadowOf((Looper) ReflectionHelpers.getField(sync, "mServiceLooper")).idle();
        assertFalse(shadowOf(sync).isStoppedBySelf());
        State st = StandInServer.currentState();
        // The wait ends only when task 302 also holds a rating and the service has stopped itself,
        // so every upload has finished.
        waitFor(() -> st.rating(st.task(302)) != null && shadowOf(sync).isStoppedBySelf());
        State.Task t = st.task(301);
        // A 4-star rating is stored as "4.0" with reviewer id 3 and a timestamp of today's date
        // and an HH:mm time.
        assertEquals("4.0", t.field("Rating"));
        assertEquals("3", t.field("Reviewer_id"));
        assertTrue(t.field("Rating_DateTime").matches(State.today() + " \\d\\d:\\d\\d"));
        assertEquals("Good work", t.journals.get(0).notes);
        assertEquals(1, t.attachments.size());
        // The task stays closed with the crew's own times.
        assertEquals(State.CLOSED, t.status);
        assertEquals("07:35", t.field("ActualStart_Timestamp"));
        assertEquals("00:45:00", t.field("ActualDuration"));
        // Task 302 was never opened here, yet it carries the same "4.0".
        assertEquals("4.0", st.task(302).field("Rating"));

        // One task of the team is left to review.
        main.findViewById(R.id.cardViewTempTask).performClick();
        ManagerTaskReviewActivity review = launch(nextStarted(main));
        // The scheduled count on the review screen is refreshed when it is opened again, so the
        // test waits for it to read 1.
        waitFor(() -> text(review, R.id.txtScheduleTask).equals("1"));
    }

    /**
     * Rates the supertask closed just now with three stars and no notes. It checks that the rating
     * survives a reload of the list before upload and reaches task 108 only once SyncService runs.
     */
    @Test
    public void supertasksAreReviewedApartAndAnUnsyncedRatingStaysLocal() {
        closeNow(108);
        closeNow(303);
        ManagerMainActivity main = open("super1", "super123", HOME, R.id.cardViewTempTask);
        // Super tasks, a count of 1, crew row 0.
        ManagerTeamReviewUserTaskListActivity tasks = crewTasks(main, true, "1", 0);
        LinearLayout rows = tasks.findViewById(R.id.lnrTaskList);
        // Only the supertask closed in the last 24 hours, not yesterday's task.
        assertEquals(2, rows.getChildCount());
        assertEquals("Clean up spill at the dock", text(rows.getChildAt(0), R.id.txtTitle));

        rows.getChildAt(0).findViewById(R.id.relAddNew).performClick();
        ManagerTeamReviewUserTaskDetailActivity detail = launch(nextStarted(tasks));
        ((RatingBar) detail.findViewById(R.id.ratingbar)).setRating(3);
        // Unlike the first test, no notes are given, and the rating alone is accepted.
        assertToast("Successfully updated.", () -> swipeRight(detail.findViewById(R.id.btnSwipe)));
        detail.finish();
        tasks.onBackPressed();
        // Another crew member's list loads and leaves this one's rows alone.
        crewTasks(main, false, "2", 2);

        // Not uploaded yet: the list loaded again keeps the local rating over the server's.
        ManagerTeamReviewUserTaskListActivity again = launch(tasks.getIntent());
        LinearLayout rowsAgain = again.findViewById(R.id.lnrTaskList);
        // The first row must show star_on from the local rating even though the server has none
        // for 108, as the next lines check.
        waitFor(() -> rowsAgain.getChildCount() == 2 && star(rowsAgain.getChildAt(0)) == R.mipmap.star_on);
        State st = StandInServer.currentState();
        assertNull(st.rating(st.task(108)));
        // Only created, not sent a start command; the wait below shows the pending rating still
        // reaches task 108 as "3.0".
        Robolectric.buildService(SyncService.class).create();
        waitFor(() -> "3.0".equals(st.task(108).field("Rating")));
    }

    /** Home card, scheduled or super tasks, the one team (with its count), then crew row n. */
    private static ManagerTeamReviewUserTaskListActivity crewTasks(ManagerMainActivity main, boolean supertasks, String count, int n) {
        main.findViewById(R.id.cardViewTempTask).performClick();
        ManagerTaskReviewActivity review = launch(nextStarted(main));
        // The flag picks both the count view and the row to tap, so scheduled and super tasks
        // share one path.
        waitFor(() -> text(review, supertasks ? R.id.txtSuperTask : R.id.txtScheduleTask).equals(count));
        review.findViewById(supertasks ? R.id.relSuperTask : R.id.relScheduleTask).performClick();
        ManagerTeamReviewListActivity teams = launch(nextStarted(review));
        assertEquals(supertasks ? "Super Tasks" : "Scheduled Tasks", text(teams, R.id.txtTitle));
        LinearLayout teamRows = teams.findViewById(R.id.lnrTaskList);
        waitFor(() -> teamRows.getChildCount() == 2); // the team's row and its divider
        assertEquals(count, text(teamRows.getChildAt(0), R.id.txtCount));
        teamRows.getChildAt(0).findViewById(R.id.relAddNew).performClick();
        ManagerTeamReviewUserListActivity crew = launch(nextStarted(teams));
        RecyclerView list = crew.findViewById(R.id.recyclerview);
        // Crew member n in the recycler; tapping relMain opens that member's task list, which is
        // returned once it has at least one row.
        View member = row(list, n);
        member.findViewById(R.id.relMain).performClick();
        ManagerTeamReviewUserTaskListActivity tasks = launch(nextStarted(crew));
        waitFor(() -> ((LinearLayout) tasks.findViewById(R.id.lnrTaskList)).getChildCount() > 0);
        return tasks;
    }

    /** As the crew's sync leaves a task it closed just now. */
    private static void closeNow(int taskId) {
        State.Task t = StandInServer.currentState().task(taskId);
        t.status = State.CLOSED;
        t.fields.put("ActualStart_Timestamp", t.field("Start_timestamp"));
        t.fields.put("ActualEnd_Timestamp", t.field("End_timestamp"));
        t.updated_on = State.now();
    }

    /**
     * Reads the star on a review row as the mipmap resource id its drawable was created from.
     */
    private static int star(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgStar)).getDrawable()).getCreatedFromResId();
    }

    /** The camera icon, the crop screen's picture pick, then its result back on the detail. */
    private static void addPhoto(ManagerTeamReviewUserTaskDetailActivity detail) {
        detail.findViewById(R.id.imageCamera).performClick();
        Intent toCrop = shadowOf(detail).getNextStartedActivityForResult().intent;
        CropImageActivity crop = launch(toCrop);
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        File jpg = new File(detail.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            // A failed write of the test image fails the test instead of going on without a photo.
            throw new AssertionError(e);
        }
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        shadowOf(detail).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        LinearLayout gallery = detail.findViewById(R.id.lnrgallery);
        waitFor(() -> gallery.getChildCount() == 1);
    }
}
