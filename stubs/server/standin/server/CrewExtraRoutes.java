/*
 * Stand-in server: the crew's other screens. Profile update, trainings (counts, lists, views),
 * metrics and rated tasks computed from the crew's tasks, documents, help feedback, and the
 * crew's super tasks (counts, lists, detail; accept and reject go through /v1/updateissue).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Part;
import standin.server.StandInServer.Reply;
import standin.server.State.Journal;
import standin.server.State.Task;
import standin.server.State.Training;
import standin.server.State.User;

public class CrewExtraRoutes {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /** The metrics look back this many days ("monthly"). */
    private static final int MONTH_DAYS = 30;

    public static void register(StandInServer s, State st) {
        // multipart: header and part userid, parts email, phone_number, first_name, last_name,
        // optional profile_photo (image/*)
        s.on("POST", "/v1/updateprofile", q -> {
            User u = st.needUser(q.needInt("userid"));
            String email = q.need("email");
            if (!EMAIL.matcher(email).matches()) throw new Fail(400, "Invalid email address " + email);
            for (User o : st.users) {
                if (o != u && email.equalsIgnoreCase(o.email)) throw new Fail(409, "Email " + email + " is already in use");
            }
            String first = q.need("first_name"), last = q.need("last_name"), phone = q.need("phone_number");
            Part photo = q.parts.get("profile_photo");
            if (photo != null && photo.data.length > 0) {
                if (photo.contentType == null || !photo.contentType.startsWith("image/")) throw new Fail(415, "Profile photo must be an image");
                String name = "profile" + u.id + "_" + st.nextId() + ".jpg";
                st.files.put(name, photo.data);
                u.image_name = name;
            }
            u.email = email;
            u.first_name = first;
            u.last_name = last;
            u.phone_number = phone;
            return Reply.ok("message", "Profile updated successfully", "image_baseurl", st.fileUrl(), "image_name", u.image_name);
        });

        // header user_id -> TrainingRoomResponse counts: assigned and not watched, and watched
        s.on("GET", "/v1/trainingstatus", q -> {
            User u = st.needUser(q.needInt("user_id"));
            return Reply.ok("training_required", required(u).size(), "training_completed", u.trainings_done.size());
        });

        // headers user_id, status "Required" or "Completed" -> required_trainings
        s.on("GET", "/v1/assignedtrainings", q -> {
            User u = st.needUser(q.needInt("user_id"));
            String status = q.need("status");
            List<Integer> ids;
            if ("Required".equalsIgnoreCase(status)) {
                ids = required(u);
            } else if ("Completed".equalsIgnoreCase(status)) {
                ids = new ArrayList<>(u.trainings_done.keySet());
            } else {
                throw new Fail(400, "Unknown training status " + status);
            }
            JsonArray list = new JsonArray();
            for (Training t : st.trainings) if (ids.contains(t.training_id)) list.add(training(st, u, t));
            return Reply.ok("required_trainings", list);
        });

        // header user_id -> training_lib: the whole library, watched ones marked
        s.on("GET", "/v1/listoftrainings", q -> {
            User u = st.needUser(q.needInt("user_id"));
            JsonArray list = new JsonArray();
            for (Training t : st.trainings) list.add(training(st, u, t));
            return Reply.ok("training_lib", list);
        });

        // headers user_id, training_id, count: a video watched to the end completes the training
        s.on("POST", "/v1/addtrainingviewcount", q -> {
            User u = st.needUser(q.needInt("user_id"));
            int id = q.needInt("training_id");
            if (q.needInt("count") < 1) throw new Fail(400, "count must be at least 1");
            Training t = null;
            for (Training c : st.trainings) if (c.training_id == id) t = c;
            if (t == null) throw new Fail(404, "Training " + id + " not found");
            u.trainings_done.putIfAbsent(id, State.today());
            return Reply.ok("message", "Training " + t.training_name + " completed");
        });

        // header crew_id -> CrewMatricsResponse over the last 30 days of the crew's top-level tasks
        s.on("GET", "/v1/crewmetrics", q -> {
            User u = st.needUser(q.needInt("crew_id"));
            String from = LocalDate.now().minusDays(MONTH_DAYS).toString();
            int total = 0, closed = 0, timed = 0, inTime = 0;
            float monthSum = 0, allSum = 0;
            int monthRated = 0, allRated = 0;
            for (Task t : st.tasks) {
                if (t.assigned_to != u.id || t.parent != null || t.status == State.REJECTED) continue;
                if (st.isSupertask(t) && t.status == State.NEW) continue;
                Float r = st.rating(t);
                if (r != null) {
                    allRated++;
                    allSum += r;
                }
                if (t.start_date == null || t.start_date.compareTo(from) < 0 || t.start_date.compareTo(State.today()) > 0) continue;
                total++;
                if (r != null) {
                    monthRated++;
                    monthSum += r;
                }
                if (t.status != State.CLOSED) continue;
                closed++;
                Duration actual = duration(t.field("ActualDuration"));
                if (actual != null && !t.field("Start_timestamp").isEmpty() && !t.field("End_timestamp").isEmpty()) {
                    timed++;
                    Duration planned = Duration.between(LocalTime.parse(t.field("Start_timestamp")), LocalTime.parse(t.field("End_timestamp")));
                    if (actual.compareTo(planned) <= 0) inTime++;
                }
            }
            return Reply.ok("crew_id", u.id,
                    "monthly_task_completion_time_percent", percent(inTime, timed),
                    "monthly_task_completion_value_percent", percent(closed, total),
                    "monthly_performance_rating", round(monthRated == 0 ? 0 : monthSum / monthRated),
                    "productivity_rating", round(allRated == 0 ? 0 : allSum / allRated));
        });

        // headers crew_id, no_of_days -> List<RatedModel>, newest rating first
        s.on("GET", "/v1/crewratedtask", q -> {
            User u = st.needUser(q.needInt("crew_id"));
            String from = LocalDate.now().minusDays(q.needInt("no_of_days")).toString();
            List<Task> rated = new ArrayList<>();
            for (Task t : st.tasks) {
                if (t.assigned_to == u.id && st.rating(t) != null && t.field("Rating_DateTime").compareTo(from) >= 0) rated.add(t);
            }
            rated.sort((a, b) -> b.field("Rating_DateTime").compareTo(a.field("Rating_DateTime")));
            JsonArray list = new JsonArray();
            for (Task t : rated) {
                User by = st.user(num(t.field("Reviewer_id")));
                JsonArray files = new JsonArray(), notes = new JsonArray();
                for (State.Attachment a : t.attachments) files.add(StandInServer.obj("url", st.fileUrl(), "file", a.file, "notes", null));
                for (Journal j : t.journals) {
                    if (by != null && j.user_id == by.id) notes.add(StandInServer.obj("url", null, "file", null, "notes", j.notes));
                }
                list.add(StandInServer.obj("task_id", t.id, "task_name", t.subject, "task_type", t.field("TaskType"),
                        "rating", t.field("Rating"), "rated_by_id", by == null ? null : String.valueOf(by.id),
                        "rated_by_first_name", by == null ? "" : by.first_name, "rated_by_last_name", by == null ? "" : by.last_name,
                        "rated_on", t.field("Rating_DateTime"), "attachments", files, "SVnote", notes));
            }
            return Reply.ok(list);
        });

        // header userid -> DocumentResponce: the user's own documents
        s.on("GET", "/v1/getuserdocument", q -> {
            User u = st.needUser(q.needInt("userid"));
            JsonArray docs = new JsonArray();
            for (JsonObject d : documents(st, "user", u)) {
                docs.add(StandInServer.obj("document_name", CrewRoutes.str(d, "document_name"), "document_path", st.fileUrl() + CrewRoutes.str(d, "file")));
            }
            return Reply.ok("userid", u.id, "documents", docs);
        });

        // header userid -> HelpResponse: the company's documents and the app's own guides
        s.on("GET", "/v1/compayspecificdoc", q -> {
            User u = st.needUser(q.needInt("userid"));
            return Reply.ok("company_specific_documents", helpDocs(st, "company", u), "swipetask_documents", helpDocs(st, "app", u));
        });

        // header userid; body {"feedback":{userid, first_name, last_name, feedback_date, location, note}}
        s.on("POST", "/v1/submitdocfeedback", q -> {
            User u = st.needUser(q.needInt("userid"));
            JsonElement f = q.json().get("feedback");
            if (f == null || !f.isJsonObject()) throw new Fail(400, "Body needs a feedback object");
            JsonObject fb = f.getAsJsonObject().deepCopy();
            for (String key : new String[]{"note", "location"}) {
                if (CrewRoutes.str(fb, key) == null || CrewRoutes.str(fb, key).trim().isEmpty()) throw new Fail(400, "Feedback needs a " + key);
            }
            fb.addProperty("userid", u.id);
            fb.addProperty("received_on", State.now());
            st.feedback.add(fb);
            return Reply.ok("message", "Thank you for your feedback");
        });

        // header crew_id -> SuperTaskStatusResponse: the crew's super tasks by status
        s.on("GET", "/v1/crewsupertaskstats", q -> {
            User u = st.needUser(q.needInt("crew_id"));
            int open = 0, accepted = 0, completed = 0, rejected = 0, all = 0;
            for (Task t : superTasks(st, u)) {
                all++;
                if (t.status == State.NEW) open++;
                else if (t.status == State.ACCEPTED || t.status == State.IN_PROGRESS) accepted++;
                else if (t.status == State.CLOSED) completed++;
                else if (t.status == State.REJECTED) rejected++;
            }
            return Reply.ok("open", open, "accepted", accepted, "completed", completed, "rejected", rejected, "supertask", all);
        });

        // headers crew_id, status "Open", "Accepted" or "Completed" -> List<SuperTaskModel>
        s.on("GET", "/v1/listofcrewsuperstasks", q -> {
            User u = st.needUser(q.needInt("crew_id"));
            String status = q.need("status").toLowerCase();
            if (!status.matches("open|accepted|completed")) throw new Fail(400, "Unknown super task status " + status);
            JsonArray list = new JsonArray();
            for (Task t : superTasks(st, u)) {
                boolean accepted = t.status == State.ACCEPTED || t.status == State.IN_PROGRESS;
                if (status.equals("open") ? t.status != State.NEW : status.equals("accepted") ? !accepted : t.status != State.CLOSED) continue;
                // A started super task is still one the crew accepted; the last change is the acceptance.
                list.add(StandInServer.obj("task_id", t.id, "task_name", t.subject,
                        "task_status", accepted ? "Accepted" : st.refName(st.statuses, t.status),
                        "accepted_on", accepted ? t.updated_on : null,
                        "start_time", t.start_date + " " + t.field("Start_timestamp") + ":00"));
            }
            return Reply.ok(list);
        });

        // header task_id -> SuperTaskDetailResponse: the issue, its journals, author photo, attachments
        s.on("GET", "/v1/taskdetails", q -> {
            Task t = st.needTask(q.needInt("task_id"));
            User author = st.user(t.author);
            JsonArray photo = new JsonArray(), files = new JsonArray();
            if (author != null && author.image_name != null && !author.image_name.isEmpty()) {
                photo.add(StandInServer.obj("url", st.fileUrl(), "filename", author.image_name, "file", author.image_name));
            }
            for (State.Attachment a : t.attachments) files.add(st.attachment(a));
            JsonObject issue = st.issue(t);
            return Reply.ok("issue", issue, "journals", issue.get("journals"), "Author_image", photo, "attachments", files);
        });
    }

    private static List<Task> superTasks(State st, User u) {
        List<Task> out = new ArrayList<>();
        for (Task t : st.tasks) if (t.assigned_to == u.id && st.isSupertask(t)) out.add(t);
        return out;
    }

    /** Assigned trainings not watched yet. */
    private static List<Integer> required(User u) {
        List<Integer> out = new ArrayList<>();
        for (int id : u.trainings) if (!u.trainings_done.containsKey(id)) out.add(id);
        return out;
    }

    private static JsonObject training(State st, User u, Training t) {
        return StandInServer.obj("training_id", t.training_id, "training_name", t.training_name,
                "training_url", t.training_url != null ? t.training_url : st.fileUrl(),
                "training_filename", t.training_filename, "isWatched", u.trainings_done.containsKey(t.training_id));
    }

    /** Documents of one kind: "user" ones belong to the given user, the others to everyone. */
    private static List<JsonObject> documents(State st, String kind, User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : st.documents) {
            if (kind.equals(CrewRoutes.str(d, "kind")) && (!"user".equals(kind) || num(CrewRoutes.str(d, "user_id")) == u.id)) out.add(d);
        }
        return out;
    }

    private static JsonArray helpDocs(State st, String kind, User u) {
        JsonArray out = new JsonArray();
        for (JsonObject d : documents(st, kind, u)) {
            out.add(StandInServer.obj("document_name", CrewRoutes.str(d, "document_name"), "document_dir", st.fileUrl() + CrewRoutes.str(d, "file")));
        }
        return out;
    }

    private static Duration duration(String hms) {
        try {
            return hms.isEmpty() ? null : Duration.between(LocalTime.MIN, LocalTime.parse(hms));
        } catch (Exception e) {
            return null;
        }
    }

    private static float percent(int part, int whole) {
        return whole == 0 ? 0 : round(100f * part / whole);
    }

    private static float round(float v) {
        return Math.round(v * 100) / 100f;
    }

    private static int num(String v) {
        try {
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
