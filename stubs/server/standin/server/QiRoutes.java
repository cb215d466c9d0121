/*
 * Stand-in server: quality inspections (QI). A supervisor's QI is Available until it is
 * completed: /v1/qiform starts it with the client's inspector and the place (again if repeated),
 * /v1/updateqitask scores its tasks (notes and photos kept per task), and /v1/qicompletionsign,
 * once every task is scored, stores both signatures, writes the PDF report and makes it Completed.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Part;
import standin.server.StandInServer.Reply;
import standin.server.State.Attachment;
import standin.server.State.User;

import static standin.server.CrewRoutes.num;
import static standin.server.CrewRoutes.objects;
import static standin.server.CrewRoutes.str;
import static standin.server.StandInServer.obj;

/**
 * Keeps each quality inspection as a Qi holding its QiTask rows in State.qis, and every route
 * looks up only the QIs whose sv_id matches the calling supervisor. Calls must come in order:
 * /v1/qiform sets client_name, and both rating and signing answer 409 until it is set.
 * /v1/updateqitask checks every issue in the body before applying any of them, queuing each change
 * as a Runnable, so one bad issue leaves all tasks unchanged. Completion needs a score on every
 * task and two non-empty signature parts; it then stores the images and the PDF in State.files.
 * register also rebuilds the report of each QI that is already Completed when the server starts.
 */
public class QiRoutes {

    public static class Qi {
        public int qi_id, sv_id;
        public String qi_name, status = "Available", client_name, location, done_on, completed_on, report_name, sv_sign, client_sign;
        public List<QiTask> tasks = new ArrayList<>();
    }

    public static class QiTask {
        public int task_id, project_id = 1;
        public String task_name, task_area, task_location, start_time, task_expected_rating, notes;
        /** The score given ("3.5"); null until the task is rated. */
        public String score;
        public List<Attachment> attachments = new ArrayList<>();
    }

