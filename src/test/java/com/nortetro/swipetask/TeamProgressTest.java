/*
 * Drives the supervisor's team-progress screens down three levels: the teams overview, a team's
 * members, then one member's tasks. Each level is opened from the intent the level above sent, and
 * its rows are read once the adapter holds them. Changes are made on the server side, either a
 * crew member's update or handing team 1 to another supervisor. Each screen is then resumed or
 * re-entered to load again, so every test checks that the new state reaches each level.
 */
package com.nortetro.swipetask;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetro.swipetask.manageractivity.TeamStatusActivity;
import com.nortetro.swipetask.manageractivity.UserStatuslActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** Team progress: the teams' closed/total, each member's share, one member's tasks. */
public class TeamProgressTest extends SupervisorTestBase {

    @Test
    public void progressFollowsTheCrewsWork() throws Exception {
        ManagerMainActivity main = supervisor();
        drawer(main, 1);
        waitForText(main.findViewById(R.id.txtCount), "1/10");
        View north = ((LinearLayout) main.findViewById(R.id.lnrTaskList)).getChildAt(0);
        assertEquals("TEAM NORTH 1/10", rowText(north, R.id.txtTitle) + " " + rowText(north, R.id.txtCount));
        north.findViewById(R.id.relAddNew).performClick();
        // open keeps the controller, so this screen can later be paused and resumed to load again.
        ActivityController<TeamStatusActivity> team = open(nextStarted(main));
        RecyclerView members = rows(team.get().findViewById(R.id.recyclerview), 4);
        // Row 2 of the four members is Erin Walsh; her count reads one closed task out of her two.
        assertEquals("Erin Walsh 1/2 9%", text(members, 2, R.id.txtTitle) + " " + text(members, 2, R.id.txtCount)
                + " " + text(members, 2, R.id.txtPercentage));
        members.getChildAt(2).findViewById(R.id.relMain).performClick();
        ActivityController<UserStatuslActivity> erin = open(nextStarted(team.get()));
        RecyclerView tasks = rows(erin.get().findViewById(R.id.recyclerview), 2);
        assertEquals("Cafeteria kitchen (00:45/01:00)", text(tasks, 0, R.id.txtTitle));
        assertEquals("Restroom Block A check (00:00/00:20)", text(tasks, 1, R.id.txtTitle));

        // Erin closes the restroom check through the crew's sync: every level shows it.
        crewUpdate(5, "{\"id\":303,\"status_id\":5,\"custom_fields\":[{\"name\":\"ActualStart_Timestamp\",\"value\":\"08:30\"},"
                + "{\"name\":\"ActualEnd_Timestamp\",\"value\":\"08:45\"},{\"name\":\"ActualDuration\",\"value\":\"00:15:00\"}]}");
        // Pausing and resuming makes the task screen load again. The 00:15 it must then show is
        // the ActualDuration sent above, set against the same 00:20 plan.
        erin.pause().resume();
        waitFor(() -> text(tasks, 1, R.id.txtTitle).equals("Restroom Block A check (00:15/00:20)"));
        team.pause().resume();
        // Each level goes up by one closed task: Erin from 1/2 to 2/2, the teams from 1/10 to
        // 2/10.
        waitFor(() -> text(members, 2, R.id.txtCount).equals("2/2"));
        drawer(main, 1);
        waitForText(main.findViewById(R.id.txtCount), "2/10");
    }

    @Test
    public void teamsShowAgainAfterALoadWithoutThem() {
        ManagerMainActivity main = supervisor();
        int sv = state().team(1).sv_id;
        // Handing team 1 to supervisor 4 leaves super1 with no teams, so the overview's load ends
        // in its empty view. The shared server state is changed while holding its lock.
        synchronized (state()) {
            state().team(1).sv_id = 4;
        }
        Fragment overview = drawer(main, 1);
        View list = overview.getView().findViewById(R.id.lnrTaskList), empty = overview.getView().findViewById(R.id.emptryView);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        synchronized (state()) {
            state().team(1).sv_id = sv;
        }
        // Calling onResume directly reloads the same fragment now that team 1 is back, so the list
        // must show again and the empty view must hide.
        overview.onResume();
        waitFor(() -> list.getVisibility() == View.VISIBLE && empty.getVisibility() == View.GONE);
        assertEquals("TEAM NORTH", rowText(((LinearLayout) list).getChildAt(0), R.id.txtTitle));

        // The overview left before its reply: the late reply draws nothing.
        leaveBeforeTheReply(() -> {
            // Opens the overview and switches to item 0 at once, so its reply arrives after it has
            // gone.
            drawer(main, 1);
            drawer(main, 0);
        });
    }

    @Test
    public void teamNoLongerTheSupervisorsShowsTheServersMessage() {
        ManagerMainActivity main = supervisor();
        drawer(main, 1);
        waitForText(main.findViewById(R.id.txtCount), "1/10");
        // The team is handed away only after the overview has drawn it, so the team screen asks
        // for a team the server no longer gives this supervisor.
        state().team(1).sv_id = 4;
        ((LinearLayout) main.findViewById(R.id.lnrTaskList)).getChildAt(0).findViewById(R.id.relAddNew).performClick();
        TeamStatusActivity team = launch(nextStarted(main));
        waitForToast("Team 1 is not one of yours");
        assertEquals(0, ((RecyclerView) team.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
