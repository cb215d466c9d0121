/*
 * Stand-in server: the calls behind the push dialogs. A super task's detail (accept, reject and
 * reassign dialogs, the auto-reject), the supervisor's crew list (reassign), a crew member's parent
 * tasks of today and the supervisor's end-of-shift note (shift-end review). Accept, reject and
 * reassign themselves go through CrewRoutes' /v1/updateissue.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalTime;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Reply;
import standin.server.State.Task;
import standin.server.State.Team;
import standin.server.State.User;

public class PushRoutes {

    public static void register(StandInServer s, State st) {
        // --- Also wanted by the supervisor's super-task screens (issue 5): keep one copy. ---
        // header sv_id -> [CrewModel]: the crew of the supervisor's teams
        s.on("GET", "/v1/crewlist", q -> {
            int sv = q.needInt("sv_id");
            JsonArray crew = new JsonArray();
            for (User u : st.users) {
                Team t = st.team(u.team_id);
                if (!u.isCrew() || t == null || t.sv_id != sv) continue;
                crew.add(StandInServer.obj("crew_id", u.id, "crew_first_name", u.first_name, "crew_last_name", u.last_name,
                        "crew_image_url", st.fileUrl(), "crew_image_name", u.image_name, "team_name", t.name, "team_id", t.id));
            }
            return Reply.ok(crew);
        });
        // --- end of the shared calls ---

        // headers sv_id, team_id, crew_id -> UserTaskResponse: the crew member's parent tasks of today
        s.on("GET", "/v1/getparenttaskscrew", q -> {
            User crew = st.needUser(q.needInt("crew_id"));
            Team team = st.team(q.needInt("team_id"));
            if (team == null || crew.team_id != team.id || team.sv_id != q.needInt("sv_id")) {
                throw new Fail(404, "Crew " + crew.id + " is not in a team of supervisor " + q.need("sv_id"));
            }
            JsonArray parents = new JsonArray();
            for (Task t : st.tasksToday(crew)) {
                if (t.parent != null) continue;
                parents.add(StandInServer.obj("task_id", t.id, "subject", t.subject,
                        "status", st.refName(st.statuses, t.status), "start_time", t.field("Start_timestamp"),
                        "total_duration_mins", minutes(t.field("Start_timestamp"), t.field("End_timestamp")),
                        "actual_total_duration_mins", minutes(t.field("ActualStart_Timestamp"), t.field("ActualEnd_Timestamp"))));
            }
            return Reply.ok("parent_issues", parents, "total_count", parents.size());
        });

        // header userid; body {crew_id, note, sv_id, note_date}: the note the crew sees at shift end
        s.on("POST", "/v1/svnote", q -> {
            st.needUser(q.needInt("userid"));
            JsonObject n = q.json();
            st.needUser(CrewRoutes.num(n, "crew_id"));
            String note = CrewRoutes.str(n, "note");
            if (note == null || note.trim().isEmpty()) throw new Fail(400, "The note is empty");
            st.sv_notes.add(n);
            return Reply.ok("message", "Note sent successfully");
        });
    }

    /** Whole minutes between two "HH:mm" times of day; 0 while either is unset. */
    private static int minutes(String from, String to) {
        if (from.isEmpty() || to.isEmpty()) return 0;
        return (int) Duration.between(LocalTime.parse(from), LocalTime.parse(to)).toMinutes();
    }
}
