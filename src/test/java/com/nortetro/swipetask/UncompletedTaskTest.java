/*
 * Drives the manager screens under Robolectric against the in-memory server state to check how
 * uncompleted tasks are counted, listed per team and crew member, handed to another supervisor,
 * turned into a crew task, or removed. Each test logs in through open, walks the screens by
 * clicking views and launching whatever activity was started next, then checks toasts, screen text
 * and the task records in StandInServer.currentState(). Results from the detail screen are passed
 * back to the list by hand with receiveResult, because Robolectric does not deliver them on its
 * own. The helpers hold the click order the screens need to reach a task.
 */
package com.nortetro.swipetask;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.nortetro.swipetask.manageractivity.ManagerReassignActivity;
import com.nortetro.swipetask.manageractivity.ManagerUnCompletedTaskDetails;
import com.nortetro.swipetask.manageractivity.ManagerUnCompletedTaskListActivity;
import com.nortetro.swipetask.manageractivity.ManagerUnCompletedTaskTeamActivity;
import com.nortetro.swipetask.manageractivity.ManagerUnCompletedTaskTeamListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;
import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Uncompleted tasks: counts, teams, crew, a crew member's tasks, handing over and removing. */
public class UncompletedTaskTest extends TeamTestBase {

    @Test
    public void uncompletedTaskIsHandedToAnotherSupervisor() {
        ManagerMainActivity main = open("super1", "super123", UNCOMPLETED, R.id.txtTeamCount);
        // The count arrives from an asynchronous request, so the test polls until the team total
        // reads 12.
        waitFor(() -> text(main, R.id.txtTeamCount).equals("12"));
        // txtCount holds the tasks handed to this supervisor, which is zero before any hand-over.
        assertEquals("0", text(main, R.id.txtCount));
        ManagerUnCompletedTaskListActivity tasks = crewTasks(main);
        assertEquals("Uncompleted Tasks", tasks.getSupportActionBar().getTitle());
        assertEquals("Alice Moreno", text(tasks, R.id.txtName));
        assertEquals(Arrays.asList("Lobby cleaning", "Restroom Block A service", "Cafeteria tables",
                "Clean up spill at the dock", "Restock conference room", "Sweep broken glass in the lobby"), titles(tasks));

        Intent toDetail = openTask(tasks, 0);
        ManagerUnCompletedTaskDetails detail = launch(toDetail);
        final Spinner supervisors = detail.findViewById(R.id.spnCrew);
        // The spinner is filled by a request and ends with two entries. Position 0 stays selected
        // until the setSelection below, and accepting with it gives the "Required: Supervisor"
        // toast.
        waitFor(() -> supervisors.getCount() == 2);
        assertEquals("Lobby cleaning", text(detail, R.id.edtTaskName));
        assertEquals("60 mins", text(detail, R.id.edtAllocatedTime));
        assertToast("Required: Supervisor", () -> detail.findViewById(R.id.lnrAccept).performClick());

        supervisors.setSelection(1);
        detail.findViewById(R.id.lnrAccept).performClick();
        // The confirm dialog's yes button sends the update, and the toast appears only after the
        // reply.
        assertToast("Task updated successfully", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick());
        assertTrue(detail.isFinishing());
        State.Task t = StandInServer.currentState().task(101);
        // Handing over marks task 101 as a supertask for user 4, recorded as reassigned by user 3,
        // the logged-in supervisor.
        assertEquals("4", t.field("reassigned_to_sv"));
        assertEquals("Supertask", t.field("TaskType"));
        assertEquals(Integer.valueOf(3), t.reassigned_by);
        // Passing the detail's result back makes the list reload, which leaves 5 of the 6 rows.
        shadowOf(tasks).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(5, titles(tasks).size());

        // The task leaves this supervisor's counts and joins the other's reassigned ones.
        shadowOf((ListView) main.findViewById(R.id.lstDrawer)).performItemClick(UNCOMPLETED);
        // Reselecting the drawer item reloads the counts: 12 minus the handed task gives 11.
        waitFor(() -> text(main, R.id.txtTeamCount).equals("11"));
        ManagerMainActivity other = open("super2", "super234", UNCOMPLETED, R.id.txtCount);
        waitFor(() -> text(other, R.id.txtCount).equals("1"));
    }

