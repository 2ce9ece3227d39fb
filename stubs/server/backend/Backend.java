/*
 * Stand-in for the app's backend, which can't be had: a small in-memory HTTP server (the JDK's
 * com.sun.net.httpserver and Gson) answering the endpoints the app calls, with the reply
 * envelope the app reads (IsSuccess, Message, Data). State is seeded from stubs/server/data/*.json
 * and kept in memory. Each area's endpoints live in <Area>Api.java beside this file.
 * Start alone: see the README; the tests start it in-process on a free port.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class Backend {

    public interface Handler {
        JsonElement handle(Req r) throws Exception;
    }

    public static final Gson gson = new GsonBuilder().serializeNulls().create();

    public final JsonObject db = new JsonObject();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> needsToken = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> documents = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(10000);
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080));
        System.out.println("Backend replacement listening on " + b.baseUrl());
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        b.load(new File(System.getProperty("backend.data", "stubs/server/data")));
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.server.createContext("/", b::serve);
        b.server.start();
        b.register();
        return b;
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void register() {
        open("token", r -> {
            JsonObject user = null;
            for (JsonElement u : db.getAsJsonArray("users")) {
                JsonObject o = u.getAsJsonObject();
                if (o.get("Email").getAsString().equalsIgnoreCase(String.valueOf(r.s("username")))
                        && o.get("Password").getAsString().equals(r.s("password"))) user = o;
            }
            if (user == null || !"password".equals(r.s("grant_type"))) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "invalid_grant");
                error.addProperty("error_description", "The user name or password is incorrect.");
                throw new HttpError(400, error);
            }
            String token = UUID.randomUUID().toString();
            // A token stays valid until signOut removes it or the server stops, and the expires_in
            // sent below is never checked. A server following OAuth 2 treats a bearer token as
            // expired once that many seconds have passed.
            tokens.put(token, user.get("UserId").getAsString());
            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", token);
            reply.addProperty("token_type", "bearer");
            reply.addProperty("expires_in", 1209599);
            reply.addProperty("userName", user.get("Email").getAsString());
            return reply;
        });
        route("Api/Consultant/Login", r -> {
            if (r.body.has("DeviceToken")) r.user.add("DeviceToken", r.body.get("DeviceToken"));
            return ok(publicUser(r.user));
        });
        open("files/*", r -> {
            throw new HttpError(404, fail("No such file"));
        });
        open("firestore/*", r -> {
            String path = r.path.substring("firestore/".length());
            synchronized (documents) {
                switch (r.method) {
                    case "PUT":
                        documents.put(path, r.body);
                        return r.body;
                    case "PATCH":
                        JsonObject doc = documents.computeIfAbsent(path, k -> new JsonObject());
                        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) doc.add(e.getKey(), e.getValue());
                        return doc;
                    case "DELETE":
                        documents.remove(path);
                        return new JsonObject();
                    default:
                        JsonObject found = documents.get(path);
                        if (found == null) throw new HttpError(404, new JsonObject());
                        return found;
                }
            }
        });
        StartApi.register(this);
        VenuesApi.register(this);
        SelfAssessApi.register(this);
        ReportsApi.register(this);
        ViewOnlyApi.register(this);
        MessagesApi.register(this);
    }

    /** A user record without its password, as the Login and WhoAmI replies carry it. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("Password");
        return copy;
    }

    public void route(String path, Handler h) {
        routes.put(path.toLowerCase(), h);
        needsToken.put(path.toLowerCase(), true);
    }

    public void open(String path, Handler h) {
        routes.put(path.toLowerCase(), h);
        needsToken.put(path.toLowerCase(), false);
    }

    public static JsonObject ok(Object data) {
        return ok("Success", data);
    }

    public static JsonObject ok(String message, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("IsSuccess", true);
        reply.addProperty("Message", message);
        reply.add("Data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return reply;
    }

    public static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("IsSuccess", false);
        reply.addProperty("Message", message);
        reply.add("Data", JsonNull.INSTANCE);
        return reply;
    }

    public synchronized String saveFile(byte[] bytes, String ext) {
        String name = UUID.randomUUID() + "." + ext;
        files.put(name, bytes);
        return baseUrl() + "files/" + name;
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public JsonObject doc(String path) {
        synchronized (documents) {
            return documents.get(path);
        }
    }

    public void putDoc(String path, JsonObject doc) {
        synchronized (documents) {
            documents.put(path, doc);
        }
    }

    public JsonObject user(String userId) {
        for (JsonElement u : db.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("UserId").getAsString().equals(userId)) return u.getAsJsonObject();
        }
        return null;
    }

    /** Merges the top-level members of every data file; arrays under one name are joined. */
    private void load(File dir) throws IOException {
        File[] data = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (data == null) throw new IOException("No seed data in " + dir.getAbsolutePath());
        Arrays.sort(data);
        for (File f : data) {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                JsonElement have = db.get(e.getKey());
                if (have != null && have.isJsonArray() && e.getValue().isJsonArray()) have.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                else db.add(e.getKey(), e.getValue());
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(ex);
            if (r.path.startsWith("files/") && files.containsKey(r.path.substring(6))) {
                out = files.get(r.path.substring(6));
                type = r.path.endsWith(".pdf") ? "application/pdf" : "image/" + r.path.substring(r.path.lastIndexOf('.') + 1);
            } else {
                String key = r.path.toLowerCase();
                if (!routes.containsKey(key)) {
                    String best = null;
                    for (String k : routes.keySet()) {
                        if (k.endsWith("/*") && key.startsWith(k.substring(0, k.length() - 1))
                                && (best == null || k.length() > best.length())) best = k;
                    }
                    if (best != null) key = best;
                }
                Handler h = routes.get(key);
                JsonElement reply;
                if (h == null) {
                    status = 404;
                    reply = fail("No such endpoint: " + r.path);
                } else {
                    if (needsToken.get(key)) {
                        r.authorization = ex.getRequestHeaders().getFirst("Authorization");
                        r.user = signedIn(r.authorization);
                    }
                    if (needsToken.get(key) && r.user == null) {
                        reply = fail("Unauthorized Access !");
                        reply.getAsJsonObject().remove("Data");
                    } else {
                        synchronized (this) {
                            reply = h.handle(r);
                        }
                    }
                }
                out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            out = gson.toJson(e.body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = gson.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Ends the session of the request's bearer token. */
    public void signOut(Req r) {
        tokens.remove(r.authorization.substring(7).trim());
    }

    private JsonObject signedIn(String authorization) {
        if (authorization == null || !authorization.toLowerCase().startsWith("bearer ")) return null;
        String userId = tokens.get(authorization.substring(7).trim());
        return userId == null ? null : user(userId);
    }

    /** Thrown by a handler to answer with another HTTP status. */
    public static class HttpError extends Exception {
        final int status;
        final JsonElement body;

        public HttpError(int status, JsonElement body) {
            super("HTTP " + status);
            this.status = status;
            this.body = body;
        }
    }

    static Map<String, String> decode(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static JsonArray array(JsonObject o, String name) {
        if (!o.has(name)) o.add(name, new JsonArray());
        return o.getAsJsonArray(name);
    }
}
