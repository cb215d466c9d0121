/*
 * Stand-in server: the supervisor's crew, super tasks and team progress. A super task is an issue
 * with TaskType "Supertask" whose author is the supervisor who created it; its status moves
 * new/open 1 -> accepted 10 or rejected 11 (crew) -> in progress 2 -> closed 5, and a reassign
 * through /v1/updateissue (CrewRoutes) puts it back to 1 with the new assignee. Team progress
 * counts today's top-level standard (not super) tasks of each crew member.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Reply;
import standin.server.State.Task;
import standin.server.State.Team;
import standin.server.State.User;

import static standin.server.CrewRoutes.num;
import static standin.server.CrewRoutes.objects;
import static standin.server.CrewRoutes.str;
import static standin.server.StandInServer.obj;

public class SupervisorRoutes {

    /** The list filters of /v1/allsupertasks and the statuses each takes in. */
    private static final List<String> FILTERS = Arrays.asList("Open", "Accepted", "Rejected", "Completed");

    public static void register(StandInServer s, State st) {
        // header sv_id -> [CrewModel]: the crew of the supervisor's teams
        s.on("GET", "/v1/crewlist", q -> {
            JsonArray a = new JsonArray();
            for (User c : crewOf(st, supervisor(st, q))) {
                a.add(obj("crew_id", c.id, "crew_first_name", c.first_name, "crew_last_name", c.last_name,
                        "crew_image_url", st.fileUrl(), "crew_image_name", c.image_name,
                        "team_name", st.team(c.team_id).name, "team_id", c.team_id));
            }
            return Reply.ok(a);
        });

        // header sv_id; body {subject, area, location, notes, start_date, start_time, end_time,
        // duration, assigned_to_id, author_id, status_id, images:[{image}]} -> {message}
        s.on("POST", "/v1/createsupertask", q -> {
            User sv = supervisor(st, q);
            JsonObject b = q.json();
            User crew = st.user(num(b, "assigned_to_id"));
            if (crew == null || !crewOf(st, sv).contains(crew)) throw new Fail(422, "Choose a crew member of your teams");
            if (str(b, "subject") == null || str(b, "subject").trim().isEmpty()) throw new Fail(400, "Missing subject");
            String start = hhmm(str(b, "start_time")), end = hhmm(str(b, "end_time"));
            if (minutes(start, end) <= 0) throw new Fail(422, "The end time must be after the start time");
            Task t = new Task();
            t.id = st.nextId();
            t.tracker = 2; // Supertask
            t.priority = 3; // High
            t.status = num(b, "status_id") > 0 ? num(b, "status_id") : State.NEW;
            t.assigned_to = crew.id;
            t.author = sv.id;
            // The project of the crew member's own work.
            for (Task k : st.tasks) if (k.assigned_to == crew.id) t.project = k.project;
            t.subject = str(b, "subject").trim();
            t.description = str(b, "notes") == null ? "" : str(b, "notes");
            try {
                t.start_date = t.due_date = str(b, "start_date") == null ? State.today() : LocalDate.parse(str(b, "start_date")).toString();
            } catch (Exception e) {
                throw new Fail(400, "start_date is not a date (yyyy-MM-dd)");
            }
            t.estimated_hours = minutes(start, end) / 60.0;
            t.created_on = t.updated_on = State.now();
            String[][] fields = {{"TaskType", "Supertask"}, {"Start_timestamp", start}, {"End_timestamp", end},
                    {"Location", str(b, "location")}, {"Area", str(b, "area")}, {"Supervisor_Id", "" + sv.id},
                    {"Team_id", "" + crew.team_id}, {"org_id", "" + st.org.id}, {"sv_groupid", "" + st.org.group_id}};
            for (String[] f : fields) st.setField(t, 0, f[0], f[1]);
            for (JsonObject img : objects(b, "images")) {
                if (str(img, "image") != null && !str(img, "image").isEmpty()) st.addImage(t, sv.id, str(img, "image"));
            }
            // The notes typed at creation are the task's first journal too, which the detail popups show.
            if (!t.description.trim().isEmpty()) st.addNote(t, sv.id, t.description);
            st.tasks.add(t);
            return Reply.ok("message", "Super task created successfully");
        });

        // header sv_id -> SuperTaskStatusResponse, counted over the same tasks as the lists
        s.on("GET", "/v1/supertaskstats", q -> {
            User sv = supervisor(st, q);
            int[] counts = new int[FILTERS.size()];
            for (Task t : superTasks(st, sv)) counts[FILTERS.indexOf(filter(t))]++;
            return Reply.ok("supertask", superTasks(st, sv).size(), "open", counts[0], "accepted", counts[1],
                    "rejected", counts[2], "completed", counts[3]);
        });

        // headers sv_id, status (Open, Accepted, Rejected or Completed) -> [SuperTaskModel]
        s.on("GET", "/v1/allsupertasks", q -> {
            User sv = supervisor(st, q);
            String status = q.need("status");
            if (!FILTERS.contains(status)) throw new Fail(400, "Unknown status " + status);
            JsonArray a = new JsonArray();
            for (Task t : superTasks(st, sv)) {
                if (!filter(t).equals(status)) continue;
                String shown = status.equals("Open") ? "New" : status.equals("Completed") ? "Closed" : status;
                a.add(obj("task_id", t.id, "task_name", t.subject, "start_time", t.field("Start_timestamp"),
                        "task_status", shown, "accepted_on", t.accepted_on));
            }
            return Reply.ok(a);
        });

        // header sv_id -> OverviewResponse: closed/total for all the supervisor's teams and each
        s.on("GET", "/v1/getstandardtaskssv", q -> {
            User sv = supervisor(st, q);
            JsonArray teams = new JsonArray();
            int total = 0, closed = 0;
            for (Team team : st.teams) {
                if (team.sv_id != sv.id) continue;
                int teamTotal = 0, teamClosed = 0;
                for (User c : crewOf(st, sv)) {
                    if (c.team_id != team.id) continue;
                    for (Task t : standardToday(st, c)) {
                        teamTotal++;
                        if (t.status == State.CLOSED) teamClosed++;
                    }
                }
                total += teamTotal;
                closed += teamClosed;
                teams.add(obj("Team_id", team.id, "Team_name", team.name, "Total_tasks", teamTotal, "Closed_tasks", teamClosed));
            }
            return Reply.ok("total_tasks", total, "closed_tasks", closed, "teams", teams);
        });

        // headers sv_id, team_id -> [TeamTaskModel]: each member's tasks, planned and worked minutes
        s.on("GET", "/v1/getstandardtaskscrew", q -> {
            Team team = ownTeam(st, q);
            JsonArray a = new JsonArray();
            for (User c : crewOf(st, st.user(team.sv_id))) {
                if (c.team_id != team.id) continue;
                int closed = 0, planned = 0, worked = 0;
                for (Task t : standardToday(st, c)) {
                    if (t.status == State.CLOSED) closed++;
                    planned += planned(t);
                    worked += worked(t);
                }
                a.add(obj("user_id", c.id, "first_name", c.first_name, "last_name", c.last_name,
                        "total_tasks", standardToday(st, c).size(), "closed_tasks", closed, "total_duration_mins", planned,
                        "actual_total_duration_mins", worked, "shift_duration_mins", minutes(c.shift_start, c.shift_end)));
            }
            return Reply.ok(a);
        });

        // headers sv_id, team_id, crew_id -> UserTaskResponse: the member's tasks and their states
        s.on("GET", "/v1/getparenttaskscrew", q -> {
            Team team = ownTeam(st, q);
            User c = st.needUser(q.needInt("crew_id"));
            if (c.team_id != team.id) throw new Fail(404, c.name() + " is not in " + team.name);
            JsonArray a = new JsonArray();
            for (Task t : standardToday(st, c)) {
                a.add(obj("task_id", t.id, "subject", t.subject, "status", st.refName(st.statuses, t.status),
                        "start_time", t.field("Start_timestamp"), "total_duration_mins", planned(t),
                        "actual_total_duration_mins", worked(t)));
            }
            return Reply.ok("parent_issues", a, "total_count", a.size());
        });
    }

    /** The user of the sv_id header, who must be a supervisor. */
    static User supervisor(State st, StandInServer.Req q) {
        User sv = st.needUser(q.needInt("sv_id"));
        if (sv.isCrew()) throw new Fail(403, sv.name() + " is not a supervisor");
        return sv;
    }

    /** The crew members of the supervisor's teams, by id. */
    static List<User> crewOf(State st, User sv) {
        List<User> out = new ArrayList<>();
        for (User u : st.users) {
            Team t = st.team(u.team_id);
            if (u.isCrew() && t != null && t.sv_id == sv.id) out.add(u);
        }
        return out;
    }

    /** The team of the team_id header, which must be one of the sv_id supervisor's. */
    private static Team ownTeam(State st, StandInServer.Req q) {
        User sv = supervisor(st, q);
        Team team = st.team(q.needInt("team_id"));
        if (team == null || team.sv_id != sv.id) throw new Fail(404, "Team " + q.need("team_id") + " is not one of yours");
        return team;
    }

    /** The supervisor's own super tasks (not those handed to another supervisor), by date and time. */
    private static List<Task> superTasks(State st, User sv) {
        List<Task> out = new ArrayList<>();
        for (Task t : st.tasks) {
            String handedTo = t.field("reassigned_to_sv");
            boolean own = t.author == sv.id && t.parent == null && (handedTo.isEmpty() || handedTo.equals("0"));
            if (own && st.isSupertask(t)) out.add(t);
        }
        out.sort(Comparator.comparing((Task t) -> t.start_date + t.field("Start_timestamp")).thenComparingInt(t -> t.id));
        return out;
    }

    /** The list a super task shows in: a task being worked on still counts as accepted. */
    private static String filter(Task t) {
        if (t.status == State.NEW) return "Open";
        return t.status == State.REJECTED ? "Rejected" : t.status == State.CLOSED ? "Completed" : "Accepted";
    }

    private static List<Task> standardToday(State st, User crew) {
        List<Task> out = new ArrayList<>();
        for (Task t : st.tasksToday(crew)) if (t.parent == null && !st.isSupertask(t)) out.add(t);
        return out;
    }

    private static int planned(Task t) {
        return minutes(t.field("Start_timestamp"), t.field("End_timestamp"));
    }

    /** Minutes worked: the recorded duration ("HH:mm:ss"); 0 before the task ends or when unreadable. */
    private static int worked(Task t) {
        try {
            return LocalTime.parse(t.field("ActualDuration")).toSecondOfDay() / 60;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Minutes from one time of day to another; 0 when either is missing. */
    private static int minutes(String from, String to) {
        if (from == null || to == null || from.isEmpty() || to.isEmpty()) return 0;
        return (int) ChronoUnit.MINUTES.between(LocalTime.parse(from), LocalTime.parse(to));
    }

    /** An "HH:mm" time, or a 400 reply. */
    private static String hhmm(String value) {
        return State.timeOfDay(value == null ? "" : value).substring(0, 5);
    }
}
