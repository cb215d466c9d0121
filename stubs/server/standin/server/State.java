/*
 * Stand-in server state: everything the real server would keep in its database, in memory.
 * Gson fills the public fields straight from standin/seed.json (the field names are the seed's
 * keys); fromSeed first turns relative dates ("+0d", "-1d 15:30") into real ones, then init()
 * hashes the plain seed passwords and puts custom-field names in their defined spelling.
 * Tasks are Redmine-like issues; issue() renders one in the JSON shape the app reads.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.server.StandInServer.Fail;

public class State {

    public static final int NEW = 1, IN_PROGRESS = 2, CLOSED = 5, ACCEPTED = 10, REJECTED = 11;

    public Org org;
    public List<User> users = new ArrayList<>();
    public List<Team> teams = new ArrayList<>();
    public List<Ref> statuses = new ArrayList<>(), projects = new ArrayList<>(), trackers = new ArrayList<>(),
            priorities = new ArrayList<>(), issue_categories = new ArrayList<>();
    /** Custom field definitions; every issue carries all of them, "" when unset, as Redmine does. */
    public List<Ref> custom_fields = new ArrayList<>();
    public List<Location> locations = new ArrayList<>();
    public List<Training> trainings = new ArrayList<>();
    public List<Task> tasks = new ArrayList<>();
    /** Supervisor end-of-shift notes ({crew_id, sv_id, note, note_date}); the shift end reply shows the latest. */
    public List<JsonObject> sv_notes = new ArrayList<>();
    /** Quality inspections (QiRoutes.Qi), each with the tasks it rates; seed key "qis". */
    public List<QiRoutes.Qi> qis = new ArrayList<>();

    /** Uploaded files by name (images from /v1/updateissue, profile photos). */
    public transient Map<String, byte[]> files = new HashMap<>();
    /** "http://127.0.0.1:port"; file addresses are baseUrl + "/files/" + name. */
    public transient String baseUrl;
    private transient int lastId;
    /** Documents ({kind "user" with user_id, "company" or "app"; document_name; file}) and help feedback. */
    public List<JsonObject> documents = new ArrayList<>(), feedback = new ArrayList<>();

    public static class Org {
        public int id;
        public long group_id;
        public String code, name;
    }

    public static class Ref {
        public int id;
        public String name;
    }

    public static class User {
        public int id, team_id, task_time_interval_min = 15;
        /** Plain text in the seed, md5 hex once loaded (what the app sends). */
        public String username, password;
        public String first_name, last_name, email, phone_number, job_title, language = "en", image_name = "";
        public String user_type = "crew", nfc_status = "DISABLED";
        /** Planned shift, "HH:mm:ss". */
        public String shift_start = "08:00:00", shift_end = "16:00:00";
        public float ranking;
        /** Assigned training ids, and the ones watched, with the date watched. */
        public List<Integer> trainings = new ArrayList<>();
        public Map<Integer, String> trainings_done = new LinkedHashMap<>();
        /** Session and today's shift ("HH:mm:ss"); null when none. */
        public String device_id, fcm_token, actual_shift_start, actual_shift_end, reset_requested;

        public String name() {
            return first_name + " " + last_name;
        }

        public boolean isCrew() {
            return "crew".equalsIgnoreCase(user_type);
        }
    }

    public static class Team {
        public int id, sv_id;
        public String name, branch_name;
    }

    public static class Location {
        public int id;
        public String name, description = "", tag_id;
        /** Who bound the tag and when (POST /v1/bindlocationnfc). */
        public int tagged_by;
        public String tagged_on;
    }

    public static class Training {
        public int training_id;
        public String training_name, training_url, training_filename;
    }

    public static class Journal {
        public int id, user_id;
        public String notes, created_on;
    }

    public static class Attachment {
        public int id, author;
        public String file, content_type = "image/jpeg", created_on;
    }

    public static class Task {
        public int id, project = 1, tracker = 1, status = NEW, priority = 2, assigned_to, author, issue_log;
        public Integer parent;
        public String subject, description = "", start_date, due_date, created_on, updated_on;
        public double estimated_hours;
        /** Custom field values by their defined name; the seed may spell names in any case. */
        public Map<String, String> fields = new LinkedHashMap<>();
        public List<Journal> journals = new ArrayList<>();
        public List<Attachment> attachments = new ArrayList<>();
        /** NFC crew reports per issue category ({category_id, Priority, note}). */
        public List<JsonObject> request_log = new ArrayList<>();
        /** When the crew accepted a super task ("yyyy-MM-dd HH:mm:ss"); cleared when it is reassigned. */
        public String accepted_on;
        /** The supervisor who last set reassigned_to_sv, i.e. handed the task over; null when none. */
        public Integer reassigned_by;

        public String field(String name) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue() == null ? "" : e.getValue();
            }
            return "";
        }
    }

    // ---- loading ----

    private static final Pattern RELATIVE = Pattern.compile("([+-]\\d+)d(?: (\\d\\d:\\d\\d(?::\\d\\d)?))?");

    /** A fresh State from the seed: the classpath resource, or the source tree when run by hand. */
    public static State fromSeed(String baseUrl) throws Exception {
        String text = new String(resource("seed.json"), StandardCharsets.UTF_8);
        JsonElement tree = resolveDates(new JsonParser().parse(text));
        State st = StandInServer.GSON.fromJson(tree, State.class);
        st.baseUrl = baseUrl;
        st.init();
        st.holdSeedFiles();
        return st;
    }

    /** A file under standin/: the classpath resource, or the source tree when run by hand. */
    private static byte[] resource(String name) throws Exception {
        try (InputStream in = State.class.getResourceAsStream("/standin/" + name)) {
            return in != null ? StandInServer.readAll(in) : Files.readAllBytes(Paths.get("stubs/resources/standin/" + name));
        }
    }

    /** Replaces every string "+Nd" / "-Nd HH:mm" in the tree by today's date plus N days (and the time). */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(resolveDates(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                String d = LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString();
                return new JsonPrimitive(m.group(2) == null ? d : d + " " + m.group(2));
            }
        }
        return e;
    }

    private void init() {
        for (User u : users) {
            u.password = md5(u.password);
            lastId = Math.max(lastId, u.id);
        }
        for (Task t : tasks) {
            Map<String, String> named = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : t.fields.entrySet()) {
                Ref def = fieldDef(0, e.getKey());
                if (def == null) throw new IllegalStateException("seed: unknown custom field " + e.getKey());
                named.put(def.name, e.getValue());
            }
            t.fields = named;
            // The location name follows the location id unless the seed gives one.
            Location l = location(t.field("location_id"));
            if (l != null && t.field("Location").isEmpty()) setField(t, 0, "Location", l.name);
            if (t.created_on == null) t.created_on = t.start_date + " 00:00:00";
            if (t.updated_on == null) t.updated_on = t.created_on;
            if (t.due_date == null) t.due_date = t.start_date;
            lastId = Math.max(lastId, t.id);
        }
    }

    /**
     * Holds every file name the seed gives as a plain placeholder, so its address answers: a small
     * picture of one solid colour each, a one-line PDF, and one tiny MP4 (standin/placeholder.mp4)
     * for every video.
     */
    private void holdSeedFiles() throws Exception {
        List<String> names = new ArrayList<>();
        for (User u : users) names.add(u.image_name);
        for (Training t : trainings) names.add(t.training_filename);
        for (JsonObject d : documents) names.add(d.get("file").getAsString());
        for (Task t : tasks) {
            names.add(t.field("Training Video"));
            for (Attachment a : t.attachments) names.add(a.file);
        }
        byte[] clip = resource("placeholder.mp4");
        for (String name : names) {
            if (name == null || name.isEmpty() || name.contains("://")) continue;
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if (ext.equals("pdf")) {
                files.put(name, pdf(Collections.singletonList(name)));
            } else if (ext.equals("mp4")) {
                files.put(name, clip);
            } else {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 256f, 0.5f, 0.8f));
                g.fillRect(0, 0, 64, 64);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, ext.equals("png") ? "png" : "jpg", out);
                files.put(name, out.toByteArray());
            }
        }
    }

    /** A new id for any record (tasks, journals, attachments): one counter keeps them distinct. */
    public int nextId() {
        return ++lastId;
    }

    // ---- lookups ----

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User needUser(int id) {
        User u = user(id);
        if (u == null) throw new Fail(404, "User " + id + " not found");
        return u;
    }

    public Team team(int id) {
        for (Team t : teams) if (t.id == id) return t;
        return null;
    }

    /** The supervisor of a crew member's team, or null. */
    public User supervisorOf(User crew) {
        Team t = team(crew.team_id);
        return t == null ? null : user(t.sv_id);
    }

    public Task task(int id) {
        for (Task t : tasks) if (t.id == id) return t;
        return null;
    }

    public Task needTask(int id) {
        Task t = task(id);
        if (t == null) throw new Fail(404, "Issue " + id + " not found");
        return t;
    }

    public Location location(String id) {
        for (Location l : locations) if (String.valueOf(l.id).equals(id)) return l;
        return null;
    }

    public String refName(List<Ref> list, int id) {
        for (Ref r : list) if (r.id == id) return r.name;
        return "";
    }

    /** A custom field definition by id, or else by name (any case). */
    public Ref fieldDef(long id, String name) {
        for (Ref r : custom_fields) if (id != 0 && r.id == id) return r;
        for (Ref r : custom_fields) if (name != null && r.name.equalsIgnoreCase(name.trim())) return r;
        return null;
    }

    /** Sets a custom field found by id or name; false when no such field is defined. */
    public boolean setField(Task t, long id, String name, String value) {
        Ref def = fieldDef(id, name);
        if (def == null) return false;
        t.fields.put(def.name, value == null ? "" : value);
        return true;
    }

    public boolean isSupertask(Task t) {
        return "supertask".equalsIgnoreCase(t.field("TaskType"));
    }

    /** The rating a supervisor gave, or null when the task is not rated. */
    public Float rating(Task t) {
        try {
            return t.field("Rating").isEmpty() ? null : Float.parseFloat(t.field("Rating"));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The user's tasks for today in planned order: rejected ones and super tasks not yet accepted
     * stay off the list.
     */
    public List<Task> tasksToday(User u) {
        List<Task> out = new ArrayList<>();
        for (Task t : tasks) {
            if (t.assigned_to != u.id || !today().equals(t.start_date) || t.status == REJECTED) continue;
            if (isSupertask(t) && t.status == NEW) continue;
            out.add(t);
        }
        out.sort(Comparator.comparing((Task t) -> t.field("Start_timestamp")).thenComparingInt(t -> t.id));
        return out;
    }

    // ---- rendering ----

    public JsonObject ref(int id, String name) {
        return StandInServer.obj("id", id, "name", name);
    }

    public JsonObject userRef(int id) {
        User u = user(id);
        return ref(id, u == null ? "" : u.name());
    }

    public String fileUrl() {
        return baseUrl + "/files/";
    }

    /** An issue as the app reads it (TaskDetailModel). */
    public JsonObject issue(Task t) {
        JsonObject o = StandInServer.obj("id", t.id,
                "project", ref(t.project, refName(projects, t.project)),
                "tracker", ref(t.tracker, refName(trackers, t.tracker)),
                "status", ref(t.status, refName(statuses, t.status)),
                "priority", ref(t.priority, refName(priorities, t.priority)),
                "author", userRef(t.author),
                "assigned_to", userRef(t.assigned_to));
        if (t.parent != null) o.add("parent", StandInServer.obj("id", t.parent));
        o.addProperty("subject", t.subject);
        o.addProperty("description", t.description);
        o.addProperty("start_date", t.start_date);
        o.addProperty("due_date", t.due_date);
        o.addProperty("done_ratio", t.status == CLOSED ? 100 : 0);
        o.addProperty("estimated_hours", t.estimated_hours);
        JsonArray cf = new JsonArray();
        for (Ref def : custom_fields) {
            String v = t.field(def.name);
            // A training video or picture the seed names by file is given as this server's address.
            if (def.name.equals("Training Video") && !v.isEmpty() && !v.contains("://")) v = fileUrl() + v;
            cf.add(StandInServer.obj("id", def.id, "name", def.name, "value", v));
        }
        o.add("custom_fields", cf);
        JsonArray js = new JsonArray();
        for (Journal j : t.journals) {
            js.add(StandInServer.obj("id", j.id, "user", userRef(j.user_id), "notes", j.notes, "created_on", j.created_on));
        }
        o.add("journals", js);
        JsonArray as = new JsonArray();
        for (Attachment a : t.attachments) as.add(attachment(a));
        o.add("attachments", as);
        o.addProperty("created_on", t.created_on);
        o.addProperty("updated_on", t.updated_on);
        return o;
    }

    public JsonObject attachment(Attachment a) {
        return StandInServer.obj("id", a.id, "url", fileUrl(), "file", a.file, "filename", a.file,
                "content_type", a.content_type, "created_on", a.created_on);
    }

    public JsonArray categories() {
        JsonArray a = new JsonArray();
        for (Ref r : issue_categories) a.add(ref(r.id, r.name));
        return a;
    }

    // ---- changes ----

    public void addNote(Task t, int userId, String notes) {
        Journal j = new Journal();
        j.id = nextId();
        j.user_id = userId;
        j.notes = notes;
        j.created_on = now();
        t.journals.add(j);
    }

    /** Stores a base64 image (Android's encoder wraps lines, so the MIME decoder) as the task's attachment. */
    public Attachment addImage(Task t, int userId, String base64) {
        Attachment a = new Attachment();
        try {
            a.id = nextId();
            files.put(a.file = "task" + t.id + "_" + a.id + ".jpg", Base64.getMimeDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "Image of issue " + t.id + " is not valid base64");
        }
        a.author = userId;
        a.created_on = now();
        t.attachments.add(a);
        return a;
    }

    /** A one-page PDF showing the lines of text (the QI report, the seed's documents). */
    public static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 16 TL");
        for (String l : lines) text.append(" (").append(l.replaceAll("[\\\\()]", "\\\\$0")).append(") ' ");
        text.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(pdf.length() - xref.length()).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- time and hashing ----

    public static String today() {
        return LocalDate.now().toString();
    }

    public static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Checks and normalises an "HH:mm:ss" (or "HH:mm") time of day; 400 when it is not one. */
    public static String timeOfDay(String value) {
        try {
            return LocalTime.parse(value).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        } catch (Exception e) {
            throw new Fail(400, "Not a time (HH:mm:ss): " + value);
        }
    }

    /** Lower-case hex MD5, as the app hashes passwords. */
    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
