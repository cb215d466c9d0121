/*
 * Tests the supervisor's attendance, my-team metrics, profile and help screens. Each test seeds
 * the server state or the presence tree, logs in and opens a drawer item with open, then follows
 * each launched screen's intent and reads its views. A presence entry holds an online flag and a
 * last-seen time, and the attendance counts combine these with each team's crew. The metrics
 * screen reads task fields such as a rating and its time. Most seeding happens before login, so
 * the first load already sees it; some presence changes are made while the screen is open, to
 * check that its counts follow them.
 */
package com.nortetro.swipetask;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetro.swipetask.manageractivity.AttendanceManagerCrewProfile;
import com.nortetro.swipetask.manageractivity.AttendanceManagerListActivity;
import com.nortetro.swipetask.manageractivity.CrewMatricsListActivity;
import com.nortetro.swipetask.model.AttendanceDetailModel;
import com.nortetro.swipetask.model.CrewModel;

import org.junit.Test;

import standin.server.StandInServer;
import standin.server.State;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Attendance and online crew, my team's metrics, the supervisor's profile and help. */
public class TeamTest extends TeamTestBase {

    @Test
    public void attendanceShowsWhoIsOnDutyAndOnline() {
        // This presence takes an absolute last-seen time, so currentTimeMillis means seen just
        // now. That makes user 5 the one online crew member of four, hence 1/4(25%).
        presence(5, true, System.currentTimeMillis());
        user("crew3").actual_shift_start = "08:01:00";
        ManagerMainActivity main = open("super1", "super123", ATTENDANCE, R.id.lnrTaskList);
        LinearLayout teams = main.findViewById(R.id.lnrTaskList);
        waitFor(() -> teams.getChildCount() == 1 && text(teams.getChildAt(0), R.id.txtCount).equals("1/4(25%)"));
        assertEquals("Team North", text(teams.getChildAt(0), R.id.txtTitle));

        teams.getChildAt(0).findViewById(R.id.relMain).performClick();
        AttendanceManagerListActivity duty = launch(nextStarted(main));
        waitFor(() -> text(duty, R.id.txtTitle2).equals("Farid Haddad"));
        assertEquals("TEAM TEAM NORTH", text(duty, R.id.txtTeamName));
        // Online crew show in black, offline ones (blurred photo) in the ripple colour.
        assertEquals("Erin Walsh", text(duty, R.id.txtTitle1));
        // Erin's presence is fresh, so her name is black. The second name has no presence entry,
        // so it takes the ripple colour.
        assertEquals(ContextCompat.getColor(duty, R.color.black), ((TextView) duty.findViewById(R.id.txtTitle1)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(duty, R.color.colorRipple), ((TextView) duty.findViewById(R.id.txtTitle2)).getCurrentTextColor());

        // The first crew image opens Erin's profile, which also shows her contact number, team,
        // supervisor and team rating.
        duty.findViewById(R.id.lnrImage1).performClick();
        AttendanceManagerCrewProfile profile = launch(nextStarted(duty));
        assertEquals("Erin Walsh", text(profile, R.id.txtName));
        assertEquals("5550105", text(profile, R.id.txtContact));
        assertEquals("Team North", text(profile, R.id.txtTeam));
        assertEquals("Carla Ruiz", text(profile, R.id.txtManager));
        assertEquals("4.6", text(profile, R.id.txtTeamRating));
    }

    @Test
    public void onlineCountsFollowPresence() {
        // A crew id past the boxed Integer cache (-128..127), as real ids are.
        State.User big = new State.User();
        big.id = 200;
        big.team_id = 1;
        big.username = "crew200";
        big.first_name = "Hana";
        big.last_name = "Sato";
        // Adding Hana to team 1 makes five crew there, the denominator in the counts below.
        StandInServer.currentState().users.add(big);
        presence(200, true, System.currentTimeMillis());
        // Traced: 200 is online now; 1 is flagged online but was last seen 10 minutes ago, so
        // counts as offline; 2 is flagged offline; 3 is super1 and not crew. That leaves 1 of 5,
        // which is 20%.
        presence(1, true, System.currentTimeMillis() - 10 * 60000);
        presence(2, false, System.currentTimeMillis());
        presence(3, true, System.currentTimeMillis());
        ManagerMainActivity main = open("super1", "super123", ATTENDANCE, R.id.lnrTaskList);
        LinearLayout teams = main.findViewById(R.id.lnrTaskList);
        // Last seen 10 minutes ago, or flagged offline, is offline; the supervisor is no crew.
        waitFor(() -> teams.getChildCount() == 1 && text(teams.getChildAt(0), R.id.txtCount).equals("1/5(20%)"));
        // User 6 coming online while the screen is open raises the count to 2 of 5, 40%, without a
        // reload.
        presence(6, true, System.currentTimeMillis());
        waitFor(() -> teams.getChildCount() == 1 && text(teams.getChildAt(0), R.id.txtCount).equals("2/5(40%)"));

        // Offline again: the team handed to the duty list no longer marks them online.
        presence(6, false, System.currentTimeMillis());
        waitFor(() -> text(teams.getChildAt(0), R.id.txtCount).equals("1/5(20%)"));
        teams.getChildAt(0).findViewById(R.id.relMain).performClick();
        // The team handed to the duty list is read straight from the intent's serializable extra,
        // so its online flags are checked without opening that screen.
        AttendanceDetailModel team = (AttendanceDetailModel) nextStarted(main).getSerializableExtra(AttendanceManagerListActivity.TAG_DATA);
        for (CrewModel crew : team.getCrew_ids()) {
            // After 6 goes offline, only Hana (200) may still be marked online.
            assertEquals(crew.getCrewId() == 200, crew.isOnline());
        }

        // Attendance left before its reply: the late reply draws nothing.
        ListView drawer = main.findViewById(R.id.lstDrawer);
        leaveBeforeTheReply(() -> {
            shadowOf(drawer).performItemClick(ATTENDANCE);
            shadowOf(getMainLooper()).idle();
            shadowOf(drawer).performItemClick(HOME);
        });
    }

    @Test
    public void myTeamShowsCrewMetrics() {
        State st = StandInServer.currentState();
        State.Team east = new State.Team();
        east.id = 3;
        east.sv_id = 3;
        east.name = "Team East";
        // A second team under supervisor 3, super1's id as the profile test shows, gives the
        // my-team list two rows. It has no crew, which the empty-view check at the end relies on.
        st.teams.add(east);
        // A rating of 5, timed today, on task 301 is what the two 5.00 ratings below read.
        st.task(301).fields.put("Rating", "5");
        st.task(301).fields.put("Rating_DateTime", State.today() + " 09:10");
        ManagerMainActivity main = open("super1", "super123", MY_TEAM, R.id.recyclerview);
        RecyclerView teams = main.findViewById(R.id.recyclerview);
        View north = row(teams, 0);
        assertEquals(2, teams.getAdapter().getItemCount());
        assertEquals("Team North", text(north, R.id.txtTitle));

        north.findViewById(R.id.relMain).performClick();
        CrewMatricsListActivity metrics = launch(nextStarted(main));
        assertEquals("TEAM TEAM NORTH", text(metrics, R.id.txtTitle));
        RecyclerView crew = metrics.findViewById(R.id.recyclerview);
        View erin = row(crew, 2);
        assertEquals(4, crew.getAdapter().getItemCount());
        assertEquals("Erin Walsh", text(erin, R.id.txtTitle));
        // Rated 5 today; one of her two tasks closed, in 45 of its planned 60 minutes.
        assertEquals("Productivity Rating : 5.00", text(erin, R.id.txtProductivityRating));
        assertEquals("Monthly Performance Rating : 5.00", text(erin, R.id.txtMonthlyPerformaceRating));
        // 50.00 is one closed task out of two, as a percentage.
        assertEquals("Monthly Completion Rate Value : 50.00", text(erin, R.id.txtMonthlyCompletionRating));
        assertEquals("Monthly Completion Time : 100.00", text(erin, R.id.txtMonthlyCompletionTime));

        // A team without crew shows the empty view.
        row(teams, 1).findViewById(R.id.relMain).performClick();
        CrewMatricsListActivity empty = launch(nextStarted(main));
        waitFor(() -> empty.findViewById(R.id.emptryView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void profileOpensEditAndPasswordAndHelpOpensFeedback() {
        // open waits for the reset-password view, so it returns only once the profile fragment is
        // in place.
        ManagerMainActivity main = open("super1", "super123", PROFILE, R.id.lnrResetPassword);
        waitFor(() -> text(main, R.id.txtName).equals("Carla Ruiz"));
        assertEquals("3", text(main, R.id.txtUserId));
        assertEquals("carla.ruiz@harbour.example", text(main, R.id.txtEmail));
        assertEquals("Team North", text(((LinearLayout) main.findViewById(R.id.lnrTeamList)).getChildAt(0), R.id.txtTaskName));
        main.findViewById(R.id.lnrUserProfile).performClick();
        assertEquals(MyProfileActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        main.findViewById(R.id.lnrResetPassword).performClick();
        ChangePasswordActivity password = launch(nextStarted(main));
        ((EditText) password.findViewById(R.id.edtOldPassword)).setText("wrong");
        ((EditText) password.findViewById(R.id.edtNewPassword)).setText("new123");
        ((EditText) password.findViewById(R.id.edtConform)).setText("new123");
        // The old password is wrong while the new pair matches, so the wrong old password is the
        // failure the toast must report.
        assertToast("Old password is incorrect", () -> password.findViewById(R.id.btnSwipe).performClick());

        shadowOf((ListView) main.findViewById(R.id.lstDrawer)).performItemClick(HELP);
        waitFor(() -> main.findViewById(R.id.lnrFAQ) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnSwipe).getVisibility());
        // This is the touch-event swipe from TeamTestBase: a down, a move and an up that travel
        // 390 pixels to the right within 40 ms, sent to the button's touch handling.
        swipeRight(main.findViewById(R.id.btnSwipe));
        assertEquals(FeedbackActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
