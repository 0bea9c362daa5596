package com.gardevik.scheduling.server;

import com.gardevik.scheduling.nets.HttpResult;
import com.gardevik.scheduling.nets.Net;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the scheduling server: the real server cannot be had here. It keeps its records in
 * memory, seeded from stubs/server/seed.json (read from the working directory), and answers
 * - POST /rest/PATH for the NetApi paths that have a handler, in the HttpResult envelope;
 * - GET /version.json (plain, the client does not unwrap it);
 * - PUT and GET /BUCKET/KEY for the objects the OSS SDK uploads (path style, as the SDK uses for
 *   an IP endpoint) with a security token that attachment/upload/alioos issued.
 * Verification codes are not sent anywhere; a test reads them with lastCode(mobile).
 * Run alone with main([port]), default 8082, or in-process with start(port).
 */
public class SchedulingServer {
    static final int BAD_REQUEST = 400;
    static final int NOT_LOGGED_IN = 401;
    static final int NOT_FOUND = 404;
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");
    private static final Gson GSON = new Gson();

    /**
     * Answers one /rest/ path. The result becomes the envelope's data; null means no data.
     */
    interface Handler {
        JsonElement handle(Req req) throws Fail;
    }

    /**
     * A refusal the server explains: it becomes an error envelope with this code and message.
     */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    Store store = new Store();
    final JsonObject config;
    private final Map<String, Handler> handlers = new HashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    // mobile -> "TYPE/code" of the last verification code issued to it
    private final Map<String, String> codes = new HashMap<>();
    /**
     * Security tokens handed out by attachment/upload/alioos; here they never expire, unlike the
     * temporary security tokens of OSS that they imitate.
     */
    private final Set<String> ossTokens = new HashSet<>();
    final Map<String, byte[]> objects = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private SchedulingServer(int port) throws IOException {
        config = seed();
        addAccountHandlers();
        addEnterpriseHandlers();
        addUploadHandlers();
        ClockHandlers.register(this);
        SchedulingHandlers.register(this);
        StaffHandlers.register(this);
        TaskHandlers.register(this);
        MessageHandlers.register(this);
        ApplyHandlers.register(this);
        StatisticsHandlers.register(this);
        MineHandlers.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    public static SchedulingServer start(int port) throws IOException {
        return new SchedulingServer(port);
    }

    public static void main(String[] args) throws IOException {
        SchedulingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("Scheduling stand-in server on http://127.0.0.1:" + server.getPort() + "/rest/");
    }

    /**
     * Fills the store from seed.json and then each seed-AREA.json beside it (an area's own
     * records); returns seed.json's config.
     */
    private JsonObject seed() throws IOException {
        File[] files = new File("stubs/server").listFiles();
        Arrays.sort(files);
        JsonObject config = null;
        for (File file : files) {
            if (file.getName().startsWith("seed") && file.getName().endsWith(".json")) {
                JsonObject seed = new JsonParser().parse(new InputStreamReader(new FileInputStream(file), UTF_8)).getAsJsonObject();
                store.seed(seed);
                if (seed.has("config")) {
                    config = seed.getAsJsonObject("config");
                }
            }
        }
        return config;
    }

    /**
     * Back to the seeded records, with nobody logged in: tests call it so that each starts alike.
     */
    public synchronized void reset() throws IOException {
        store = new Store();
        sessions.clear();
        codes.clear();
        seed();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The code last issued to the mobile by user/sendVerifyCode, or null.
     */
    public synchronized String lastCode(String mobile) {
        String issued = codes.get(mobile);
        return issued == null ? null : issued.substring(issued.indexOf('/') + 1);
    }

    void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/rest/")) {
                Handler handler = handlers.get(path.substring("/rest/".length()));
                if (handler == null) {
                    send(exchange, 404, "text/plain", ("No handler for " + path).getBytes(UTF_8));
                    return;
                }
                HttpResult<JsonElement> result;
                try {
                    result = new HttpResult<>(HttpResult.SUCCESS, "", handler.handle(new Req(exchange)));
                } catch (Fail fail) {
                    result = new HttpResult<>(fail.code, fail.getMessage(), null);
                }
                String json = GSON.toJson(result, new TypeToken<HttpResult<JsonElement>>() { }.getType());
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
            } else if (path.equals("/version.json")) {
                send(exchange, 200, "application/json; charset=utf-8", MineHandlers.version(this).toString().getBytes(UTF_8));
            } else {
                serveObject(exchange, path.substring(1));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveObject(HttpExchange exchange, String bucketAndKey) throws IOException {
        if (exchange.getRequestMethod().equals("PUT")) {
            // Only the presence of an issued security token is checked; no request signature is
            // verified, unlike OSS, which rejects an upload whose signature does not match.
            if (!ossTokens.contains(exchange.getRequestHeaders().getFirst("x-oss-security-token"))) {
                send(exchange, 403, "text/plain", "Invalid security token".getBytes(UTF_8));
                return;
            }
            objects.put(bucketAndKey, readAll(exchange.getRequestBody()));
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (objects.containsKey(bucketAndKey)) {
            send(exchange, 200, "application/octet-stream", objects.get(bucketAndKey));
        } else {
            send(exchange, 404, "text/plain", "No such object".getBytes(UTF_8));
        }
    }

    /**
     * One call's fields: query, form, multipart text parts and the members of a JSON body, all as
     * one object; file parts by field name; and the caller's token.
     */
    class Req {
        final JsonObject params = new JsonObject();
        final Map<String, byte[]> files = new HashMap<>();
        final String token;

        Req(HttpExchange exchange) throws IOException {
            token = exchange.getRequestHeaders().getFirst(Net.TOKEN_HEADER);
            addForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                addParts(new String(body, LATIN_1), type.substring(type.indexOf("boundary=") + "boundary=".length()));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                addForm(new String(body, UTF_8));
            } else if (body.length > 0) {
                for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(new String(body, UTF_8)).getAsJsonObject().entrySet()) {
                    params.add(entry.getKey(), entry.getValue());
                }
            }
        }

        private void addForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                params.addProperty(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        // The body is held as ISO-8859-1 text so that file bytes come back unchanged.
        private void addParts(String body, String boundary) {
            Pattern name = Pattern.compile(";\\s*name=\"([^\"]*)\"");
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                Matcher matcher = name.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
                if (matcher.find()) {
                    byte[] value = part.substring(headEnd + 4, part.length() - 2).getBytes(LATIN_1);
                    if (part.substring(0, headEnd).contains("filename=")) {
                        files.put(matcher.group(1), value);
                    } else {
                        params.addProperty(matcher.group(1), new String(value, UTF_8));
                    }
                }
            }
        }

        String str(String field) throws Fail {
            String value = opt(field);
            if (value == null || value.isEmpty()) {
                throw new Fail(BAD_REQUEST, "缺少参数" + field);
            }
            return value;
        }

        String opt(String field) {
            JsonElement value = params.get(field);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        long id(String field) throws Fail {
            try {
                return Long.parseLong(str(field));
            } catch (NumberFormatException e) {
                throw new Fail(BAD_REQUEST, "参数" + field + "错误");
            }
        }

        JsonObject user() throws Fail {
            Long userId = token == null ? null : sessions.get(token);
            JsonObject user = userId == null ? null : store.first("users", "objectId", userId);
            if (user == null) {
                throw new Fail(NOT_LOGGED_IN, "请先登录");
            }
            return user;
        }
    }

    // ---- user/*: login, register, reset password, verification codes, profile ----

    private void addAccountHandlers() {
        on("user/sendVerifyCode", new Handler() {
            @Override
            public JsonElement handle(Req req) throws Fail {
                String mobile = req.str("mobile");
                String type = req.str("type");
                // Only a password reset and a change of number are for a registered number.
                boolean registered = store.first("users", "mobile", mobile) != null;
                if (registered != (type.equals("REST_PASSWORD") || type.equals("CHANGE_MOBILE"))) {
                    throw new Fail(BAD_REQUEST, registered ? "该手机号已注册" : "该手机号未注册");
                }
                codes.put(mobile, type + "/" + String.format("%06d", random.nextInt(1000000)));
                JsonObject sent = new JsonObject();
                sent.addProperty("mobile", mobile);
                sent.addProperty("type", type);
                return sent;
            }
        });
        on("user/register", new Handler() {
            @Override
            public JsonElement handle(Req req) throws Fail {
                String mobile = req.str("mobile");
                if (store.first("users", "mobile", mobile) != null) {
                    throw new Fail(BAD_REQUEST, "该手机号已注册");
                }
                useCode(mobile, "REGISTER", req.str("verifyCode"));
                JsonObject user = new JsonObject();
                user.addProperty("mobile", mobile);
                user.addProperty("name", mobile);
                user.addProperty("password", req.str("password"));
                user.addProperty("registDate", System.currentTimeMillis());
                return loginResult(store.put("users", user));
            }
        });
        on("user/resetPassword", new Handler() {
            @Override
            public JsonElement handle(Req req) throws Fail {
                String mobile = req.str("mobile");
                JsonObject user = store.first("users", "mobile", mobile);
                if (user == null) {
                    throw new Fail(BAD_REQUEST, "该手机号未注册");
                }
                useCode(mobile, "REST_PASSWORD", req.str("verifyCode"));
                user.addProperty("password", req.str("password"));
                return loginResult(user);
            }
        });
        on("user/login", new Handler() {
            @Override
            public JsonElement handle(Req req) throws Fail {
                JsonObject user = store.first("users", "mobile", req.str("mobile"));
                if (user == null || !user.get("password").getAsString().equals(req.str("password"))) {
                    throw new Fail(BAD_REQUEST, "手机号或密码错误");
                }
                user.addProperty("equipment", req.opt("equipment"));
                return loginResult(user);
            }
        });
        on("user/getProfile", new Handler() {
            @Override
            public JsonElement handle(Req req) throws Fail {
                return profile(req.user());
            }
        });
        on("mine/getDefaultLocation", new Handler() {
            @Override
            public JsonElement handle(Req req) throws Fail {
                // The location chosen as default, else the member's own location, else none.
                JsonObject member = currentMember(req.user());
                String field = member != null && member.has("defaultLocationId") ? "defaultLocationId" : "locationId";
                return member == null || !member.has(field) ? JsonNull.INSTANCE
                        : store.first("locations", "objectId", member.get(field).getAsLong());
            }
        });
    }

    void useCode(String mobile, String type, String code) throws Fail {
        if (!(type + "/" + code).equals(codes.get(mobile))) {
            throw new Fail(BAD_REQUEST, "验证码错误");
        }
        codes.remove(mobile);
    }

    private JsonObject loginResult(JsonObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.get("objectId").getAsLong());
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.add("user", profile(user));
        return result;
    }

    /**
     * The user without the password, with role, join date and location in the entered company.
     */
    private JsonObject profile(JsonObject user) {
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        JsonObject member = currentMember(user);
        profile.addProperty("roleRange", member == null ? 0 : member.get("roleRange").getAsInt());
        if (member != null && member.has("joinDate")) {
            profile.add("joinDate", member.get("joinDate"));
        }
        JsonObject location = member == null || !member.has("locationId") ? null
                : store.first("locations", "objectId", member.get("locationId").getAsLong());
        if (location != null) {
            profile.add("location", location);
        }
        JsonArray managerGroupIds = new JsonArray();
        // Only the groups the user manages in the entered company.
        for (JsonObject group : member == null ? new ArrayList<JsonObject>()
                : store.find("groups", "managerId", user.get("objectId").getAsLong(), "companyId", member.get("companyId").getAsLong())) {
            managerGroupIds.add(group.get("objectId"));
        }
        profile.add("managerGroupIds", managerGroupIds);
        // Totalled as the points page does: the user's point records in the company entered last.
        double points = 0;
        for (JsonObject point : store.find("careerPoints", "userId", user.get("objectId"), "companyId", user.get("companyId"))) {
            points += point.get("score").getAsDouble();
        }
        profile.addProperty("careerPoints", points);
        return profile;
    }

    /**
     * The user's membership of the company entered last with enterPrise/enterOrJoin, or null.
     */
    JsonObject currentMember(JsonObject user) {
        return user.has("companyId") ? store.first("members", "userId", user.get("objectId").getAsLong(),
                "companyId", user.get("companyId").getAsLong(), "joined", true) : null;
    }

    /** currentMember(user), or the given refusal when the user has entered no company. */
    JsonObject currentMember(JsonObject user, int code, String refusal) throws Fail {
        JsonObject member = currentMember(user);
        if (member == null) {
            throw new Fail(code, refusal);
        }
        return member;
    }

    /** A user as the app's staff entities read one: objectId, and name and imgHead while the user exists. */
    JsonObject staff(long userId) {
        JsonObject user = store.first("users", "objectId", userId);
        JsonObject staff = new JsonObject();
        staff.addProperty("objectId", userId);
        if (user != null) {
            staff.add("name", user.get("name"));
            staff.add("imgHead", user.get("imgHead"));
        }
        return staff;
    }

    /** A member as the app's StaffPerson: staff(its user) with the member's locationId and groupId. */
    JsonObject person(JsonObject member) {
        JsonObject person = staff(member.get("userId").getAsLong());
        person.add("locationId", member.get("locationId"));
        person.add("groupId", member.get("groupId"));
        return person;
    }

    /** The address of an uploaded object (its key) on this server's object store. */
    String objectUrl(String key) {
        return "http://127.0.0.1:" + getPort() + "/" + config.getAsJsonObject("oss").get("bucketName").getAsString() + "/" + key;
    }

    // ---- enterPrise/*: list, enter or join, quit, create ----

    private void addEnterpriseHandlers() {
        on("enterPrise/list", new Handler() {
            @Override
            public JsonElement handle(Req req) throws Fail {
                JsonArray entered = new JsonArray();
                JsonArray invited = new JsonArray();
                for (JsonObject member : store.find("members", "userId", req.user().get("objectId").getAsLong())) {
                    JsonObject company = store.first("enterprises", "objectId", member.get("companyId").getAsLong());
                    if (company != null) {
                        JsonObject bean = company.deepCopy();
                        bean.add("role", member.get("roleRange"));
                        (member.get("joined").getAsBoolean() ? entered : invited).add(bean);
                    }
                }
                JsonObject lists = new JsonObject();
                lists.add("enterprise", entered);
                lists.add("joinEnterprise", invited);
                return lists;
            }
        });
        on("enterPrise/enterOrJoin", new Handler() {
            @Override
            public JsonElement handle(Req req) throws Fail {
                JsonObject user = req.user();
                long companyId = req.id("id");
                JsonObject member = member(user, companyId);
                JsonObject company = store.first("enterprises", "objectId", companyId);
                JsonObject state = new JsonObject();
                state.add("expireTime", company.get("expireTime"));
                state.addProperty("isExpire", company.get("expireTime").getAsString().compareTo(date(0)) < 0);
                // An expired enterprise is not entered: the answer only tells its state.
                if (state.get("isExpire").getAsBoolean()) {
                    return state;
                }
                member.addProperty("joined", true);
                if (!member.has("joinDate")) {
                    member.addProperty("joinDate", System.currentTimeMillis());
                }
                user.addProperty("companyId", companyId);
                state.add("identifier", member.get("identifier"));
                return state;
            }
        });
        on("enterPrise/quit", new Handler() {
            @Override
            public JsonElement handle(Req req) throws Fail {
                JsonObject user = req.user();
                long companyId = req.id("id");
                JsonObject member = member(user, companyId);
                if (member.get("roleRange").getAsInt() == 3) {
                    throw new Fail(BAD_REQUEST, "企业管理员不能退出企业");
                }
                store.remove("members", member);
                if (user.has("companyId") && user.get("companyId").getAsLong() == companyId) {
                    user.remove("companyId");
                }
                return null;
            }
        });
        on("enterPrise/commit", new Handler() {
            @Override
            public JsonElement handle(Req req) throws Fail {
                JsonObject user = req.user();
                JsonObject company = new JsonObject();
                for (String field : new String[]{"name", "connectName", "mobile"}) {
                    company.addProperty(field, req.str(field));
                }
                for (String field : new String[]{"logo", "qq", "email", "invitation"}) {
                    company.addProperty(field, req.opt(field));
                }
                company.addProperty("createDate", System.currentTimeMillis());
                company.addProperty("expireTime", date(config.get("trialDays").getAsInt()));
                company.add("creatorId", user.get("objectId"));
                store.put("enterprises", company);
                JsonObject member = new JsonObject();
                member.add("userId", user.get("objectId"));
                member.add("companyId", company.get("objectId"));
                member.addProperty("roleRange", 3);
                member.addProperty("joined", true);
                store.put("members", member);
                JsonObject created = company.deepCopy();
                created.addProperty("role", 3);
                return created;
            }
        });
    }

    private JsonObject member(JsonObject user, long companyId) throws Fail {
        JsonObject member = store.first("members", "userId", user.get("objectId").getAsLong(), "companyId", companyId);
        if (member == null) {
            throw new Fail(NOT_FOUND, "您不是该企业的成员");
        }
        return member;
    }

    // ---- attachment/upload/alioos: upload credentials for the objects stored above ----

    private void addUploadHandlers() {
        on("attachment/upload/alioos", new Handler() {
            @Override
            public JsonElement handle(Req req) throws Fail {
                req.user();
                JsonObject oss = config.getAsJsonObject("oss");
                JsonObject token = new JsonObject();
                token.add("accessKeyId", oss.get("accessKeyId"));
                token.add("accessKeySecret", oss.get("accessKeySecret"));
                token.add("bucketName", oss.get("bucketName"));
                token.addProperty("endpoint", "http://127.0.0.1:" + getPort());
                String securityToken = UUID.randomUUID().toString();
                ossTokens.add(securityToken);
                token.addProperty("securityToken", securityToken);
                JsonArray keys = new JsonArray();
                for (int i = 0; i < oss.get("keyCount").getAsInt(); i++) {
                    keys.add(oss.get("keyPrefix").getAsString() + UUID.randomUUID());
                }
                token.add("key", keys);
                return token;
            }
        });
    }

    /**
     * Today plus the given days, as yyyy-MM-dd (the form of an enterprise's expireTime).
     */
    static String date(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
