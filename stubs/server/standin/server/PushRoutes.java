/*
 * Stand-in server: the calls behind the push dialogs. A super task's detail (accept, reject and
 * reassign dialogs, the auto-reject), the supervisor's crew list (reassign), a crew member's parent
 * tasks of today and the supervisor's end-of-shift note (shift-end review). Accept, reject and
 * reassign themselves go through CrewRoutes' /v1/updateissue.
 */
package standin.server;

import com.google.gson.JsonObject;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Reply;

public class PushRoutes {

    public static void register(StandInServer s, State st) {
        // /v1/taskdetails is in CrewExtraRoutes; /v1/crewlist and /v1/getparenttaskscrew in SupervisorRoutes.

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
}
