/*
 * Stand-in server: the supervisor's team screens. Uncompleted tasks per team and crew, tasks
 * handed over to another supervisor, crew work awaiting review, attendance and crew metrics, all
 * computed from State. Removing or handing over a task and rating it go through CrewRoutes'
 * /v1/updateissue, which also records who handed a task over (Task.reassigned_by).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Reply;
import standin.server.State.Task;
import standin.server.State.Team;
import standin.server.State.User;

public class TeamRoutes {

    public static void register(StandInServer s, State st) {
        // header sv_id -> CompleteTaskResponce: the two counts of the uncompleted-task screen
        s.on("GET", "/v1/getuncompletedtasks", q -> {
            User sv = sv(st, q.needInt("sv_id"));
            int open = 0;
            for (Team t : teams(st, sv)) open += uncompleted(st, t, null).size();
            return Reply.ok("sv_id", sv.id, "uncompleted_tasks", open, "reassigned_tasks", handedTo(st, sv).size());
        });

        // header sv_id -> UnCompleteTaskResponce {team_stats:[{team_id, team_name, uncompleted_task}]}
        s.on("GET", "/v1/getuncompletedTeamstats", q -> {
            JsonArray stats = new JsonArray();
            for (Team t : teams(st, sv(st, q.needInt("sv_id")))) {
                stats.add(StandInServer.obj("team_id", t.id, "team_name", t.name, "uncompleted_task", uncompleted(st, t, null).size()));
            }
            return Reply.ok("team_stats", stats, "custom_fields", new JsonArray());
        });

        // headers sv_id, team_id -> CrewResponce: the team's uncompleted tasks grouped per crew member
        s.on("GET", "/v1/getuncompletedteamcrewstats", q -> {
            Team team = team(st, sv(st, q.needInt("sv_id")), q.needInt("team_id"));
            JsonArray crew = new JsonArray();
            for (User u : crew(st, team)) {
                JsonArray tasks = new JsonArray();
                for (Task t : uncompleted(st, team, u)) {
                    tasks.add(StandInServer.obj("task_id", t.id, "task_name", t.subject, "start_time", t.field("Start_timestamp")));
                }
                if (tasks.size() == 0) continue;
                crew.add(StandInServer.obj("crew_id", u.id, "crew_first_name", u.first_name, "crew_last_name", u.last_name,
                        "crew_image_name", u.image_name, "image_url", st.fileUrl(), "task_details", tasks));
            }
            return Reply.ok("crew_tasks", crew);
        });

        // header sv_id_reassigned_to -> ReassignTaskResponse: tasks handed to the caller, grouped by who handed them over
        s.on("GET", "/v1/reassignedtaskslist", q -> {
            Map<Integer, JsonArray> groups = new LinkedHashMap<>();
            for (Task t : handedTo(st, sv(st, q.needInt("sv_id_reassigned_to")))) {
                groups.computeIfAbsent(t.reassigned_by == null ? 0 : t.reassigned_by, k -> new JsonArray())
                        .add(StandInServer.obj("id", t.id, "project_id", t.project, "subject", t.subject,
                                "task_type", t.field("TaskType"), "start_time", t.field("Start_timestamp"), "status_id", t.status,
                                "assigned_to_id", t.assigned_to, "supertask_id", t.id, "supertask_name", t.subject,
                                "custom_fields", st.issue(t).get("custom_fields")));
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<Integer, JsonArray> g : groups.entrySet()) {
                User by = st.user(g.getKey());
                out.add(StandInServer.obj("reassigned_by_sv_id", String.valueOf(g.getKey()),
                        "reassigned_by_sv_first_name", by == null ? "" : by.first_name, "reassigned_by_sv_last_name", by == null ? "" : by.last_name,
                        "reassigned_by_sv_image", by == null ? "" : by.image_name, "reassigned_by_sv_url", st.fileUrl(),
                        "start_time", g.getValue().get(0).getAsJsonObject().get("start_time"), "reassigned_tasks", g.getValue()));
            }
            return Reply.ok("reassigned_tasks", out);
        });

        // header sv_id -> [{sv_id, sv_first_name, sv_last_name}]: the other supervisors
        s.on("GET", "/v1/getsvlist", q -> {
            User me = sv(st, q.needInt("sv_id"));
            JsonArray out = new JsonArray();
            for (User u : st.users) {
                if (!u.isCrew() && u.id != me.id) out.add(StandInServer.obj("sv_id", u.id, "sv_first_name", u.first_name, "sv_last_name", u.last_name));
            }
            return Reply.ok(out);
        });

        // header sv_id -> TaskReviewResponse: unrated closed tasks of the last 24 hours by type
        s.on("GET", "/v1/reviewtaskofsv", q -> {
            User sv = sv(st, q.needInt("sv_id"));
            int regular = 0, supers = 0;
            for (Team t : teams(st, sv)) {
                regular += toReview(st, t, "Regular");
                supers += toReview(st, t, "Supertask");
            }
            return Reply.ok("scheduled_tasks_count_24hr", regular, "supertasks_count_24hr", supers);
        });

        // headers sv_id, task_type ("Regular" or "Supertask") -> [{team_id, team_name, total_count}]
        s.on("GET", "/v1/teamstatsforreview", q -> {
            String type = q.need("task_type");
            JsonArray out = new JsonArray();
            for (Team t : teams(st, sv(st, q.needInt("sv_id")))) {
                out.add(StandInServer.obj("team_id", t.id, "team_name", t.name, "total_count", toReview(st, t, type)));
            }
            return Reply.ok(out);
        });

        // header team_id -> TeamUserResponse {team_id, crew_details:[CrewModel]}
        s.on("GET", "/v1/getcrewdetailsofteam", q -> {
            Team team = st.team(q.needInt("team_id"));
            if (team == null) throw new Fail(404, "Team " + q.need("team_id") + " not found");
            return Reply.ok("team_id", team.id, "crew_details", crewModels(st, team));
        });

        // headers sv_id, task_type, crew_id -> ReviewTaskListResponse: the crew member's reviewable tasks, rated ones too
        s.on("GET", "/v1/crewtasksreview", q -> {
            User sv = sv(st, q.needInt("sv_id"));
            User u = st.needUser(q.needInt("crew_id"));
            team(st, sv, u.team_id);
            String type = q.need("task_type");
            JsonArray issues = new JsonArray();
            for (Task t : st.tasks) if (t.assigned_to == u.id && inReview(st, t, type)) issues.add(st.issue(t));
            return Reply.ok("crew_id", u.id, "crew_first_name", u.first_name, "crew_last_name", u.last_name,
                    "crew_image_url", st.fileUrl(), "crew_image_name", u.image_name, "issues", issues);
        });

        // header sv_id -> AttendanceResponse: the supervisor's teams and their crew
        s.on("GET", "/v1/teamcrewlist", q -> {
            User sv = sv(st, q.needInt("sv_id"));
            JsonArray teams = new JsonArray();
            for (Team t : teams(st, sv)) {
                teams.add(StandInServer.obj("team_id", t.id, "team_name", t.name, "ref_key", st.org.id + "-" + st.org.code,
                        "crew_ids", crewModels(st, t)));
            }
            return Reply.ok("sv_id", sv.id, "team_details", teams);
        });

        // header team_id -> AttendanceTeamListResponse: crew who started a shift today, with their profile
        s.on("GET", "/v1/crewcurrentattendance", q -> {
            Team team = st.team(q.needInt("team_id"));
            if (team == null) throw new Fail(404, "Team " + q.need("team_id") + " not found");
            JsonArray out = new JsonArray();
            for (User u : crew(st, team)) {
                if (u.actual_shift_start == null) continue;
                out.add(StandInServer.obj("crew_id", u.id, "first_name", u.first_name, "last_name", u.last_name,
                        "email", u.email, "phone_number", u.phone_number, "language", u.language, "profile_type", u.user_type,
                        "job_title", u.job_title, "ranking", u.ranking, "image_url", st.fileUrl(), "image", u.image_name,
                        "shift_recorded_on", State.today(), "actual_shift_start_time", u.actual_shift_start,
                        "actual_shift_end_time", u.actual_shift_end, "expected_shift_start_time", u.shift_start,
                        "expected_shift_end_time", u.shift_end));
            }
            return Reply.ok("crew_details", out);
        });

        // headers sv_id, team_id -> CrewMatricsResponse: per crew member, from this month's tasks and the ratings
        s.on("GET", "/v1/allcrewmetrics", q -> {
            Team team = team(st, sv(st, q.needInt("sv_id")), q.needInt("team_id"));
            JsonArray out = new JsonArray();
            for (User u : crew(st, team)) out.add(metrics(st, u));
            return Reply.ok("crew_metrics", out);
        });
    }

    /**
     * Ratings average over every rated task and over those rated this month; completion value is
     * the share of this month's tasks closed, completion time the share of closed ones done within
     * their planned time. Top-level tasks only, as sub-tasks copy their parent's rating.
     */
    static JsonObject metrics(State st, User u) {
        String month = State.today().substring(0, 7);
        float all = 0, monthly = 0;
        int rated = 0, ratedMonth = 0, total = 0, closed = 0, inTime = 0;
        for (Task t : st.tasks) {
            if (t.assigned_to != u.id || t.parent != null) continue;
            Float r = st.rating(t);
            if (r != null) {
                all += r;
                rated++;
                if (t.field("Rating_DateTime").startsWith(month)) {
                    monthly += r;
                    ratedMonth++;
                }
            }
            if (!t.start_date.startsWith(month) || t.start_date.compareTo(State.today()) > 0) continue;
            total++;
            if (t.status != State.CLOSED) continue;
            closed++;
            try {
                long planned = Duration.between(LocalTime.parse(t.field("Start_timestamp")), LocalTime.parse(t.field("End_timestamp"))).getSeconds();
                if (LocalTime.parse(t.field("ActualDuration")).toSecondOfDay() <= planned) inTime++;
            } catch (Exception e) {
                // A task without planned or actual times does not count as done in time.
            }
        }
        return StandInServer.obj("crew_id", u.id, "crew_first_name", u.first_name, "crew_last_name", u.last_name,
                "crew_image", u.image_name, "crew_image_url", st.fileUrl(),
                "productivity_rating", rated == 0 ? 0 : all / rated, "monthly_performance_rating", ratedMonth == 0 ? 0 : monthly / ratedMonth,
                "monthly_task_completion_value_percent", total == 0 ? 0 : closed * 100f / total,
                "monthly_task_completion_time_percent", closed == 0 ? 0 : inTime * 100f / closed);
    }

    /** The supervisor asking; 404 for an unknown id, 403 for a crew member. */
    static User sv(State st, int id) {
        User u = st.needUser(id);
        if (u.isCrew()) throw new Fail(403, "User " + id + " is not a supervisor");
        return u;
    }

    static List<Team> teams(State st, User sv) {
        List<Team> out = new ArrayList<>();
        for (Team t : st.teams) if (t.sv_id == sv.id) out.add(t);
        return out;
    }

    /** One of the supervisor's teams, else 404. */
    static Team team(State st, User sv, int id) {
        Team t = st.team(id);
        if (t == null || t.sv_id != sv.id) throw new Fail(404, "Team " + id + " not found among your teams");
        return t;
    }

    static List<User> crew(State st, Team team) {
        List<User> out = new ArrayList<>();
        for (User u : st.users) if (u.isCrew() && u.team_id == team.id) out.add(u);
        return out;
    }

    static JsonArray crewModels(State st, Team team) {
        JsonArray out = new JsonArray();
        for (User u : crew(st, team)) {
            out.add(StandInServer.obj("crew_id", u.id, "crew_first_name", u.first_name, "crew_last_name", u.last_name,
                    "crew_image_url", st.fileUrl(), "crew_image_name", u.image_name, "team_name", team.name, "team_id", team.id));
        }
        return out;
    }

    static boolean open(Task t) {
        return t.status != State.CLOSED && t.status != State.REJECTED;
    }

    static boolean handedOver(Task t) {
        return !t.field("reassigned_to_sv").isEmpty() && !"0".equals(t.field("reassigned_to_sv"));
    }

    /** Open top-level tasks of the team (of one member when crew is given) due by today and not handed over. */
    static List<Task> uncompleted(State st, Team team, User crew) {
        List<Task> out = new ArrayList<>();
        for (Task t : st.tasks) {
            User u = st.user(t.assigned_to);
            if (u == null || u.team_id != team.id || (crew != null && u != crew) || t.parent != null) continue;
            if (open(t) && !handedOver(t) && t.start_date.compareTo(State.today()) <= 0) out.add(t);
        }
        out.sort(Comparator.comparing((Task t) -> t.field("Start_timestamp")).thenComparingInt(t -> t.id));
        return out;
    }

    /** Open tasks other supervisors handed to this one. */
    static List<Task> handedTo(State st, User sv) {
        List<Task> out = new ArrayList<>();
        for (Task t : st.tasks) if (open(t) && String.valueOf(sv.id).equals(t.field("reassigned_to_sv"))) out.add(t);
        return out;
    }

    /** Closed in the last 24 hours and of the type asked: "Supertask" or "Regular" (any other task type). */
    static boolean inReview(State st, Task t, String type) {
        if (t.status != State.CLOSED || st.isSupertask(t) != "supertask".equalsIgnoreCase(type)) return false;
        LocalDateTime updated = LocalDateTime.parse(t.updated_on, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return updated.isAfter(LocalDateTime.now().minusHours(24));
    }

    /** The team's top-level tasks of that type still waiting for a rating. */
    static int toReview(State st, Team team, String type) {
        int n = 0;
        for (Task t : st.tasks) {
            User u = st.user(t.assigned_to);
            if (u != null && u.team_id == team.id && t.parent == null && inReview(st, t, type) && st.rating(t) == null) n++;
        }
        return n;
    }
}
