/*
 * Stand-in server: sign-in, sign-out and passwords. A session is the device_id recorded at login;
 * a login from another device gets 409 until that user signs out.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Reply;
import standin.server.State.Team;
import standin.server.State.User;

/**
 * Registers four handlers on s that read request headers and change the User records in st in
 * place, so later requests see the new device, token or password. Login matches both the username
 * and the md5 hex password without regard to case, and a password reset stores the new hash
 * lowercased. For a supervisor, login() counts the crew users in each team that supervisor leads.
 */
public class AuthRoutes {

    public static void register(StandInServer s, State st) {
        // headers username, password (md5 hex), device_id, FCMtoken -> LoginResponse
        s.on("POST", "/v1/login", q -> {
            String name = q.need("username"), device = q.need("device_id");
            User u = null;
            for (User c : st.users) if (c.username.equalsIgnoreCase(name)) u = c;
            if (u == null || !u.password.equalsIgnoreCase(q.need("password"))) {
                throw new Fail(401, "Invalid username or password");
            }
            if (u.device_id != null && !u.device_id.equals(device)) {
                JsonObject busy = StandInServer.obj("user_id", u.id,
                        "message", "You are already logged in on another device");
                return new Reply(409, busy);
            }
            u.device_id = device;
            u.fcm_token = q.header("FCMtoken");
            return Reply.ok(login(st, u));
        });

        // header userid: ends the session, so the next login may come from any device
        s.on("GET", "/v1/signout", q -> {
            User u = st.needUser(q.needInt("userid"));
            u.device_id = null;
            u.fcm_token = null;
            return Reply.ok("message", "Logged out successfully");
        });

        // header email: records a reset request for a known address
        s.on("POST", "/v1/forgotpassword", q -> {
            String email = q.need("email");
            for (User u : st.users) {
                if (email.equalsIgnoreCase(u.email)) {
                    u.reset_requested = State.now();
                    return Reply.ok("message", "A password reset link has been sent to " + u.email);
                }
            }
            throw new Fail(404, "No account is registered with " + email);
        });

        // headers userid, old_password, new_password (both md5 hex)
        s.on("POST", "/v1/resetpassword", q -> {
            User u = st.needUser(q.needInt("userid"));
            if (!u.password.equalsIgnoreCase(q.need("old_password"))) throw new Fail(400, "Old password is incorrect");
            u.password = q.need("new_password").toLowerCase();
            return Reply.ok("message", "Password changed successfully");
        });
    }

    /** Every field LoginActivity reads; crew get their team and supervisor, supervisors their teams. */
    static JsonObject login(State st, User u) {
        JsonObject o = StandInServer.obj("user_id", u.id, "first_name", u.first_name, "last_name", u.last_name,
                "email", u.email, "phone_number", u.phone_number, "job_title", u.job_title, "language", u.language,
                "image_baseurl", st.fileUrl(), "image_name", u.image_name,
                "ref_key", st.org.id + "-" + st.org.code, "group_id", st.org.group_id,
                "profile_type", u.user_type, "role_name", u.isCrew() ? "Crew" : "Supervisor",
                "nfc_status", u.nfc_status, "message", "Login successful");
        if (u.isCrew()) {
            Team t = st.team(u.team_id);
            User sv = st.supervisorOf(u);
            o.addProperty("task_time_interval_min", u.task_time_interval_min);
            o.addProperty("team_id", u.team_id);
            o.addProperty("team_name", t == null ? "" : t.name);
            o.addProperty("sv_id", sv == null ? 0 : sv.id);
            o.addProperty("sv_first_name", sv == null ? "" : sv.first_name);
            o.addProperty("sv_last_name", sv == null ? "" : sv.last_name);
            o.addProperty("ranking", u.ranking);
        } else {
            JsonArray teams = new JsonArray();
            for (Team t : st.teams) {
                if (t.sv_id != u.id) continue;
                int crew = 0;
                for (User c : st.users) if (c.team_id == t.id && c.isCrew()) crew++;
                teams.add(StandInServer.obj("team_id", t.id, "team_name", t.name, "total_count", crew));
            }
            o.add("teams", teams);
        }
        return o;
    }
}
