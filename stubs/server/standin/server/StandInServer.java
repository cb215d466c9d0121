/*
 * Stand-in for the app's REST server, which can't be had. It keeps real state in memory (State,
 * seeded from standin/seed.json with dates relative to today), answers each call from that state
 * and changes it as the real server would. Every reply is JSON, but for GET /files/<name>, which
 * answers the bytes State.files holds under that name (uploads, photos, the seed's placeholders).
 *
 * How to use and extend it:
 * - StandInServer.start(0) binds a free port on 127.0.0.1 with a fresh State and returns the port;
 *   stop() ends it; main(args) runs it standalone (port from args[0], default 8080).
 * - Routes: s.on("POST", "/v1/login", q -> ...). A handler gets a Req (headers case-insensitive,
 *   query params, JSON body, multipart parts with files) and returns a Reply (status + JSON).
 *   throw new Fail(status, "message") gives the error body {"message": "..."}.
 * - Route groups live in their own classes with static void register(StandInServer s, State st)
 *   (AuthRoutes, CrewRoutes; later SupervisorRoutes, TeamRoutes, NfcRoutes, PushRoutes), listed in
 *   start(). Handlers run one at a time (one worker thread, synchronized on the State); a test
 *   may read or change StandInServer.currentState() directly, synchronized on it as well.
 * - An unknown path gives 404 JSON. A path under "/api/" falls back to the route without that
 *   prefix, since two calls resolve against a base URL ending in "/api/".
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static StandInServer current;

    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService worker;
    private State state;
    private boolean log;

    public interface Handler {
        Reply handle(Req q) throws Exception;
    }

    /** One multipart form part; text parts have no filename. */
    public static class Part {
        public String name, filename, contentType;
        public byte[] data;

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** An incoming call. The app sends most parameters as headers, so header() is the usual read. */
    public static class Req {
        public String method, path;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, Part> parts = new LinkedHashMap<>();
        public JsonElement body;

        public String header(String name) {
            return headers.get(name);
        }

        /** A header, query or form value, or a 400 reply when it is missing. */
        public String need(String name) {
            String v = headers.containsKey(name) ? headers.get(name) : query.get(name);
            if (v == null && parts.containsKey(name)) v = parts.get(name).text();
            if (v == null || v.trim().isEmpty()) throw new Fail(400, "Missing parameter " + name);
            return v.trim();
        }

        public int needInt(String name) {
            try {
                return Integer.parseInt(need(name));
            } catch (NumberFormatException e) {
                throw new Fail(400, "Parameter " + name + " is not a number");
            }
        }

        /** The JSON body as an object ({} when there is none). */
        public JsonObject json() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    public static class Reply {
        public final int status;
        public final JsonElement body;

        public Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(JsonElement body) {
            return new Reply(200, body);
        }

        /** 200 with an object built from key, value pairs. */
        public static Reply ok(Object... kv) {
            return ok(obj(kv));
        }

        public static Reply error(int status, String message) {
            return new Reply(status, obj("message", message));
        }
    }

    /** Thrown by a handler to answer with an error status and {"message": ...}. */
    public static class Fail extends RuntimeException {
        public final int status;

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A JSON object from key, value pairs; values go through Gson (JsonElements stay as they are). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    public void on(String method, String path, Handler handler) {
        // One handler a route: a second registration is a mistake in the route groups.
        if (routes.put(method.toUpperCase() + " " + path, handler) != null) {
            throw new IllegalStateException("route registered twice: " + method + " " + path);
        }
    }

    public State state() {
        return state;
    }

    /** The running server's State, for tests that set up or check data directly. */
    public static State currentState() {
        return current == null ? null : current.state;
    }

    public static synchronized int start(int port) throws Exception {
        stop();
        StandInServer s = new StandInServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        int bound = s.http.getAddress().getPort();
        s.state = State.fromSeed("http://127.0.0.1:" + bound);
        AuthRoutes.register(s, s.state);
        CrewRoutes.register(s, s.state);
        CrewExtraRoutes.register(s, s.state);
        PushRoutes.register(s, s.state);
        SupervisorRoutes.register(s, s.state);
        QiRoutes.register(s, s.state);
        TeamRoutes.register(s, s.state);
        NfcRoutes.register(s, s.state);
        s.http.createContext("/", s::serve);
        s.http.createContext("/files/", s::serveFile);
        s.worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.worker);
        s.http.start();
        current = s;
        return bound;
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current.worker.shutdownNow();
            current = null;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        current.log = true;
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/");
    }

    private void serve(HttpExchange ex) {
        Reply reply;
        Req q = new Req();
        try {
            q.method = ex.getRequestMethod().toUpperCase();
            q.path = ex.getRequestURI().getPath();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) q.headers.put(h.getKey(), h.getValue().get(0));
            }
            parseForm(ex.getRequestURI().getRawQuery(), q.query);
            readBody(q, readAll(ex.getRequestBody()));
            Handler h = routes.get(q.method + " " + q.path);
            if (h == null && q.path.startsWith("/api/")) h = routes.get(q.method + " " + q.path.substring(4));
            if (h == null) {
                reply = Reply.error(404, "No such endpoint: " + q.method + " " + q.path);
            } else {
                synchronized (state) {
                    reply = h.handle(q);
                }
            }
        } catch (Fail f) {
            reply = Reply.error(f.status, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "Server error: " + e);
        }
        if (log) System.out.println(q.method + " " + q.path + " " + q.headers + " -> " + reply.status);
        sendJson(ex, reply);
    }

    /** GET /files/<name>: the bytes held under that name, typed by its extension; 404 JSON when none. */
    private void serveFile(HttpExchange ex) {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] data;
        synchronized (state) {
            data = ex.getRequestMethod().equalsIgnoreCase("GET") ? state.files.get(name) : null;
        }
        if (log) System.out.println(ex.getRequestMethod() + " /files/" + name + " -> " + (data == null ? 404 : 200));
        if (data == null) {
            sendJson(ex, Reply.error(404, "No such file: " + name));
        } else {
            String type = URLConnection.guessContentTypeFromName(name);
            send(ex, 200, type == null ? "application/octet-stream" : type, data);
        }
    }

    private static void sendJson(HttpExchange ex, Reply reply) {
        send(ex, reply.status, "application/json; charset=utf-8", GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    public static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) throws Exception {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** JSON, urlencoded form or multipart, whatever the body is; a bodiless call keeps body null. */
    private static void readBody(Req q, byte[] data) throws Exception {
        if (data.length == 0) return;
        String type = q.headers.getOrDefault("Content-Type", "").toLowerCase();
        Matcher b = BOUNDARY.matcher(q.headers.getOrDefault("Content-Type", ""));
        if (type.startsWith("multipart/") && b.find()) {
            // ISO-8859-1 maps bytes one to one, so binary file parts survive the split.
            String all = new String(data, StandardCharsets.ISO_8859_1);
            for (String chunk : all.split("--" + Pattern.quote(b.group(1)))) {
                int split = chunk.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = chunk.substring(0, split);
                String content = chunk.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Part p = new Part();
                Matcher m = DISPOSITION_NAME.matcher(head);
                if (!m.find()) continue;
                p.name = m.group(1);
                Matcher f = DISPOSITION_FILE.matcher(head);
                p.filename = f.find() ? f.group(1) : null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) p.contentType = line.substring(13).trim();
                }
                p.data = content.getBytes(StandardCharsets.ISO_8859_1);
                q.parts.put(p.name, p);
            }
            return;
        }
        String text = new String(data, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                q.body = new JsonParser().parse(text);
            } catch (JsonParseException e) {
                throw new Fail(400, "Body is not valid JSON");
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            parseForm(text, q.query);
        }
    }
}
