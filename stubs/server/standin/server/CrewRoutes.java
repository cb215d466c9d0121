/*
 * Stand-in server: the crew's day. Today's task list, task updates (the same /v1/updateissue that
 * the sync service and the supervisor's review use), the shift start/end and the end-of-shift
 * summary, all read from and written to State.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Reply;
import standin.server.State.Task;
import standin.server.State.Team;
import standin.server.State.User;

public class CrewRoutes {

    public static void register(StandInServer s, State st) {
        // header crew_id -> WelcomeResponse
        s.on("GET", "/v1/welcomescreen", q -> {
            User u = st.needUser(q.needInt("crew_id"));
            Team t = st.team(u.team_id);
            User sv = st.supervisorOf(u);
            int open = 0, rated = 0;
            for (int id : u.trainings) if (!u.trainings_done.containsKey(id)) open++;
            for (Task k : st.tasks) if (k.assigned_to == u.id && st.rating(k) != null) rated++;
            float hours = Duration.between(LocalTime.parse(u.shift_start), LocalTime.parse(u.shift_end)).toMinutes() / 60f;
            return Reply.ok("crew_id", u.id, "shift_duration_hours", hours,
                    "branch_name", t != null && t.branch_name != null ? t.branch_name : st.org.name,
                    "no_of_trainings", open, "rated_tasks_count", rated, "ranking", u.ranking,
                    "actual_shift_starttime", u.actual_shift_start, "actual_shift_endtime", u.actual_shift_end,
                    "sv_id", sv == null ? 0 : sv.id, "sv_first_name", sv == null ? "" : sv.first_name,
                    "team_id", u.team_id, "team_name", t == null ? "" : t.name);
        });

        // header userid -> TaskListResponse: today's issues for the user, with the issue categories
        s.on("GET", "/v2/userspecifictasks", q -> {
            User u = st.needUser(q.needInt("userid"));
            JsonArray issues = new JsonArray();
            for (Task t : st.tasksToday(u)) issues.add(st.issue(t));
            return Reply.ok("issues", issues, "issue_categories", st.categories(),
                    "total_count", issues.size(), "offset", 0, "limit", issues.size());
        });

        // header userid; body {"issues":[{id, status_id, notes, issue_log, assigned_to_id,
        // custom_fields:[{id,name,value}], images:[{image}], request_log:[...]}]}
        s.on("POST", "/v1/updateissue", q -> {
            User by = st.needUser(q.needInt("userid"));
            JsonElement list = q.json().get("issues");
            if (list == null || !list.isJsonArray()) throw new Fail(400, "Body needs an issues list");
            List<JsonObject> changes = new ArrayList<>();
            for (JsonElement e : list.getAsJsonArray()) {
                if (!e.isJsonObject()) throw new Fail(400, "Each issue must be an object");
                JsonObject i = e.getAsJsonObject();
                st.needTask(num(i, "id"));
                int status = num(i, "status_id");
                if (status > 0 && st.refName(st.statuses, status).isEmpty()) throw new Fail(422, "Unknown status " + status);
                if (num(i, "assigned_to_id") > 0) st.needUser(num(i, "assigned_to_id"));
                changes.add(i);
            }
            for (JsonObject i : changes) update(st, st.task(num(i, "id")), i, by);
            return Reply.ok("message", "Task updated successfully");
        });

        // headers crew_id and actual_shift_start or actual_shift_end ("HH:mm:ss") -> StartShiftResponse
        s.on("POST", "/v1/shift", q -> {
            User u = st.needUser(q.needInt("crew_id"));
            String end = q.header("actual_shift_end");
            if (end != null && !end.trim().isEmpty()) {
                if (u.actual_shift_start == null) throw new Fail(400, "The shift has not been started");
                u.actual_shift_end = State.timeOfDay(end.trim());
                String notes = null;
                for (JsonObject n : st.sv_notes) {
                    if (String.valueOf(u.id).equals(str(n, "crew_id")) && String.valueOf(str(n, "note_date")).startsWith(State.today())) {
                        notes = str(n, "note");
                    }
                }
                return Reply.ok("actual_shift_time", u.actual_shift_end, "expected_start_time", u.shift_end,
                        "notes", notes, "sv_id", svId(st, u));
            }
            String start = State.timeOfDay(q.need("actual_shift_start"));
            // The first start of the day stands; a later call only reports it.
            if (u.actual_shift_start == null) u.actual_shift_start = start;
            return Reply.ok("actual_shift_time", u.actual_shift_start, "expected_start_time", u.shift_start,
                    "notes", null, "sv_id", svId(st, u));
        });

        // header crew_id: reopens an ended shift
        s.on("GET", "/v1/restartshift", q -> {
            User u = st.needUser(q.needInt("crew_id"));
            if (u.actual_shift_start == null) throw new Fail(400, "The shift has not been started");
            u.actual_shift_end = null;
            return Reply.ok("actual_shift_time", u.actual_shift_start, "expected_start_time", u.shift_start,
                    "notes", null, "sv_id", svId(st, u), "message", "Shift restarted");
        });

        // header crew_id -> EndOfShiftSummaryResponse, computed from today's tasks and shift
        s.on("GET", "/v1/endofshiftsummary", q -> {
            User u = st.needUser(q.needInt("crew_id"));
            int total = 0, closed = 0, supers = 0, openSupers = 0, rated = 0, trainings = 0;
            float ratingSum = 0;
            JsonArray uncompleted = new JsonArray();
            for (Task t : st.tasksToday(u)) {
                if (st.isSupertask(t)) {
                    supers++;
                    if (t.status != State.CLOSED) openSupers++;
                }
                if (st.rating(t) != null) {
                    rated++;
                    ratingSum += st.rating(t);
                }
                if (t.parent != null) continue;
                total++;
                if (t.status == State.CLOSED) {
                    closed++;
                } else {
                    uncompleted.add(StandInServer.obj("task_id", t.id, "task_name", t.subject,
                            "task_status", st.refName(st.statuses, t.status), "start_time", t.field("Start_timestamp"),
                            "accepted_on", null));
                }
            }
            for (String day : u.trainings_done.values()) if (State.today().equals(day)) trainings++;
            return Reply.ok("crew_id", u.id, "total_tasks", total, "closed_tasks", closed,
                    "uncompleted_tasks", uncompleted, "total_supertask", supers, "open_supertasks", openSupers,
                    "trainings_completed", trainings, "productivity_rating", rated == 0 ? 0 : ratingSum / rated,
                    "shift_start", u.shift_start, "shift_end", u.shift_end,
                    "actual_shift_start", u.actual_shift_start, "actual_shift_end", u.actual_shift_end);
        });
    }

    /** Applies one issue of an updateissue body; absent keys leave the task as it is. */
    static void update(State st, Task t, JsonObject i, User by) {
        if (num(i, "status_id") > 0) t.status = num(i, "status_id");
        if (t.status == State.ACCEPTED && t.accepted_on == null) t.accepted_on = State.now();
        if (t.status == State.NEW) t.accepted_on = null;
        if (num(i, "assigned_to_id") > 0) t.assigned_to = num(i, "assigned_to_id");
        if (i.has("issue_log") && !i.get("issue_log").isJsonNull()) t.issue_log = num(i, "issue_log");
        String notes = str(i, "notes");
        // The sync resends a task's notes with every upload; an unchanged note is not a new journal.
        boolean repeated = !t.journals.isEmpty() && t.journals.get(t.journals.size() - 1).notes.equals(notes);
        if (notes != null && !notes.trim().isEmpty() && !repeated) st.addNote(t, by.id, notes);
        // A new reassigned_to_sv value records who handed the task over (TeamRoutes groups by it).
        String handedTo = t.field("reassigned_to_sv");
        for (JsonObject f : objects(i, "custom_fields")) {
            st.setField(t, f.has("id") && !f.get("id").isJsonNull() ? f.get("id").getAsLong() : 0, str(f, "name"), str(f, "value"));
        }
        if (!t.field("reassigned_to_sv").equals(handedTo)) t.reassigned_by = by.id;
        for (JsonObject img : objects(i, "images")) {
            if (str(img, "image") != null && !str(img, "image").isEmpty()) st.addImage(t, by.id, str(img, "image"));
        }
        for (JsonObject log : objects(i, "request_log")) {
            for (JsonObject img : objects(log, "images")) {
                if (str(img, "image") != null && !str(img, "image").isEmpty()) st.addImage(t, by.id, str(img, "image"));
            }
            t.request_log.add(StandInServer.obj("category_id", num(log, "category_id"), "Priority", str(log, "Priority"),
                    "note", str(log, "note"), "created_on", State.now()));
        }
        t.updated_on = State.now();
    }

    private static int svId(State st, User u) {
        User sv = st.supervisorOf(u);
        return sv == null ? 0 : sv.id;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        try {
            String v = str(o, key);
            return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Fail(400, key + " is not a number");
        }
    }

    static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
        return out;
    }
}
