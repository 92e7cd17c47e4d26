/*
 * Stand-in for the SDK's own server (not reachable here): one parsed HTTP request.
 * Query string, form body and JSON body all end up in one flat String map.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
    final String method;
    final String host;
    /** Decoded path, trimmed, without trailing slash ("" for the root). */
    final String path;
    final Map<String, String> params;
    final Map<String, String> headers;
    final String body;

    private Req(String method, String host, String path, Map<String, String> params,
                Map<String, String> headers, String body) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.body = body;
    }

    static Req parse(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        Map<String, String> headers = new LinkedHashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> {
            if (k != null && v != null && !v.isEmpty()) {
                headers.put(k.toLowerCase(), v.get(0));
            }
        });
        String host = headers.getOrDefault("host", "");
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        String path = ex.getRequestURI().getPath();
        path = path == null ? "" : path.trim();
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);

        byte[] raw = readAll(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = headers.getOrDefault("content-type", "").toLowerCase();
        if (!body.isEmpty()) {
            if (type.contains("json") || (type.isEmpty() && body.trim().startsWith("{"))) {
                parseJson(body, params);
            } else if (type.contains("x-www-form-urlencoded") || type.isEmpty()) {
                parseForm(body, params);
            } else if (type.contains("multipart/form-data")) {
                parseMultipart(body, type, params);
            }
        }
        return new Req(method, host.toLowerCase(), path, Collections.unmodifiableMap(params), headers, body);
    }

    String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    boolean has(String key) {
        String v = params.get(key);
        return v != null && !v.isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseJson(String body, Map<String, String> into) {
        try {
            JsonElement root = JsonParser.parseString(body);
            if (!root.isJsonObject()) {
                return;
            }
            JsonObject obj = root.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                JsonElement v = e.getValue();
                if (v == null || v.isJsonNull()) {
                    into.put(e.getKey(), "");
                } else if (v.isJsonPrimitive()) {
                    into.put(e.getKey(), v.getAsString());
                } else {
                    into.put(e.getKey(), v.toString());
                }
            }
        } catch (RuntimeException ignored) {
            // not JSON: leave the params as they are
        }
    }

    /** Text fields of a multipart body (file parts are skipped). */
    private static void parseMultipart(String body, String type, Map<String, String> into) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            if (head.contains("filename=")) {
                continue;
            }
            int n = head.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            into.put(name, value);
        }
    }
}
