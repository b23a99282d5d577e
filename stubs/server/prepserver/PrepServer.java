// A stand-in for the app's REST server (the 14 endpoints of RestApi), for runs and tests.
// The real server cannot be had: this one is small, keeps its state in memory, listens on
// 127.0.0.1 only, and computes every reply from what was stored.
package prepserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class PrepServer {
    private static final int TEACHER = 1, STUDENT = 2;
    private static final String APK_PATH = "/apk/prep.apk";
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private static class User {
        String userName, password, name, email;
        Integer role;
        final Set<String> links = new TreeSet<>(); // connected users (teachers of a student, students of a teacher)
    }

    private static class Paper {
        long id, createdAt;
        String name, creator;
        List<String> correct;
        final Map<String, List<String>> answers = new LinkedHashMap<>(); // student user name -> answers
    }

    private static class Session {
        String userName;
        long expires;
    }

    /** An error reply: status and JSON body (null for none). */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonObject body;

        Fail(int code, JsonObject body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<Long, Paper> papers = new HashMap<>();
    private long nextPaperId = 1;
    private final SecureRandom random = new SecureRandom();

    private volatile int tokenLifetime = Integer.getInteger("prep.server.tokenLifetime", 3600);
    private volatile int versionCode = Integer.getInteger("prep.server.versionCode", 1);
    private volatile String versionName = System.getProperty("prep.server.versionName", "1.0");
    private volatile String apkFile = System.getProperty("prep.server.apkFile");
    private volatile Semaphore apkGate;

    private HttpServer server;
    private ExecutorService executor;

    /** Starts a server on 127.0.0.1:port (0 = any free port), settings from the system properties. */
    public static PrepServer start(int port) throws IOException {
        PrepServer s = new PrepServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "prep-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        PrepServer s = start(Integer.getInteger("prep.server.port", 8090));
        System.out.println(s.getBaseUrl());
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /** While a gate is set, each apk download waits for a permit of it. */
    public void setApkGate(Semaphore apkGate) {
        this.apkGate = apkGate;
    }

    public void setTokenLifetime(int seconds) {
        this.tokenLifetime = seconds;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            byte[] raw = ex.getRequestBody().readAllBytes();
            if ("GET".equals(method) && APK_PATH.equals(path)) {
                Semaphore gate = apkGate;
                if (gate != null) gate.acquireUninterruptibly();
                send(ex, 200, "application/vnd.android.package-archive", apkBytes());
                return;
            }
            int code = 200;
            JsonElement result;
            try {
                result = route(method, path, parseForm(ex.getRequestURI().getRawQuery()),
                        new String(raw, StandardCharsets.UTF_8), ex.getRequestHeaders().getFirst("Authorization"));
                // Papers carry whole-second dates and List returns those strictly before `from`: the
                // reply waits for the next second, so a list asked for after it includes the new paper.
                if ("/api/TestPaper/Create".equals(path)) Thread.sleep(1000 - System.currentTimeMillis() % 1000);
            } catch (Fail f) {
                code = f.code;
                result = f.body;
            } catch (Exception e) {
                code = 500;
                result = message(String.valueOf(e));
            }
            send(ex, code, "application/json; charset=utf-8",
                    result == null ? null : result.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (body == null || code == 304) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private byte[] apkBytes() throws IOException {
        String file = apkFile;
        if (file != null && !file.isEmpty()) return Files.readAllBytes(Paths.get(file));
        byte[] b = new byte[40 * 1024];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + versionCode);
        return b;
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    // ---- routing ----

    private synchronized JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        boolean post = "POST".equals(method), get = "GET".equals(method);
        if (post && path.equals("/Token")) return token(parseForm(body));
        if (get && path.equals("/api/App/ApkInfo")) {
            return obj("VersionCode", versionCode, "VersionName", versionName, "Url", getBaseUrl() + APK_PATH.substring(1));
        }
        if (post && path.equals("/api/Account/Register")) return register(json(body));
        if (!path.startsWith("/api/")) throw fail(404, "No resource was found that matches the request URI.");
        Session session = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7).trim()) : null;
        if (session == null || session.expires <= System.currentTimeMillis() || !users.containsKey(session.userName)) {
            throw fail(401, "Authorization has been denied for this request.");
        }
        User me = users.get(session.userName);
        switch ((post ? "POST " : get ? "GET " : method + " ") + path) {
            case "POST /api/Account/ChangePassword": return changePassword(me, json(body));
            case "GET /api/Account/UserProfile": return profile(findUser(q.get("userName")));
            case "POST /api/Account/UserProfile": return updateProfile(me, json(body));
            case "GET /api/Account/Apprentice": return opposites(me);
            case "POST /api/Account/Apprentice": return apprentice(me, findUser(q.get("userName")));
            case "POST /api/Account/Unapprentice": return unapprentice(me, findUser(q.get("userName")));
            case "POST /api/TestPaper/Create": return create(me, json(body));
            case "POST /api/TestPaper/Update": return update(me, json(body));
            case "GET /api/TestPaper/List": return list(me, q);
            case "GET /api/TestPaper/Get": return getPaper(me, q.get("id"));
            case "POST /api/TestPaper/Answer": return answer(me, json(body));
            default: throw fail(404, "No resource was found that matches the request URI.");
        }
    }

    // ---- token and account ----

    private JsonElement token(Map<String, String> f) {
        String userName = null;
        String grant = f.get("grant_type");
        if ("password".equals(grant)) {
            User u = users.get(f.get("username"));
            if (u != null && u.password.equals(f.get("password"))) userName = u.userName;
            if (userName == null) {
                throw new Fail(400, obj("error", "invalid_grant", "error_description", "The user name or password is incorrect."));
            }
        } else if ("refresh_token".equals(grant)) {
            userName = refreshTokens.remove(f.get("refresh_token"));
            if (userName == null || !users.containsKey(userName)) {
                throw new Fail(400, obj("error", "invalid_grant", "error_description", "The refresh token is invalid."));
            }
        } else {
            throw new Fail(400, obj("error", "unsupported_grant_type", "error_description", "The grant type is not supported."));
        }
        Session s = new Session();
        s.userName = userName;
        s.expires = System.currentTimeMillis() + tokenLifetime * 1000L;
        String access = randomToken(), refresh = randomToken();
        accessTokens.put(access, s);
        refreshTokens.put(refresh, userName);
        return obj("access_token", access, "token_type", "bearer", "expires_in", tokenLifetime,
                "refresh_token", refresh, "userName", userName);
    }

    private JsonElement register(JsonObject b) {
        String userName = str(b, "UserName"), password = str(b, "Password");
        Map<String, String> errors = new LinkedHashMap<>();
        if (userName == null || userName.trim().isEmpty()) {
            errors.put("model.UserName", "The UserName field is required.");
        } else if (users.containsKey(userName)) {
            errors.put("", "Name " + userName + " is already taken.");
        }
        if (password == null || password.length() < 6) {
            errors.put("model.Password", "The Password must be at least 6 characters long.");
        }
        if (!errors.isEmpty()) throw new Fail(400, modelState(errors));
        User u = new User();
        u.userName = userName;
        u.password = password;
        users.put(userName, u);
        return null;
    }

    private JsonElement changePassword(User me, JsonObject b) {
        String oldPassword = str(b, "OldPassword"), newPassword = str(b, "NewPassword");
        if (!me.password.equals(oldPassword)) throw new Fail(400, modelState(Map.of("", "Incorrect password.")));
        if (newPassword == null || newPassword.length() < 6) {
            throw new Fail(400, modelState(Map.of("model.NewPassword", "The New password must be at least 6 characters long.")));
        }
        me.password = newPassword;
        return null;
    }

    private User findUser(String userName) {
        User u = userName == null ? null : users.get(userName);
        if (u == null) throw fail(404, "User " + userName + " was not found.");
        return u;
    }

    private JsonElement profile(User u) {
        int teachers = 0, students = 0;
        for (String link : u.links) {
            Integer role = users.get(link).role;
            if (role != null && role == TEACHER) teachers++;
            if (role != null && role == STUDENT) students++;
        }
        JsonArray roles = new JsonArray();
        if (u.role != null) roles.add(u.role);
        return obj("User", userJson(u), "Roles", roles, "Email", u.email, "TeacherCount", teachers, "StudentCount", students);
    }

    private JsonElement updateProfile(User me, JsonObject b) {
        JsonElement role = b.get("Role");
        if (role != null && !role.isJsonNull()) {
            int r = role.getAsInt();
            if (r != TEACHER && r != STUDENT) throw fail(400, "Unknown role " + r + ".");
            me.role = r;
        }
        me.name = str(b, "Name");
        me.email = str(b, "Email");
        return null;
    }

    private JsonElement opposites(User me) {
        JsonArray list = new JsonArray();
        for (String link : me.links) {
            list.add(userJson(users.get(link)));
        }
        return obj("Users", list);
    }

    private JsonElement apprentice(User me, User other) {
        if (me.role == null || other.role == null || me.role.equals(other.role)) {
            throw fail(400, "A teacher can only be connected with a student.");
        }
        if (me.links.contains(other.userName)) throw new Fail(304, null);
        me.links.add(other.userName);
        other.links.add(me.userName);
        return null;
    }

    private JsonElement unapprentice(User me, User other) {
        if (!me.links.remove(other.userName)) throw new Fail(304, null);
        other.links.remove(me.userName);
        return null;
    }

    // ---- test papers ----

    private JsonElement create(User me, JsonObject b) {
        if (me.role == null || me.role != TEACHER) throw fail(403, "Only teachers can create test papers.");
        String name = str(b, "Name");
        JsonElement total = b.get("QuestionTotal");
        int n = total == null || total.isJsonNull() ? 0 : total.getAsInt();
        if (name == null || name.trim().isEmpty() || n <= 0) {
            throw fail(400, "A test paper needs a name and at least one question.");
        }
        Paper p = new Paper();
        p.correct = options(b, "CorrectOptions", n);
        p.id = nextPaperId++;
        p.name = name;
        p.creator = me.userName;
        p.createdAt = System.currentTimeMillis() / 1000 * 1000;
        papers.put(p.id, p);
        return null;
    }

    private JsonElement update(User me, JsonObject b) {
        JsonElement id = b.get("Id");
        Paper p = id == null || id.isJsonNull() ? null : papers.get(id.getAsLong());
        if (p == null || !p.creator.equals(me.userName)) throw fail(404, "Test paper not found.");
        p.correct = options(b, "CorrectOptions", p.correct.size());
        return null;
    }

    private JsonElement answer(User me, JsonObject b) {
        if (me.role == null || me.role != STUDENT) throw fail(400, "Only students can answer test papers.");
        JsonElement id = b.get("TestPaperId");
        Paper p = id == null || id.isJsonNull() ? null : papers.get(id.getAsLong());
        if (p == null || !me.links.contains(p.creator)) throw fail(404, "Test paper not found.");
        if (p.answers.containsKey(me.userName)) throw fail(400, "This test paper has already been answered.");
        p.answers.put(me.userName, options(b, "Answers", p.correct.size()));
        return null;
    }

    private JsonElement list(User me, Map<String, String> q) {
        long from = q.get("from") == null || q.get("from").isEmpty() ? Long.MAX_VALUE : parseDate(q.get("from"));
        int pageSize;
        try {
            pageSize = q.get("pageSize") == null ? 10 : Integer.parseInt(q.get("pageSize"));
        } catch (NumberFormatException e) {
            throw fail(400, "The pageSize is invalid.");
        }
        String teacher = q.get("teacher");
        List<Paper> found = new ArrayList<>();
        for (Paper p : papers.values()) {
            if (visible(me, p) && p.createdAt < from && (teacher == null || teacher.isEmpty() || teacher.equals(p.creator))) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingLong((Paper p) -> p.createdAt).thenComparingLong(p -> p.id).reversed());
        JsonArray list = new JsonArray();
        for (Paper p : found.subList(0, Math.max(0, Math.min(pageSize, found.size())))) {
            JsonObject o = paperJson(p);
            if (me.role == TEACHER) o.addProperty("Completed", p.answers.size());
            else addStudentAnswers(o, p, me);
            list.add(o);
        }
        return obj("TestPapers", list);
    }

    private JsonElement getPaper(User me, String idText) {
        Paper p;
        try {
            p = idText == null ? null : papers.get(Long.parseLong(idText));
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null || !visible(me, p)) throw fail(404, "Test paper not found.");
        JsonObject o = paperJson(p);
        if (me.role == TEACHER) {
            o.add("Questions", questions(p));
            JsonArray studentPapers = new JsonArray();
            for (Map.Entry<String, List<String>> e : p.answers.entrySet()) {
                JsonArray answers = new JsonArray();
                e.getValue().forEach(answers::add);
                studentPapers.add(obj("Student", userJson(users.get(e.getKey())), "Answers", answers));
            }
            o.add("StudentPapers", studentPapers);
            o.addProperty("Completed", p.answers.size());
        } else {
            // A student sees the correct options only once they have answered.
            if (p.answers.containsKey(me.userName)) o.add("Questions", questions(p));
            addStudentAnswers(o, p, me);
        }
        return o;
    }

    /** A teacher sees their own papers; a student sees those of their connected teachers. */
    private static boolean visible(User me, Paper p) {
        if (me.role == null) return false;
        return me.role == TEACHER ? p.creator.equals(me.userName) : me.links.contains(p.creator);
    }

    private void addStudentAnswers(JsonObject o, Paper p, User me) {
        List<String> mine = p.answers.get(me.userName);
        o.addProperty("IsCompleted", mine != null);
        if (mine != null) {
            JsonArray answers = new JsonArray();
            for (int i = 0; i < mine.size(); i++) {
                answers.add(obj("Content", mine.get(i), "IsCorrect", mine.get(i).equals(p.correct.get(i))));
            }
            o.add("Answers", answers);
        }
    }

    private JsonObject paperJson(Paper p) {
        return obj("Id", p.id, "Name", p.name, "Creator", userJson(users.get(p.creator)),
                "CreatedAt", formatDate(p.createdAt), "QuestionTotal", p.correct.size());
    }

    private static JsonArray questions(Paper p) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < p.correct.size(); i++) {
            list.add(obj("Number", i + 1, "CorrectOption", p.correct.get(i)));
        }
        return list;
    }

    /** Reads a list of exactly n options, each A-D. */
    private static List<String> options(JsonObject b, String key, int n) {
        JsonElement e = b.get(key);
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.isJsonNull() ? null : item.getAsString());
            }
        }
        if (list.size() != n || !list.stream().allMatch(s -> s != null && s.matches("[ABCD]"))) {
            throw fail(400, key + " must hold one option (A-D) for each of the " + n + " questions.");
        }
        return list;
    }

    // ---- JSON and date helpers ----

    private static JsonObject userJson(User u) {
        return obj("UserName", u.userName, "Name", u.name, "Avatar", null, "AvatarId", 0);
    }

    private static JsonObject json(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // falls through to the error below
        }
        throw fail(400, "The request body is not a JSON object.");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Fail fail(int code, String text) {
        return new Fail(code, message(text));
    }

    private static JsonObject message(String text) {
        return obj("Message", text);
    }

    /** Builds a JSON object from key, value pairs (strings, numbers, booleans, JSON elements, null). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject modelState(Map<String, String> errors) {
        JsonObject state = new JsonObject();
        errors.forEach((k, v) -> {
            JsonArray a = new JsonArray();
            a.add(v);
            state.add(k, a);
        });
        return obj("Message", "The request is invalid.", "ModelState", state);
    }

    private String randomToken() {
        byte[] b = new byte[32];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String formatDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** Accepts +hhmm offsets (a '+' decoded to a space too) and a literal Z. */
    private static long parseDate(String text) {
        String s = text.trim().replace(' ', '+');
        if (s.endsWith("Z")) s = s.substring(0, s.length() - 1) + "+0000";
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(s).getTime();
        } catch (ParseException e) {
            throw fail(400, "The date " + text + " is invalid.");
        }
    }
}