    @Test
    public void taskHandedToMeIsRemoved() {
        // The record is fetched before the hand-over so the same object can be checked after the
        // remove changes it.
        State.Task t = StandInServer.currentState().task(104);
        // Task 104 is handed from user 3 to user 4, and the screens are opened as the receiving
        // supervisor.
        ManagerMainActivity main = handedOver(104, 3, 4, "super2", "super234");
        ManagerReassignActivity handed = launch(nextStarted(main));
        View from = row(handed.findViewById(R.id.recyclerview), 0);
        assertEquals("Carla Ruiz", text(from, R.id.txtTitle));
        from.findViewById(R.id.relMain).performClick();
        ManagerUnCompletedTaskListActivity tasks = launch(nextStarted(handed));
        assertEquals("Reassign Tasks", tasks.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Restroom Block A service"), titles(tasks));

        Intent toDetail = openTask(tasks, 0);
        ManagerUnCompletedTaskDetails detail = launch(toDetail);
        assertEquals("Reassign Task", detail.getSupportActionBar().getTitle());
        assertEquals("CREW", text(detail, R.id.txtSupervisorCrew));
        // Accept is refused while no crew member is chosen, so the path tested here is the remove.
        assertToast("Required: Crew", () -> detail.findViewById(R.id.lnrAccept).performClick());

        detail.findViewById(R.id.lnrRejected).performClick();
        assertToast("Task updated successfully", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick());
        // Removing closes the task, clears the hand-over, stamps the end time and records a zero
        // duration.
        assertEquals(State.CLOSED, t.status);
        assertEquals("0", t.field("reassigned_to_sv"));
        assertEquals("09:00", t.field("ActualEnd_Timestamp"));
        assertEquals("00:00:00", t.field("ActualDuration"));
        shadowOf(tasks).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // With its only row gone, the list shows its empty view.
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.emptryView).getVisibility());
        shadowOf((ListView) main.findViewById(R.id.lstDrawer)).performItemClick(UNCOMPLETED);
        waitFor(() -> text(main, R.id.txtCount).equals("0"));
    }

    @Test
    public void handedTaskWithoutLocationGoesToCrew() {
        // Baggage hall bins, which has no location, handed over by super2 to super1.
        ManagerReassignActivity handed = launch(nextStarted(handedOver(504, 4, 3, "super1", "super123")));
        row(handed.findViewById(R.id.recyclerview), 0).findViewById(R.id.relMain).performClick();
        ManagerUnCompletedTaskDetails detail = launch(openTask(launch(nextStarted(handed)), 0));
        final Spinner crew = detail.findViewById(R.id.spnCrew);
        // Five crew entries load, and position 1 is the first real crew member, user 1 in the
        // assertion below.
        waitFor(() -> crew.getCount() == 5);
        crew.setSelection(1);
        detail.findViewById(R.id.lnrAccept).performClick();
        assertToast("Super task created successfully", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick());
        // The new crew task is the last one appended, and its Location stays empty because the
        // source task had none.
        State.Task given = StandInServer.currentState().tasks.get(StandInServer.currentState().tasks.size() - 1);
        assertEquals("Baggage hall bins", given.subject);
        assertEquals(1, given.assigned_to);
        assertEquals("", given.field("Location"));
    }

    @Test
    public void detailShowsServerErrorsAndOfflineAlerts() {
        ManagerMainActivity main = open("super1", "super123", UNCOMPLETED, R.id.txtTeamCount);
        waitFor(() -> text(main, R.id.txtTeamCount).equals("12"));
        ManagerUnCompletedTaskDetails detail = launch(openTask(crewTasks(main), 1));
        // Removed on the server meanwhile: the remove shows the server's message and stays.
        StandInServer.currentState().tasks.remove(StandInServer.currentState().task(104));
        // The task was deleted on the server after the screen opened, so the remove request fails
        // with the server's message.
        detail.findViewById(R.id.lnrRejected).performClick();
        assertToast("Issue 104 not found", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick());
        // A failed request keeps the detail screen open.
        assertFalse(detail.isFinishing());

        // Once offline, the confirmed remove shows the no-internet alert instead of a toast.
        offline();
        detail.findViewById(R.id.lnrRejected).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(detail.getString(R.string.message_internet), alertMessage());
    }

    /** As one supervisor's hand-over of the task to another leaves it: the other's home, its reassigned card tapped. */
    private static ManagerMainActivity handedOver(int taskId, int from, int to, String username, String password) {
        // The shared record is changed directly, which sets up the hand-over on the server side
        // without going through the screens.
        State.Task t = StandInServer.currentState().task(taskId);
        t.fields.put("TaskType", "Supertask");
        t.fields.put("reassigned_to_sv", String.valueOf(to));
        t.reassigned_by = from;
        ManagerMainActivity main = open(username, password, UNCOMPLETED, R.id.txtCount);
        // The receiver's reassigned count becomes 1 once the home screen loads it.
        waitFor(() -> text(main, R.id.txtCount).equals("1"));
        // The card starts the reassign list, which the caller launches through nextStarted.
        main.findViewById(R.id.cardviewReassigne).performClick();
        return main;
    }

    /** Uncompleted card, the first team, then Alice Moreno, the first of the team's four crew rows. */
    private static ManagerUnCompletedTaskListActivity crewTasks(ManagerMainActivity main) {
        main.findViewById(R.id.cardviewTeam).performClick();
        ManagerUnCompletedTaskTeamActivity teams = launch(nextStarted(main));
        View team = row(teams.findViewById(R.id.recyclerview), 0);
        assertEquals("12", text(team, R.id.txtTeamCount));
        team.findViewById(R.id.lnrMain).performClick();
        ManagerUnCompletedTaskTeamListActivity crew = launch(nextStarted(teams));
        RecyclerView list = crew.findViewById(R.id.recyclerview);
        View first = row(list, 0);
        // The first team has four crew rows, and tests rely on the first one being the crew member
        // whose tasks they list.
        assertEquals(4, list.getAdapter().getItemCount());
        first.findViewById(R.id.relMain).performClick();
        return launch(nextStarted(crew));
    }

    /**
     * Returns the task titles in screen order, or an empty list when there are no rows. Call it
     * again after a reload to see the change.
     */
    private static List<String> titles(ManagerUnCompletedTaskListActivity tasks) {
        LinearLayout rows = tasks.findViewById(R.id.lnrTaskList);
        List<String> out = new ArrayList<>();
        // Each task row is followed by a divider.
        for (int i = 0; i < rows.getChildCount(); i += 2) out.add(text(rows.getChildAt(i), R.id.txtTitle));
        return out;
    }

    /**
     * index counts tasks rather than child views, so index*2 skips the dividers. The intent is
     * returned so the caller can launch the detail and later pass its result back with
     * receiveResult.
     */
    private static Intent openTask(ManagerUnCompletedTaskListActivity tasks, int index) {
        ((LinearLayout) tasks.findViewById(R.id.lnrTaskList)).getChildAt(index * 2).findViewById(R.id.relAddNew).performClick();
        return shadowOf(tasks).getNextStartedActivityForResult().intent;
    }
}
