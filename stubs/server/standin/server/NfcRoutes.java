/*
 * Stand-in server: NFC. The organisation's locations, binding a tag to a location, a location's
 * details and the ad-hoc task a crew member creates on the spot. One id space: a location's id is
 * the text written on its tag and the value of its tasks' location_id custom field.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Reply;
import standin.server.State.Location;
import standin.server.State.Task;
import standin.server.State.User;

public class NfcRoutes {

    public static void register(StandInServer s, State st) {
        // header userid -> NFCResponseModel {locations:[{id, name}]}, bound or not (a tag may be re-bound)
        s.on("GET", "/v1/getlistoflocations", q -> {
            st.needUser(q.needInt("userid"));
            JsonArray list = new JsonArray();
            for (Location l : st.locations) list.add(StandInServer.obj("id", l.id, "name", l.name, "tag_id", l.tag_id));
            return Reply.ok("locations", list, "message", list.size() + " locations");
        });

        // headers userid, tag_id (hex), location_id, status TAGGED: the tag now stands for that location
        s.on("POST", "/v1/bindlocationnfc", q -> {
            User by = st.needUser(q.needInt("userid"));
            if (!"TAGGED".equals(q.need("status"))) throw new Fail(400, "Unknown status " + q.need("status"));
            Location l = needLocation(st, q.need("location_id"));
            String tag = q.need("tag_id").toUpperCase();
            // A tag stands for one location: binding it here frees it elsewhere.
            for (Location o : st.locations) if (tag.equals(o.tag_id)) o.tag_id = null;
            l.tag_id = tag;
            l.tagged_by = by.id;
            l.tagged_on = State.now();
            return Reply.ok("user_id", by.id, "message", "Tag " + tag + " bound to " + l.name);
        });

        // headers location_id (the tag's text), org_id -> NFCTaskData {id, name, description}
        s.on("GET", "/v1/location-details", q -> {
            if (q.needInt("org_id") != st.org.id) throw new Fail(404, "Unknown organisation " + q.need("org_id"));
            Location l = needLocation(st, q.need("location_id"));
            return Reply.ok("id", l.id, "name", l.name, "description", l.description);
        });

        // header userid; body NFCIssueTask {actualStart_Time "HH:mm", assigned_to_id, description,
        // location_id} -> {message: the created issue}, started now and listed with today's tasks
        s.on("POST", "/v1/create-task-on-redmine", q -> {
            User by = st.needUser(q.needInt("userid"));
            JsonObject b = q.json();
            User crew = st.needUser(CrewRoutes.num(b, "assigned_to_id"));
            Location l = needLocation(st, CrewRoutes.str(b, "location_id"));
            String start = State.timeOfDay(String.valueOf(CrewRoutes.str(b, "actualStart_Time"))).substring(0, 5);
            Task t = new Task();
            t.id = st.nextId();
            t.status = State.IN_PROGRESS;
            t.assigned_to = crew.id;
            t.author = by.id;
            t.subject = l.name;
            String d = CrewRoutes.str(b, "description");
            t.description = d == null || d.trim().isEmpty() ? l.description : d;
            t.start_date = t.due_date = State.today();
            t.created_on = t.updated_on = State.now();
            // Not one of the types the app tells apart (Periodic, Supertask, reassigned).
            st.setField(t, 0, "TaskType", "Adhoc");
            // Planned as it starts, with no set length: the app files a task by its planned start.
            st.setField(t, 0, "Start_timestamp", start);
            st.setField(t, 0, "End_timestamp", start);
            st.setField(t, 0, "ActualStart_Timestamp", start);
            st.setField(t, 0, "location_id", String.valueOf(l.id));
            st.setField(t, 0, "Location", l.name);
            st.tasks.add(t);
            return Reply.ok("message", st.issue(t));
        });
    }

    /** The location a tag's text or a location_id names, or 404. */
    static Location needLocation(State st, String id) {
        Location l = st.location(id == null ? null : id.trim());
        if (l == null) throw new Fail(404, "Location " + id + " not found");
        return l;
    }
}
