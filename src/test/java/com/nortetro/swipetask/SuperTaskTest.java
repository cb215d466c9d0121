/*
 * Covers the supervisor's super tasks. This means the create form opened from the home card and
 * its checks, the crew spinner ordered by presence, the counts and status lists in drawer section
 * 2, and the detail popup with reassignment. Tests change the server through presence() and
 * crewUpdate() and read it back through state(), so each assertion ties a screen to the record
 * behind it. The static helpers open the form once its crew spinner has five entries and set times
 * by calling TimePickerFragment.onTimeSet directly. They also join view texts with spaces so
 * several views compare as one string.
 */
package com.nortetro.swipetask;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortetro.swipetask.manageractivity.SuperTaskCreateActivity;
import com.nortetro.swipetask.manageractivity.SuperTaskListActivity;
import com.nortetro.swipetask.manageractivity.SuperTaskListDetailPopupActivity;
import com.nortetro.swipetask.model.CrewModel;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.TimePickerFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;

import standin.server.State;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Super tasks: created from the home card, counted and listed by status, reassigned. */
public class SuperTaskTest extends SupervisorTestBase {

    /**
     * Creates a task for crew member 6 after marking them online, then finds it in the counts and
     * in the open list at the place its start time gives it.
     */
    @Test
    public void createFromHomeCardForOnlineCrewMember() throws Exception {
        presence(6, true, 0);
        ManagerMainActivity main = supervisor();
        SuperTaskCreateActivity form = openForm(main);
        final Spinner crew = form.findViewById(R.id.spnCrew);
        // Position 0 holds the -999 entry, so the online crew member is expected at position 1
        // once presence has been applied.
        waitFor(() -> ((CrewModel) crew.getItemAtPosition(1)).getCrewId() == 6);
        crew.setSelection(1);
        fill(form, "Mop the lobby spill", "Lobby", "Ground floor");
        ((EditText) form.findViewById(R.id.edtNotes)).setText("Coffee spilled by the lifts");
        LocalTime start = LocalTime.now().withSecond(0).withNano(0);
        // The end is the start plus 30 minutes unless that wraps past midnight. For example, 23:45
        // plus 30 minutes is 00:15, which is not after 23:45, so 23:59 is used instead.
        LocalTime end = start.plusMinutes(30).isAfter(start) ? start.plusMinutes(30) : LocalTime.of(23, 59);
        pickTime(form, R.id.txtStartTime, "starttimePicker", start);
        pickTime(form, R.id.txtEndTime, "endtimePicker", end);
        addPhoto(form, form.findViewById(R.id.imageCamera), form.findViewById(R.id.lnrgallery));
        swipeRight(form.findViewById(R.id.btnSwipe));
        // The swipe asks for confirmation in a dialog, and only its positive button sends the
        // task.
        latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Successfully Create");

        // The new task is the last in the server's list; its Start_timestamp is LocalTime.toString
        // at minute precision, for example "09:05".
        State.Task task = state().tasks.get(state().tasks.size() - 1);
        assertEquals("Mop the lobby spill", task.subject);
        assertEquals(6, task.assigned_to);
        assertEquals(State.NEW, task.status);
        assertEquals("Lobby", task.field("Location"));
        assertEquals(start.toString(), task.field("Start_timestamp"));
        assertEquals("Coffee spilled by the lifts", task.description);
        assertEquals(1, task.attachments.size());
        // After a successful create, the start field is back to its hint.
        assertEquals(form.getString(R.string.hint_start_time), ((TextView) form.findViewById(R.id.txtStartTime)).getText().toString());
        // The supervisor's counts now hold it: three open of nine.
        drawer(main, 2);
        waitForText(main.findViewById(R.id.txtCountOpen), "3");
        assertEquals("9", ((TextView) main.findViewById(R.id.txtCount)).getText().toString());
        // Its popup shows the notes typed. The list is in start order: the new task follows the
        // seed's open ones that start at or before it (13:00 and 14:00).
        int row = (start.isBefore(LocalTime.of(13, 0)) ? 0 : 1) + (start.isBefore(LocalTime.of(14, 0)) ? 0 : 1);
        SuperTaskListDetailPopupActivity created = openRow(main, R.id.relOpen, 3, row);
        waitForText(created.findViewById(R.id.txtTaskName), "Mop the lobby spill");
        assertEquals("Coffee spilled by the lifts", ((TextView) created.findViewById(R.id.txtNotes)).getText().toString());
    }