    public static void register(StandInServer s, State st) {
        for (Qi qi : st.qis) if (completed(qi)) report(st, qi);

        // header sv_id -> CompleteTaskResponce with the QI counts
        s.on("GET", "/v1/allqis", q -> {
            User sv = SupervisorRoutes.supervisor(st, q);
            int available = 0, done = 0;
            for (Qi qi : st.qis) {
                if (qi.sv_id != sv.id) continue;
                if (completed(qi)) done++;
                else available++;
            }
            return Reply.ok("sv_id", sv.id, "available_qi_count", available, "completed_qi_count", done);
        });

        // headers sv_id, qi_status (Available or Completed) -> QIListResponse {qi_list}
        s.on("GET", "/v1/getqilist", q -> {
            User sv = SupervisorRoutes.supervisor(st, q);
            String status = q.need("qi_status");
            if (!status.equalsIgnoreCase("Available") && !status.equalsIgnoreCase("Completed")) {
                throw new Fail(400, "Unknown qi_status " + status);
            }
            JsonArray a = new JsonArray();
            for (Qi qi : st.qis) {
                if (qi.sv_id != sv.id || !qi.status.equalsIgnoreCase(status)) continue;
                a.add(obj("qi_id", qi.qi_id, "qi_name", qi.qi_name, "completed_on", qi.completed_on,
                        "report_url", completed(qi) ? st.fileUrl() : "", "qi_report_name", completed(qi) ? qi.report_name : ""));
            }
            return Reply.ok("qi_list", a);
        });

        // headers sv_id, qi_id -> QIListResponse {qi_tasks}
        s.on("GET", "/v1/getqitasks", q -> {
            Qi qi = own(st, SupervisorRoutes.supervisor(st, q), q.needInt("qi_id"));
            JsonArray a = new JsonArray();
            for (QiTask t : qi.tasks) {
                a.add(obj("task_id", t.task_id, "task_name", t.task_name, "task_area", t.task_area,
                        "task_location", t.task_location, "project_id", t.project_id, "start_time", t.start_time,
                        "qi_custom_field_id", st.fieldDef(0, "QI_ID").id,
                        "qi_actual_score_custom_field_id", st.fieldDef(0, "QI_actual_score").id,
                        "task_expected_rating", t.task_expected_rating));
            }
            return Reply.ok("qi_tasks", a);
        });

        // headers sv_id, qi_id -> QIListResponse {completed_tasks}: the scored tasks with their photos
        s.on("GET", "/v1/getcompletedqitasks", q -> {
            Qi qi = own(st, SupervisorRoutes.supervisor(st, q), q.needInt("qi_id"));
            JsonArray a = new JsonArray();
            for (QiTask t : qi.tasks) {
                if (t.score == null) continue;
                JsonArray photos = new JsonArray();
                for (Attachment p : t.attachments) photos.add(st.attachment(p));
                a.add(obj("task_id", t.task_id, "task_name", t.task_name, "start_time", t.start_time, "attachments", photos));
            }
            return Reply.ok("completed_tasks", a);
        });

        // headers sv_id, qi_id; body {"qi_details":{done_on, client_name, location}}: starts the QI
        s.on("POST", "/v1/qiform", q -> {
            Qi qi = open(own(st, SupervisorRoutes.supervisor(st, q), q.needInt("qi_id")));
            JsonElement d = q.json().get("qi_details");
            JsonObject details = d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
            for (String key : new String[]{"client_name", "location"}) {
                if (str(details, key) == null || str(details, key).trim().isEmpty()) throw new Fail(400, "Missing " + key);
            }
            qi.client_name = str(details, "client_name").trim();
            qi.location = str(details, "location").trim();
            qi.done_on = str(details, "done_on") == null ? State.now() : str(details, "done_on");
            return Reply.ok("message", "Quality inspection started");
        });

        // header sv_id; body {"issues":[{id, notes, custom_fields:[QI_ID, QI_actual_score], images}]}
        s.on("POST", "/v1/updateqitask", q -> {
            User sv = SupervisorRoutes.supervisor(st, q);
            List<Runnable> changes = new ArrayList<>();
            for (JsonObject i : objects(q.json(), "issues")) {
                QiTask task = null;
                Qi qi = null;
                for (Qi k : st.qis) {
                    for (QiTask t : k.tasks) {
                        if (k.sv_id == sv.id && t.task_id == num(i, "id")) {
                            qi = k;
                            task = t;
                        }
                    }
                }
                if (task == null) throw new Fail(404, "QI task " + num(i, "id") + " not found");
                if (open(qi).client_name == null) throw new Fail(409, "Start the inspection before rating its tasks");
                String qiId = null, score = null;
                for (JsonObject f : objects(i, "custom_fields")) {
                    State.Ref def = st.fieldDef(num(f, "id"), str(f, "name"));
                    String name = def == null ? "" : def.name;
                    if (name.equals("QI_ID")) qiId = str(f, "value");
                    if (name.equals("QI_actual_score")) score = str(f, "value");
                }
                if (!String.valueOf(qi.qi_id).equals(qiId)) throw new Fail(422, "Task " + task.task_id + " is not part of QI " + qiId);
                float value;
                try {
                    value = Float.parseFloat(score);
                } catch (Exception e) {
                    throw new Fail(422, "QI_actual_score is not a number");
                }
                if (value <= 0 || value > 5) throw new Fail(422, "The score must be above 0 and at most 5");
                List<byte[]> images = new ArrayList<>();
                for (JsonObject img : objects(i, "images")) {
                    try {
                        String image = str(img, "image");
                        if (image != null && !image.isEmpty()) images.add(Base64.getMimeDecoder().decode(image));
                    } catch (IllegalArgumentException e) {
                        throw new Fail(400, "Image of QI task " + task.task_id + " is not valid base64");
                    }
                }
                final QiTask rated = task;
                final Qi of = qi;
                changes.add(() -> {
                    rated.score = String.valueOf(value);
                    rated.notes = str(i, "notes");
                    for (byte[] data : images) rated.attachments.add(file(st, sv, "qi" + of.qi_id + "_task" + rated.task_id, ".jpg", data));
                });
            }
            if (changes.isEmpty()) throw new Fail(400, "Body needs an issues list");
            for (Runnable r : changes) r.run();
            return Reply.ok("message", "QI task rated successfully");
        });

        // header userid; multipart sv_sign, client_sign (images), qi_id: completes the QI
        s.on("POST", "/v1/qicompletionsign", q -> {
            User sv = st.needUser(q.needInt("userid"));
            Qi qi = open(own(st, sv, q.needInt("qi_id")));
            if (qi.client_name == null) throw new Fail(409, "Start the inspection before signing it");
            for (QiTask t : qi.tasks) if (t.score == null) throw new Fail(409, "Rate every task before signing: " + t.task_name);
            Part svSign = q.parts.get("sv_sign"), clientSign = q.parts.get("client_sign");
            if (svSign == null || svSign.data.length == 0) throw new Fail(400, "The supervisor's signature is missing");
            if (clientSign == null || clientSign.data.length == 0) throw new Fail(400, "The client's signature is missing");
            qi.sv_sign = file(st, sv, "qi" + qi.qi_id + "_sv_sign", ".png", svSign.data).file;
            qi.client_sign = file(st, sv, "qi" + qi.qi_id + "_client_sign", ".png", clientSign.data).file;
            qi.status = "Completed";
            qi.completed_on = State.now();
            report(st, qi);
            return Reply.ok("message", "Quality inspection completed");
        });
    }

    private static boolean completed(Qi qi) {
        return "Completed".equalsIgnoreCase(qi.status);
    }

    private static Qi own(State st, User sv, int id) {
        for (Qi qi : st.qis) if (qi.qi_id == id && qi.sv_id == sv.id) return qi;
        throw new Fail(404, "QI " + id + " not found");
    }

    private static Qi open(Qi qi) {
        if (completed(qi)) throw new Fail(409, "QI " + qi.qi_id + " is already completed");
        return qi;
    }

    /** Stores an uploaded file as an attachment of the supervisor's. */
    private static Attachment file(State st, User sv, String prefix, String ext, byte[] data) {
        Attachment a = new Attachment();
        a.id = st.nextId();
        a.file = prefix + "_" + a.id + ext;
        a.content_type = ext.equals(".png") ? "image/png" : "image/jpeg";
        a.author = sv.id;
        a.created_on = State.now();
        st.files.put(a.file, data);
        return a;
    }

    /** Writes the QI's report, a one-page PDF listing the inspection and each task's score. */
    private static void report(State st, Qi qi) {
        List<String> lines = new ArrayList<>();
        lines.add("Quality inspection: " + qi.qi_name);
        lines.add("Client inspector: " + qi.client_name + ", " + qi.location);
        lines.add("Done on " + qi.done_on + ", completed on " + qi.completed_on);
        for (QiTask t : qi.tasks) {
            lines.add(t.task_name + ": " + t.score + " of 5 (expected " + t.task_expected_rating + ")"
                    + (t.notes == null ? "" : " - " + t.notes));
        }
        qi.report_name = "QI_" + qi.qi_id + "_report.pdf";
        st.files.put(qi.report_name, State.pdf(lines));
    }
}
