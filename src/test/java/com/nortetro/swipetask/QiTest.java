/*
 * Drives the supervisor's quality-inspection screens under Robolectric and checks both the views
 * and the server's record of each QI. Each test goes from the main screen's QI counts to the
 * available list, opens a QI's task list, and then moves one swipe button through its three
 * labels: create, rate and signature. The static helpers at the bottom each do one of these steps:
 * open a QI, start it, rate the next task or sign a box. Each passes the finished screen's result
 * back to the screen that started it with returnResult, so the caller sees that step done before
 * its next swipe. QIs are read back from server state through qi(), which fails the test when the
 * id is absent.
 */
package com.nortetro.swipetask;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.manageractivity.QIListActivity;
import com.nortetro.swipetask.manageractivity.QITaskCreateActivity;
import com.nortetro.swipetask.manageractivity.QITaskDetailActivity;
import com.nortetro.swipetask.manageractivity.QITaskListActivity;
import com.nortetro.swipetask.manageractivity.QITaskSignatureActivity;
import com.nortetro.swipetask.manageractivity.SignatureActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.QiRoutes;
import standin.server.StandInServer;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quality inspections: counts, start, a score for every task, both signatures, the report. */
public class QiTest extends SupervisorTestBase {

    /**
     * Follows QI 901 through the whole path: start, three scores, both signatures. It then checks
     * that the completed list serves its PDF report and the photo taken with the first score.
     */
    @Test
    public void inspectionIsStartedRatedSignedAndThenShowsItsReport() throws Exception {
        ManagerMainActivity main = supervisor();
        // In drawer section 4, txtTeamCount is the available count (2, matching the two rows
        // opened from cardviewTeam) and txtCount the completed count, which moves from 1 to 2 once
        // this QI is done.
        drawer(main, 4);
        // The counts arrive after the screen opens, so the first is waited for before the second
        // is read directly.
        waitForText(main.findViewById(R.id.txtTeamCount), "2");
        assertEquals("1", ((TextView) main.findViewById(R.id.txtCount)).getText().toString());
        main.findViewById(R.id.cardviewTeam).performClick();
        // Kept as a controller rather than a launched activity so the list can be paused and
        // resumed later, which reloads it after the QI is completed.
        ActivityController<QIListActivity> available = open(nextStarted(main));
        RecyclerView qis = rows(available.get().findViewById(R.id.recyclerview), 2);
        assertEquals("Harbour Office weekly inspection", text(qis, 0, R.id.txtTaskName));
        // Row 0 is the QI whose server id is 901; its task list must fill with three rows before
        // the button is read.
        qis.getChildAt(0).findViewById(R.id.relMain).performClick();
        QITaskListActivity tasks = launch(nextStarted(available.get()));
        rows(tasks.findViewById(R.id.recyclerview), 3);
        Button button = tasks.findViewById(R.id.btnSwipe);
        assertEquals(tasks.getString(R.string.action_swipe_to_create), button.getText().toString());

        // Starting stores the inspector name on the server's QI and switches the label to rate.
        start(tasks, "Nina Brandt", "Lobby");
        assertEquals(tasks.getString(R.string.action_swipe_to_rate), button.getText().toString());
        assertEquals("Nina Brandt", qi(901).client_name);
        // Scores the three tasks in order with 4.5f - i stars, so 4.5, 3.5 and 2.5, notes "Checked
        // 0" to "Checked 2", and a photo only when i == 0. Once every task holds a score, the
        // label turns to signature.
        for (int i = 0; i < 3; i++) rate(tasks, 4.5f - i, "Checked " + i, i == 0);
        assertEquals(tasks.getString(R.string.action_swipe_to_signature), button.getText().toString());
        // The server keeps the tasks in the order they were rated, so index 0 carries the first
        // score and the only attachment.
        assertEquals("4.5 3.5 2.5", qi(901).tasks.get(0).score + " " + qi(901).tasks.get(1).score + " " + qi(901).tasks.get(2).score);
        assertEquals(1, qi(901).tasks.get(0).attachments.size());

        swipeRight(button);
        Intent toSign = nextStarted(tasks);
        QITaskSignatureActivity sign = launch(toSign);
        // Supervisor box first, then client box; each opens the pad, draws and saves, and the
        // client image becomes visible once its result is back.
        sign(sign, R.id.lnrSVSignature);
        sign(sign, R.id.lnrClientSignature);
        assertEquals(View.VISIBLE, sign.findViewById(R.id.imageClientSignature).getVisibility());
        swipeRight(sign.findViewById(R.id.btnSwipe));
        waitForToast("Quality inspection completed");
        // Handing the completed signature result back makes the task list finish itself, as the
        // next assertion shows.
        returnResult(tasks, toSign, sign);
        assertTrue(tasks.isFinishing());
        assertEquals("Completed", qi(901).status);
        // A completed QI has a report file stored under its report_name, and the local rating
        // record looked up with 9011 is gone.
        assertNotNull(state().files.get(qi(901).report_name));
        assertNull(DatabaseCommands.isQITaskRating(9011));
        available.pause().resume();
        rows(available.get().findViewById(R.id.recyclerview), 1);

        // Completed: the report, and each task with its photos.
        drawer(main, 4);
        // Back on the counts, the completed total has grown from 1 to 2, and its list now shows
        // two rows with the new one first.
        waitForText(main.findViewById(R.id.txtCount), "2");
        main.findViewById(R.id.cardviewReassigne).performClick();
        QIListActivity completed = launch(nextStarted(main));
        RecyclerView done = rows(completed.findViewById(R.id.recyclerview), 2);
        done.getChildAt(0).findViewById(R.id.relMain).performClick();
        // Tapping a completed row starts the PDF viewer, whose TAG_URL extra ends with the
        // report's file path.
        String report = nextStarted(completed).getStringExtra(PDFViewActivity.TAG_URL);
        assertTrue(report.endsWith("/files/QI_901_report.pdf"));
        // The viewer is handed the report's own address, which answers with the report.
        HttpURLConnection fetch = (HttpURLConnection) new URL(report.substring(report.indexOf("url=") + 4)).openConnection();
        assertEquals(200, fetch.getResponseCode());
        assertEquals("application/pdf", fetch.getContentType());
        assertArrayEquals(state().files.get(qi(901).report_name), StandInServer.readAll(fetch.getInputStream()));
        // The play icon on the completed row opens the list of its three rated tasks.
        done.getChildAt(0).findViewById(R.id.imagePlay).performClick();
        RecyclerView rated = rows(launch(nextStarted(completed)).findViewById(R.id.recyclerview), 3);
        assertEquals("Lobby floors and glass", text(rated, 0, R.id.txtTaskName));
        rated.getChildAt(0).findViewById(R.id.relMain).performClick();
        // The first rated task holds the one photo attached while rating; tapping it opens a
        // preview dialog with the image view.
        RecyclerView photos = rows(launch(nextStarted(completed)).findViewById(R.id.recyclerview), 1);
        photos.getChildAt(0).findViewById(R.id.img_android).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_preview_image));
    }

    /**
     * Shows that the button label is rebuilt from the server's progress each time QI 902, the
     * second row, is opened again.
     */
    @Test
    public void buttonFollowsWhatIsDoneAcrossVisits() throws Exception {
        QIListActivity available = availableList();
        QITaskListActivity tasks = openQi(available);
        start(tasks, "Omar Said", "First floor");
        // Left before any score, the next visit starts it again, and the server takes it again.
        tasks = openQi(available);
        assertEquals(tasks.getString(R.string.action_swipe_to_create), button(tasks));
        start(tasks, "Omar Said", "First floor");
        // Only the first of the two tasks gets a score, so the next visit offers rate again rather
        // than signature.
        rate(tasks, 4, "Tidy", false);
        tasks = openQi(available);
        assertEquals(tasks.getString(R.string.action_swipe_to_rate), button(tasks));
        RecyclerView rows = layOut(tasks.findViewById(R.id.recyclerview));
        // Scored rows carry the yellow star drawable and unscored rows the transparent one,
        // compared through the resource id they were created from.
        assertEquals(R.drawable.star_yellow, star(rows, 0));
        assertEquals(R.drawable.trans, star(rows, 1));
        // A scored task opens read-only with what was given.
        rows.getChildAt(0).findViewById(R.id.relMain).performClick();
        // A scored task opens without its swipe button, showing the notes and the 4-star rating it
        // was given.
        QITaskDetailActivity scored = launch(nextStarted(tasks));
        assertEquals(View.GONE, scored.findViewById(R.id.btnSwipe).getVisibility());
        assertEquals("Tidy", ((EditText) scored.findViewById(R.id.edtNotes)).getText().toString());
        assertEquals(4f, ((RatingBar) scored.findViewById(R.id.ratingbar)).getRating(), 0);
        // Rating the second task completes the scoring, and reopening the QI keeps the signature
        // label.
        rate(tasks, 3, "Dusty rail", false);
        assertEquals(tasks.getString(R.string.action_swipe_to_signature), button(tasks));
        tasks = openQi(available);
        assertEquals(tasks.getString(R.string.action_swipe_to_signature), button(tasks));
        // Each signature is asked for in turn; nothing is sent without both.
        swipeRight(tasks.findViewById(R.id.btnSwipe));
        QITaskSignatureActivity sign = launch(nextStarted(tasks));
        // Swiping with no signature toasts the supervisor label; after the supervisor signs, the
        // same swipe toasts the client label, and the QI stays Available on the server.
        swipeRight(sign.findViewById(R.id.btnSwipe));
        assertEquals(sign.getString(R.string.lbl_signature_sv), ShadowToast.getTextOfLatestToast());
        sign(sign, R.id.lnrSVSignature);
        swipeRight(sign.findViewById(R.id.btnSwipe));
        assertEquals(sign.getString(R.string.lbl_signature_client), ShadowToast.getTextOfLatestToast());
        assertEquals("Available", qi(902).status);
    }

    /**
     * Each swipe reports only the first gap it finds. The order is inspector name, location and
     * network on the create screen, then rating, notes and network on the rating screen, and
     * nothing reaches the server while offline.
     */
    @Test
    public void startAndScoreGapsAreRefused() {
        QITaskListActivity tasks = openQi(availableList());
        swipeRight(tasks.findViewById(R.id.btnSwipe));
        Intent toCreate = nextStarted(tasks);
        QITaskCreateActivity create = launch(toCreate);
        View swipe = create.findViewById(R.id.btnSwipe);
        swipeRight(swipe);
        EditText inspector = create.findViewById(R.id.edtClientInspectorName);
        assertEquals("Required: Client inspector name", inspector.getError().toString());
        inspector.setText("Omar Said");
        swipeRight(swipe);
        assertEquals("Required: Location", ((EditText) create.findViewById(R.id.edtLocation)).getError().toString());
        ((EditText) create.findViewById(R.id.edtLocation)).setText("First floor");
        // With both fields filled but the network off, the swipe shows the internet alert and the
        // server's QI still has no client name.
        network(false);
        swipeRight(swipe);
        assertEquals(create.getString(R.string.message_internet), alertMessage());
        assertNull(qi(902).client_name);
        network(true);
        swipeRight(swipe);
        // Only once the create screen finishes itself is its result passed back, after which the
        // list's button offers rate.
        waitFor(create::isFinishing);
        returnResult(tasks, toCreate, create);

        swipeRight(tasks.findViewById(R.id.btnSwipe));
        QITaskDetailActivity detail = launch(nextStarted(tasks));
        swipe = detail.findViewById(R.id.btnSwipe);
        // A missing rating is reported by toast before the notes are checked, and the notes error
        // appears on the field only after a rating is set.
        swipeRight(swipe);
        assertEquals("Rating required", ShadowToast.getTextOfLatestToast());
        ((RatingBar) detail.findViewById(R.id.ratingbar)).setRating(3);
        swipeRight(swipe);
        assertEquals("Required: Notes", ((EditText) detail.findViewById(R.id.edtNotes)).getError().toString());
        ((EditText) detail.findViewById(R.id.edtNotes)).setText("Dusty rail");
        network(false);
        swipeRight(swipe);
        // Offline, the alert shows and the first task's score on the server stays null.
        assertEquals(detail.getString(R.string.message_internet), alertMessage());
        assertNull(qi(902).tasks.get(0).score);
    }

    /** The supervisor's available QIs, reached from the QI counts. */
    static QIListActivity availableList() {
        // Takes the same path as the first test: drawer section 4, the team card, then a wait for
        // both available rows.
        ManagerMainActivity main = supervisor();
        drawer(main, 4);
        main.findViewById(R.id.cardviewTeam).performClick();
        QIListActivity available = launch(nextStarted(main));
        rows(available.findViewById(R.id.recyclerview), 2);
        return available;
    }

    /** Opens the second available QI (Conference floor check) once its tasks are in. */
    static QITaskListActivity openQi(QIListActivity available) {
        // Row index 1 is the second available QI; layOut is used here where callers may have
        // reopened the list several times.
        layOut(available.findViewById(R.id.recyclerview)).getChildAt(1).findViewById(R.id.relMain).performClick();
        QITaskListActivity tasks = launch(nextStarted(available));
        // The second QI has two tasks, and its list is ready only once both rows are present.
        rows(tasks.findViewById(R.id.recyclerview), 2);
        return tasks;
    }

    static String button(QITaskListActivity tasks) {
        return ((Button) tasks.findViewById(R.id.btnSwipe)).getText().toString();
    }

    /**
     * Resolves the drawable on a row's imagePlay icon to the resource id it was created from, so
     * callers compare against R.drawable constants.
     */
    static int star(RecyclerView rows, int row) {
        return shadowOf(((ImageView) rows.getChildAt(row).findViewById(R.id.imagePlay)).getDrawable()).getCreatedFromResId();
    }

    /** Swipes "create" and fills in the inspector and the place. */
    static void start(QITaskListActivity tasks, String inspector, String location) {
        swipeRight(tasks.findViewById(R.id.btnSwipe));
        Intent toCreate = nextStarted(tasks);
        QITaskCreateActivity create = launch(toCreate);
        ((EditText) create.findViewById(R.id.edtClientInspectorName)).setText(inspector);
        ((EditText) create.findViewById(R.id.edtLocation)).setText(location);
        swipeRight(create.findViewById(R.id.btnSwipe));
        // The result is read from the create screen only after it has finished, so returnResult
        // hands back what it set on success.
        waitFor(create::isFinishing);
        returnResult(tasks, toCreate, create);
    }

    /** Swipes "rate" and scores the first unrated task. */
    static void rate(QITaskListActivity tasks, float stars, String notes, boolean photo) throws Exception {
        swipeRight(tasks.findViewById(R.id.btnSwipe));
        Intent toRate = nextStarted(tasks);
        QITaskDetailActivity detail = launch(toRate);
        ((RatingBar) detail.findViewById(R.id.ratingbar)).setRating(stars);
        ((EditText) detail.findViewById(R.id.edtNotes)).setText(notes);
        if (photo) addPhoto(detail, detail.findViewById(R.id.imageCamera), detail.findViewById(R.id.lnrgallery));
        swipeRight(detail.findViewById(R.id.btnSwipe));
        // As in start, the result is handed back only once the rating screen has finished itself.
        waitFor(detail::isFinishing);
        returnResult(tasks, toRate, detail);
    }

    /** Taps a signature box, draws a stroke on the pad and saves it. */
    static void sign(QITaskSignatureActivity screen, int box) {
        screen.findViewById(box).performClick();
        Intent toPad = nextStarted(screen);
        SignatureActivity pad = launch(toPad);
        // The pad's drawing surface is the first child of frmSignature. One stroke runs from
        // (20,20) through (200,80) to (260,60), with event times 0, 50 and 100 ms, before Save is
        // tapped.
        View surface = ((ViewGroup) pad.findViewById(R.id.frmSignature)).getChildAt(0);
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 200, 80, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 260, 60, 0));
        pad.findViewById(R.id.btnSave).performClick();
        returnResult(screen, toPad, pad);
    }

    static QiRoutes.Qi qi(int id) {
        // Linear search over the server's QIs; an unknown id fails the test with an AssertionError
        // naming it.
        for (QiRoutes.Qi qi : state().qis) if (qi.qi_id == id) return qi;
        throw new AssertionError("no QI " + id);
    }
}