    @Test
    public void formRefusesEachGapInTurn() {
        SuperTaskCreateActivity form = openForm(supervisor());
        View swipe = form.findViewById(R.id.btnSwipe);
        // Crew is checked first and reported by toast. Position 2 is then chosen, since position 0
        // is the -999 entry.
        swipeRight(swipe);
        assertEquals("Required: Crew", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.spnCrew)).setSelection(2);
        String[] fields = {"Task name", "Location", "Area"};
        int[] ids = {R.id.edtTaskName, R.id.edtLocation, R.id.edtArea};
        // Each swipe reports the next empty text field as an error on it, in the order Task name,
        // Location, Area. Filling it with "Loading dock" lets the next swipe reach the next field.
        for (int i = 0; i < ids.length; i++) {
            swipeRight(swipe);
            assertEquals("Required: " + fields[i], ((EditText) form.findViewById(ids[i])).getError().toString());
            ((EditText) form.findViewById(ids[i])).setText("Loading dock");
        }
        swipeRight(swipe);
        assertEquals("Required: Start time", ShadowToast.getTextOfLatestToast());
        // An end needs a start, a start may not lie in the past and an end must come after it.
        pickTime(form, R.id.txtEndTime, "endtimePicker", LocalTime.of(23, 59));
        assertEquals("Required: Start time", ShadowToast.getTextOfLatestToast());
        TextView start = form.findViewById(R.id.txtStartTime), end = form.findViewById(R.id.txtEndTime);
        LocalTime now = LocalTime.now().withSecond(0).withNano(0);
        // Midnight as a start is refused as past, and the field keeps its placeholder text "Start
        // time".
        pickTime(form, R.id.txtStartTime, "starttimePicker", LocalTime.MIDNIGHT);
        assertEquals("Required: select time greater than current time", ShadowToast.getTextOfLatestToast());
        assertEquals("Start time", start.getText().toString());
        // The current minute is accepted as a start, after which the missing end is the next gap.
        pickTime(form, R.id.txtStartTime, "starttimePicker", now);
        swipeRight(swipe);
        assertEquals("Required: End time", ShadowToast.getTextOfLatestToast());
        // An end of midnight does not come after the start, so it is refused and the field keeps
        // "End time".
        pickTime(form, R.id.txtEndTime, "endtimePicker", LocalTime.MIDNIGHT);
        assertEquals("End date should be greater than start date", ShadowToast.getTextOfLatestToast());
        assertEquals("End time", end.getText().toString());
        // Offline, nothing is sent.
        pickTime(form, R.id.txtEndTime, "endtimePicker", LocalTime.of(23, 59));
        // With every field valid but the network off, only the internet alert appears and the
        // server's task count is unchanged.
        int before = state().tasks.size();
        network(false);
        swipeRight(swipe);
        assertEquals(form.getString(R.string.message_internet), alertMessage());
        assertEquals(before, state().tasks.size());
    }

    /**
     * Recreating the form while the start picker is shown must bring back a TimePickerFragment
     * under the same tag.
     */
    @Test
    public void timePickerSurvivesTheFormBeingRecreated() {
        ManagerMainActivity main = supervisor();
        main.findViewById(R.id.carViewCreateSuperTask).performClick();
        ActivityController<SuperTaskCreateActivity> form = open(nextStarted(main));
        form.get().findViewById(R.id.txtStartTime).performClick();
        // Idling the main looper lets the picker's fragment transaction run before the activity is
        // recreated.
        shadowOf(getMainLooper()).idle();
        form.recreate();
        assertTrue(form.get().getSupportFragmentManager().findFragmentByTag("starttimePicker") instanceof TimePickerFragment);
    }

    /**
     * Sets presence for crew members 6, 1 and 5 and expects the order -999, 6, 1, 2, 5. Changing
     * it again makes 5 lead and moves 6 behind it.
     */
    @Test
    public void onlineCrewComeFirstAndFollowTheirPresence() {
        presence(6, true, 0);
        presence(1, true, 10);
        presence(5, false, 0);
        final Spinner crew = openForm(supervisor()).findViewById(R.id.spnCrew);
        waitFor(() -> crewIds(crew).equals("-999 6 1 2 5"));
        // Position 1 (crew 6, Farid Haddad) is drawn black and position 2 (crew 1) gray.
        assertEquals(Color.BLACK, crewLabel(crew, 1).getCurrentTextColor());
        assertEquals(Color.GRAY, crewLabel(crew, 2).getCurrentTextColor());
        assertEquals("Farid Haddad", crewLabel(crew, 1).getText().toString());
        // Position 4 is crew 5 here; it is still the selected item after the list reorders.
        crew.setSelection(4);
        presence(5, true, 0);
        presence(6, false, 0);
        waitFor(() -> crewIds(crew).equals("-999 5 6 1 2"));
        // The crew chosen before the reorder stays chosen.
        assertEquals(5, (long) ((CrewModel) crew.getSelectedItem()).getCrewId());
    }

    @Test
    public void rejectedTaskIsReassignedFromItsStatusList() {
        ManagerMainActivity main = supervisor();
        drawer(main, 2);
        waitForText(main.findViewById(R.id.txtCountRejected), "2");
        // Total, open, accepted and completed counts read as one string; rejected is 2, matching
        // the two rows in its list.
        assertEquals("8 2 1 3", texts(main, R.id.txtCount, R.id.txtCountOpen, R.id.txtCountAccepted, R.id.txtCountCompleted));
        main.findViewById(R.id.relRejected).performClick();
        ActivityController<SuperTaskListActivity> list = open(nextStarted(main));
        RecyclerView rows = rows(list.get().findViewById(R.id.recyclerview), 2);
        assertEquals("Polish the reception desk", text(rows, 0, R.id.txtTitle));
        assertEquals("Rejected", text(rows, 1, R.id.txtStatus));
        // Row 1 is task 801, rejected by Erin Walsh with a note; the popup shows its name,
        // rejecter and note in that order.
        rows.getChildAt(1).findViewById(R.id.relMain).performClick();
        SuperTaskListDetailPopupActivity popup = launch(nextStarted(list.get()));
        waitForText(popup.findViewById(R.id.txtTitleTaskName), "REJECTED SUPERTASK");
        assertEquals("Wipe the lift mirrors Erin Walsh No glass cleaner left in the cart",
                texts(popup, R.id.txtTaskName, R.id.txtAcceptedByValue, R.id.txtNotes));
        final Spinner crew = popup.findViewById(R.id.spnCrew);
        waitFor(() -> crew.getCount() == 5);
        // Reassigning with no crew chosen is refused by toast; after picking position 4, the
        // server's task 801 becomes NEW and is assigned to 6.
        popup.findViewById(R.id.lnrAccept).performClick();
        assertEquals("Required: Crew", ShadowToast.getTextOfLatestToast());
        crew.setSelection(4);
        popup.findViewById(R.id.lnrAccept).performClick();
        waitForToast("Successfully Reassign Task");
        assertEquals(State.NEW, state().task(801).status);
        assertEquals(6, state().task(801).assigned_to);
        // Back on the list it has left the rejected ones.
        list.pause().resume();
        // After the list reloads, only the reception desk task is left among the rejected ones.
        assertEquals("Polish the reception desk", text(rows(list.get().findViewById(R.id.recyclerview), 1), 0, R.id.txtTitle));
    }

    /**
     * Opens a completed and an accepted task through their status lists and checks the popup
     * against the server's times. Completed shows 09:40 to 09:52 as 12 mins and hides its buttons.
     */
    @Test
    public void eachStatusOpensTheTaskAsTheServerHasIt() throws Exception {
        ManagerMainActivity main = supervisor();
        drawer(main, 2);
        waitForText(main.findViewById(R.id.txtCountCompleted), "3");
        SuperTaskListDetailPopupActivity done = openRow(main, R.id.relCompleted, 3, 0);
        waitForText(done.findViewById(R.id.txtTitleTaskName), "COMPLETED SUPERTASK");
        assertEquals("COMPLETED BY Erin Walsh 09:40 AM - 09:52 AM (12 mins)",
                texts(done, R.id.txtAcceptedBy, R.id.txtAcceptedByValue, R.id.txtCompletedTimeValue));
        assertEquals(View.GONE, done.findViewById(R.id.lnrButton).getVisibility());
        // The crew accepts the open one: it moves to the accepted list with the time it was accepted.
        crewUpdate(1, "{\"id\":109,\"status_id\":10}");
        // After the crew update, the open list is down to one row, and the accepted list holds
        // two, with task 109 at row 1.
        main.findViewById(R.id.relOpen).performClick();
        rows(open(nextStarted(main)).get().findViewById(R.id.recyclerview), 1);
        SuperTaskListDetailPopupActivity accepted = openRow(main, R.id.relAccepted, 2, 1);
        waitForText(accepted.findViewById(R.id.txtTitleTaskName), "ACCEPTED SUPERTASK");
        assertEquals("ACCEPTED BY Alice Moreno", texts(accepted, R.id.txtAcceptedBy, R.id.txtAcceptedByValue));
        // The accepted popup's time text ends with what MyUtils.getAllocatedTime gives for the
        // server's accepted_on of task 109.
        assertTrue(((TextView) accepted.findViewById(R.id.txtCompletedTimeValue)).getText().toString()
                .endsWith(MyUtils.getAllocatedTime(state().task(109).accepted_on)));
    }

    /** Opens a status list from its count row and a task from that list. */
    static SuperTaskListDetailPopupActivity openRow(ManagerMainActivity main, int status, int count, int row) {
        main.findViewById(status).performClick();
        // The type argument is given explicitly so the generic open returns a
        // SuperTaskListActivity controller.
        SuperTaskListActivity list = SupervisorTestBase.<SuperTaskListActivity>open(nextStarted(main)).get();
        rows(list.findViewById(R.id.recyclerview), count).getChildAt(row).findViewById(R.id.relMain).performClick();
        return launch(nextStarted(list));
    }

    static SuperTaskCreateActivity openForm(ManagerMainActivity main) {
        // The form is ready only when the crew spinner holds all five entries, the -999 entry and
        // four crew members.
        main.findViewById(R.id.carViewCreateSuperTask).performClick();
        SuperTaskCreateActivity form = launch(nextStarted(main));
        final Spinner crew = form.findViewById(R.id.spnCrew);
        waitFor(() -> crew.getCount() == 5);
        return form;
    }

    static String crewIds(Spinner crew) {
        StringBuilder ids = new StringBuilder();
        // Joins crew ids by position with single spaces, for example "-999 6 1 2 5", so an order
        // compares as one string.
        for (int i = 0; i < crew.getCount(); i++) ids.append(i == 0 ? "" : " ").append(((CrewModel) crew.getItemAtPosition(i)).getCrewId());
        return ids.toString();
    }

    static TextView crewLabel(Spinner crew, int position) {
        // Builds the row view for a position straight from the adapter, with no view to reuse, and
        // returns its text view so its colour and name can be read.
        return crew.getAdapter().getView(position, null, crew).findViewById(R.id.textView);
    }

    /** The texts of some views, joined by spaces. */
    static String texts(Activity screen, int... ids) {
        StringBuilder out = new StringBuilder();
        // A space goes in only once something has been written, so an empty first text means the
        // second follows without a leading space.
        for (int id : ids) out.append(out.length() == 0 ? "" : " ").append(((TextView) screen.findViewById(id)).getText());
        return out.toString();
    }

    static void fill(FragmentActivity form, String name, String location, String area) {
        ((EditText) form.findViewById(R.id.edtTaskName)).setText(name);
        ((EditText) form.findViewById(R.id.edtLocation)).setText(location);
        ((EditText) form.findViewById(R.id.edtArea)).setText(area);
    }

    /** Taps a time field and sets the time in the picker it opens. */
    static void pickTime(FragmentActivity screen, int field, String tag, LocalTime time) {
        screen.findViewById(field).performClick();
        // The click shows the picker through a fragment transaction; idling the main looper
        // commits it so the tag lookup finds it. onTimeSet then gets the hour and minute with a
        // null view.
        shadowOf(getMainLooper()).idle();
        ((TimePickerFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).onTimeSet(null, time.getHour(), time.getMinute());
    }
}
