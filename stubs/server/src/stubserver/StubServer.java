// Stand-in for the app's own server, its storage bucket and the old cloud account service, on this machine.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers what the app sends: app requests get {code, message, data: [...]} (code 0 on success,
 * 1001 bad sign-in code, 1002 missing field, 1003 unknown token); PUT/GET /{bucket}/{key} is the
 * storage bucket with its upload callback; /1/... is the old account service (Bmob REST style).
 * Everything it answers comes from its state, which starts empty or from a JSON data file (saved
 * back there on each change): users, moments, usedCodes, credentials, objects, orders, bmobUsers,
 * bmobClasses, passwordResets, settings.
 */
public class StubServer {
    private static final Gson GSON = new Gson();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File dataFile;
    private final File objectDir;
    private final JsonObject db;

    private StubServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        this.db = dataFile != null && dataFile.exists()
                ? JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        this.objectDir = dataFile != null ? new File(dataFile.getPath() + ".objects") : Files.createTempDirectory("stub-bucket").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port, null);
    }

    public static StubServer start(int port, File dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The live state, for a test to seed or read (lock on the server while changing it). */
    public JsonObject data() {
        return db;
    }

    /** Usage: StubServer [port (8090)] [data file]. */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 1 ? new File(args[1]) : null);
        System.out.println("Server stand-in listening on http://127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/1/")) {
                JsonObject reply;
                synchronized (this) { reply = bmob(method, path, ex.getRequestURI().getRawQuery(), body); }
                send(ex, reply.has("code") ? 400 : 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("PUT") && !path.equals("/users/nick")) {
                upload(ex, path, body);
            } else if (method.equals("GET") && !path.equals("/moments")) {
                File file = new File(objectDir, path);
                if (file.isFile()) send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
                else send(ex, 404, "text/plain", new byte[0]);
            } else {
                Object reply;
                synchronized (this) { reply = app(method, path, ex, body); }
                JsonObject out = new JsonObject();
                boolean ok = reply instanceof JsonArray;
                out.addProperty("code", ok ? 0 : (Integer) ((Object[]) reply)[0]);
                out.addProperty("message", ok ? "ok" : (String) ((Object[]) reply)[1]);
                out.add("data", ok ? (JsonArray) reply : new JsonArray());
                send(ex, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json", ("{\"code\":500,\"message\":" + GSON.toJson(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The app's requests: a JsonArray for data, or {code, message} for an error. */
    private Object app(String method, String path, HttpExchange ex, byte[] body) throws Exception {
        Map<String, String> form = "application/json".equals(contentType(ex)) ? new HashMap<>() : form(new String(body, StandardCharsets.UTF_8));
        String token = ex.getRequestHeaders().getFirst("token") != null ? ex.getRequestHeaders().getFirst("token") : form.get("token");
        JsonObject user = token == null ? null : table("users").getAsJsonObject(token);
        JsonArray data = new JsonArray();
        String route = method + " " + path;
        if (route.equals("POST /wechat/login")) {
            String code = form.get("code");
            if (code == null || code.indexOf('.') < 1 || table("usedCodes").has(code)) return error(1001, "invalid code");
            table("usedCodes").addProperty(code, true);
            // Takes the openId from the code itself, the part before the first dot, whereas a
            // WeChat sign-in code is opaque and is exchanged with WeChat for the openId.
            String openId = code.substring(0, code.indexOf('.'));
            for (Map.Entry<String, JsonElement> e : table("users").entrySet())
                if (new JsonPrimitive(openId).equals(e.getValue().getAsJsonObject().get("openId"))) user = e.getValue().getAsJsonObject();
            if (user == null) {
                user = new JsonObject();
                user.addProperty("accessToken", UUID.randomUUID().toString());
                user.addProperty("uuid", UUID.randomUUID().toString());
                user.addProperty("nick", openId);
                user.addProperty("avatar", "");
                user.addProperty("email", "");
                user.addProperty("openId", openId);
                table("users").add(user.get("accessToken").getAsString(), user);
            }
            data.add(user);
        } else if (user == null) {
            return route.matches("(GET|POST|DELETE) /moments|POST /wechat/token|PUT /users/nick|POST /oss/(sts|callback)|POST /wechat/pay/unified")
                    ? error(1003, "user info expired") : error(404, "no such request: " + route);
        } else if (route.equals("POST /wechat/token")) {
            data.add(user.get("uuid"));
        } else if (route.equals("PUT /users/nick")) {
            if (form.get("nick") == null) return error(1002, "nick missing");
            user.addProperty("nick", form.get("nick"));
            data.add(user);
        } else if (path.equals("/moments")) {
            JsonObject moments = table("moments").getAsJsonObject(user.get("uuid").getAsString());
            if (moments == null) table("moments").add(user.get("uuid").getAsString(), moments = new JsonObject());
            if (method.equals("GET")) {
                for (Map.Entry<String, JsonElement> e : moments.entrySet()) data.add(e.getValue());
            } else if (method.equals("POST")) {
                for (JsonElement e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()) {
                    JsonObject moment = e.getAsJsonObject();
                    if (!moment.has("uuid")) return error(1002, "uuid missing");
                    moment.remove("id"); // the local row id and pending flag are the device's own
                    moment.remove("needUpdate");
                    moments.add(moment.get("uuid").getAsString(), moment);
                    data.add(moment);
                }
            } else {
                JsonElement removed = moments.remove(String.valueOf(form.get("uuid")));
                if (removed != null) data.add(removed);
            }
        } else if (route.equals("POST /oss/sts")) {
            JsonObject c = new JsonObject();
            c.addProperty("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
            c.addProperty("accessKeySecret", UUID.randomUUID().toString());
            c.addProperty("securityToken", UUID.randomUUID().toString());
            c.addProperty("expiration", System.currentTimeMillis() + 3600_000L);
            JsonObject kept = c.deepCopy();
            kept.addProperty("action", form.get("action"));
            kept.addProperty("token", token);
            table("credentials").add(c.get("accessKeyId").getAsString(), kept);
            data.add(c);
        } else if (route.equals("POST /oss/callback")) {
            String object = form.get("object");
            if (object == null || !table("objects").has(object)) return error(1002, "object missing");
            String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + form.get("bucket") + "/" + object;
            if ("avatar".equals(form.get("action"))) user.addProperty("avatar", url);
            data.add(url);
        } else if (route.equals("POST /wechat/pay/unified")) {
            Map<String, String> sign = new TreeMap<>();
            sign.put("appid", setting("wxAppId", "YOUR_WECHAT_APP_ID"));
            sign.put("partnerid", setting("mchId", "1230000109"));
            sign.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
            sign.put("package", "Sign=WXPay");
            sign.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            sign.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : sign.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            JsonObject order = new JsonObject();
            order.addProperty("appId", sign.get("appid"));
            order.addProperty("partnerId", sign.get("partnerid"));
            order.addProperty("prepayId", sign.get("prepayid"));
            order.addProperty("packageValue", sign.get("package"));
            order.addProperty("nonceStr", sign.get("noncestr"));
            order.addProperty("timeStamp", sign.get("timestamp"));
            order.addProperty("sign", hex(md5((text + "key=" + setting("payKey", "stub-pay-key")).getBytes(StandardCharsets.UTF_8))));
            JsonObject kept = order.deepCopy();
            kept.addProperty("user", user.get("uuid").getAsString());
            kept.addProperty("state", "NOTPAY");
            table("orders").add(sign.get("prepayid"), kept);
            data.add(order);
        } else {
            return error(404, "no such request: " + route);
        }
        save();
        return data;
    }

    /** The bucket's object upload: keeps the file, then posts the upload callback and returns its reply. */
    private void upload(HttpExchange ex, String path, byte[] content) throws Exception {
        String[] parts = path.substring(1).split("/", 2);
        String bucket = parts[0], key = parts.length > 1 ? parts[1] : "";
        String etag = hex(md5(content));
        Map<String, String> callback, vars;
        synchronized (this) {
            // Checks only the key id, security token and expiry; the signature after the colon is
            // never verified, unlike OSS, which rejects a request whose signature does not match.
            JsonObject credential = table("credentials").getAsJsonObject(keyId(ex.getRequestHeaders().getFirst("Authorization")));
            if (credential == null || !credential.get("securityToken").getAsString().equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))
                    || credential.get("expiration").getAsLong() < System.currentTimeMillis()) {
                send(ex, 403, "application/xml", ossError("InvalidAccessKeyId", "The credentials are not known or have expired."));
                return;
            }
            File file = new File(objectDir, path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content);
            JsonObject object = new JsonObject();
            object.addProperty("bucket", bucket);
            object.addProperty("size", content.length);
            object.addProperty("etag", etag);
            table("objects").add(key, object);
            save();
            callback = base64Json(ex.getRequestHeaders().getFirst("x-oss-callback"));
            vars = base64Json(ex.getRequestHeaders().getFirst("x-oss-callback-var"));
        }
        if (callback == null) {
            ex.getResponseHeaders().add("ETag", "\"" + etag + "\"");
            send(ex, 200, "application/xml", new byte[0]);
            return;
        }
        vars.put("bucket", bucket);
        vars.put("object", key);
        vars.put("etag", etag);
        vars.put("size", String.valueOf(content.length));
        vars.put("mimeType", String.valueOf(contentType(ex)));
        Matcher m = Pattern.compile("\\$\\{([^}]+)}").matcher(callback.get("callbackBody"));
        StringBuffer text = new StringBuffer();
        while (m.find()) m.appendReplacement(text, Matcher.quoteReplacement(URLEncoder.encode(String.valueOf(vars.getOrDefault(m.group(1), "")), "UTF-8")));
        m.appendTail(text);
        try {
            // Posts the callback without the signature headers that OSS adds to its callbacks, so
            // a callback handler here gets nothing to verify the request against.
            HttpURLConnection post = (HttpURLConnection) new URL(callback.get("callbackUrl")).openConnection();
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", callback.getOrDefault("callbackBodyType", "application/x-www-form-urlencoded"));
            try (OutputStream out = post.getOutputStream()) { out.write(text.toString().getBytes(StandardCharsets.UTF_8)); }
            if (post.getResponseCode() != 200) throw new IOException("callback answered " + post.getResponseCode());
            byte[] reply = readAll(post.getInputStream());
            ex.getResponseHeaders().add("ETag", "\"" + etag + "\"");
            send(ex, 200, "application/json", reply);
        } catch (IOException e) {
            send(ex, 203, "application/xml", ossError("CallbackFailed", "The callback failed: " + e.getMessage()));
        }
    }

    /** The old account service: sign-in, queries of one table, password-reset requests. */
    private JsonObject bmob(String method, String path, String query, byte[] body) throws Exception {
        // Checks none of the X-Bmob-Application-Id and X-Bmob-REST-API-Key headers that Bmob's
        // REST API requires on each request.
        JsonObject in = body.length > 0 ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        JsonObject reply = new JsonObject();
        JsonArray users = array("bmobUsers");
        if (method.equals("POST") && path.equals("/1/login")) {
            for (JsonElement e : users) {
                JsonObject u = e.getAsJsonObject();
                if (in.get("username").getAsString().equalsIgnoreCase(u.get("username").getAsString())
                        && in.get("password").getAsString().equals(u.get("password").getAsString())) {
                    reply = u.deepCopy();
                    reply.remove("password");
                    return reply;
                }
            }
            return bmobError(101, "username or password incorrect.");
        } else if (method.equals("POST") && path.equals("/1/requestPasswordReset")) {
            for (JsonElement e : users) {
                if (in.get("email").getAsString().equalsIgnoreCase(e.getAsJsonObject().get("email").getAsString())) {
                    // Only records the address; Bmob's password reset sends a reset email to the
                    // user.
                    array("passwordResets").add(in.get("email"));
                    save();
                    reply.addProperty("msg", "ok");
                    return reply;
                }
            }
            return bmobError(205, "no user found with email '" + in.get("email").getAsString() + "'.");
        } else if (method.equals("GET") && path.startsWith("/1/classes/")) {
            JsonObject where = query == null ? new JsonObject() : JsonParser.parseString(form(query).get("where")).getAsJsonObject();
            JsonArray rows = table("bmobClasses").getAsJsonArray(path.substring("/1/classes/".length()));
            JsonArray results = new JsonArray();
            for (JsonElement row : rows == null ? new JsonArray() : rows) {
                boolean match = true;
                // Matches each where key by exact equality only, so a Bmob query operator such as
                // $gt or $in is compared as a plain value and matches only a row holding that same
                // object.
                for (Map.Entry<String, JsonElement> w : where.entrySet()) match &= w.getValue().equals(row.getAsJsonObject().get(w.getKey()));
                if (match) results.add(row);
            }
            reply.add("results", results);
            return reply;
        }
        return bmobError(404, "no such request: " + method + " " + path);
    }

    private JsonObject table(String name) {
        if (!db.has(name)) db.add(name, new JsonObject());
        return db.getAsJsonObject(name);
    }

    private JsonArray array(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private String setting(String name, String fallback) {
        JsonElement value = table("settings").get(name);
        return value == null ? fallback : value.getAsString();
    }

    private void save() throws IOException {
        if (dataFile != null) Files.write(dataFile.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Object[] error(int code, String message) {
        return new Object[]{code, message};
    }

    private static JsonObject bmobError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("error", message);
        return error;
    }

    private static byte[] ossError(String code, String message) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8);
    }

    /** The access key id of an "OSS keyId:signature" authorization. */
    private static String keyId(String authorization) {
        return authorization == null || !authorization.startsWith("OSS ") ? "" : authorization.substring(4).split(":")[0];
    }

    private static Map<String, String> base64Json(String header) {
        if (header == null) return null;
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
            map.put(e.getKey(), e.getValue().getAsString());
        return map;
    }

    private static String contentType(HttpExchange ex) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        return type == null ? null : type.split(";")[0].trim();
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static byte[] md5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02X", b));
        return text.toString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        ex.close();
    }
}
