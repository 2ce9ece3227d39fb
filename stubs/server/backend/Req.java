/* Part of the backend stand-in (see Backend.java): one request as the handlers see it. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public class Req {
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public JsonObject body = new JsonObject();
    public JsonObject user;
    String authorization;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        String p = ex.getRequestURI().getPath();
        while (p.startsWith("/")) p = p.substring(1);
        path = p;
        query = Backend.decode(ex.getRequestURI().getRawQuery());
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (Map.Entry<String, String> e : Backend.decode(text).entrySet()) body.addProperty(e.getKey(), e.getValue());
        } else if (!text.isBlank()) {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) body = json.getAsJsonObject();
        }
    }

    public String q(String name) {
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return null;
    }

    public String s(String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public byte[] bytes(String name) {
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return Base64.getDecoder().decode(e.getAsString());
        JsonArray a = e.getAsJsonArray();
        byte[] out = new byte[a.size()];
        for (int i = 0; i < out.length; i++) out[i] = a.get(i).getAsByte();
        return out;
    }
}
