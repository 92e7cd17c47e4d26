/*
 * Stand-in for the SDK's own server (not reachable here): one HTTP answer.
 * API answers use the SDK's envelope {"code","msg","data"}; the HTTP status is 200 for a 2xx
 * business code and 400 otherwise (the QR / device-list calls look at the HTTP status only).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;

final class Reply {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final int status;
    final String contentType;
    final byte[] body;
    /** The envelope's code (the HTTP status for other answers); only logged. */
    int code;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.code = status;
    }

    /** The envelope; data may be null, a String, a JsonElement or any Gson-serialisable object. */
    static Reply api(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        JsonElement d;
        if (data == null) {
            d = JsonNull.INSTANCE;
        } else if (data instanceof JsonElement) {
            d = (JsonElement) data;
        } else if (data instanceof String) {
            d = new JsonPrimitive((String) data);
        } else {
            d = GSON.toJsonTree(data);
        }
        o.add("data", d);
        Reply reply = json(code >= 200 && code < 300 ? 200 : 400, o);
        reply.code = code;
        return reply;
    }

    static Reply ok(Object data) {
        return api(200, "success", data);
    }

    static Reply error(int code, String msg) {
        return api(code, msg, null);
    }

    static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(int status, String contentType, String body) {
        return new Reply(status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }
}
