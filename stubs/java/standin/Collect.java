/*
 * Stand-in for the SDK's own server (not reachable here): the data collectors (device, run log,
 * error log, role action, enter game, two-day login, V2 common collector) and the GM trace
 * collector (GET, sign over the sorted params + app key, content = Base64("01" + protobuf)).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.protobuf.UnknownFieldSet;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class Collect {

    private final StandInServer server;

    Collect(StandInServer server) {
        this.server = server;
    }

    /** The V1 collectors: signed form posts; kind names the collector. */
    Reply v1(Req r, String kind) {
        server.signedApp(r);
        String[] required;
        switch (kind) {
            case "device":
                required = new String[]{"device_brand", "device_model", "os"};
                break;
            case "run":
                required = new String[]{"run_id", "action"};
                break;
            case "error":
                required = new String[]{"error_msg", "action"};
                break;
            case "role":
                required = new String[]{"role_info", "action"};
                break;
            default:
                required = new String[]{"access_token"};
                break;
        }
        for (String k : required) {
            if (!r.has(k)) {
                return Reply.error(400, k + " is required");
            }
        }
        if ("role".equals(kind) && !r.get("action").matches("create|enter|up_level")) {
            return Reply.error(400, "unknown role action " + r.get("action"));
        }
        Map<String, String> e = new LinkedHashMap<>(r.params);
        if (r.has("access_token")) {
            Users.Account a = server.users.accountByAccessToken(r.get("access_token"));
            if (a == null) {
                return Reply.error(1104, "login has expired, please log in again");
            }
            e.put("uid", a.uid);
        }
        server.collect(kind, e);
        server.log("kept " + kind + " event" + (r.has("action") ? " " + r.get("action") : "")
                + (r.has("role_info") ? " " + r.get("role_info") : ""));
        return Reply.api(200, "ok", null);
    }

    /** log-collect /common: the V2 collector (no common params, properties is JSON text). */
    Reply v2(Req r) {
        if (server.apps.get(r.get("app_id")) == null) {
            return Reply.error(1001, "unknown app_id");
        }
        for (String k : new String[]{"session_id", "type", "properties", "ts"}) {
            if (!r.has(k)) {
                return Reply.error(400, k + " is required");
            }
        }
        if (!r.get("type").matches("action-tracking|error")) {
            return Reply.error(400, "unknown type " + r.get("type"));
        }
        try {
            JsonElement p = JsonParser.parseString(r.get("properties"));
            if (!p.isJsonObject()) {
                return Reply.error(400, "properties must be a JSON object");
            }
        } catch (RuntimeException e) {
            return Reply.error(400, "properties must be a JSON object");
        }
        server.collect("v2", r.params);
        return Reply.api(200, "ok", null);
    }

    /** The GM trace collector. */
    Reply gmTrace(Req r) {
        Apps.App app = server.apps.get(r.get("app_id"));
        if (app == null) {
            return Reply.error(1001, "unknown app_id");
        }
        for (String k : new String[]{"ts", "event", "content", "nonce", "version", "sign"}) {
            if (!r.has(k)) {
                return Reply.error(400, k + " is required");
            }
        }
        if (!Codec.sign(r.params, app.key).equals(r.get("sign"))) {
            return Reply.error(1002, "sign error");
        }
        if (!r.get("event").matches("DeviceTrace|RoleTrace|ErrorTrace")) {
            return Reply.error(400, "unknown event " + r.get("event"));
        }
        byte[] raw;
        try {
            raw = Base64.getDecoder().decode(r.get("content"));
        } catch (IllegalArgumentException e) {
            return Reply.error(400, "content is not Base64");
        }
        if (raw.length < 2 || !"01".equals(new String(raw, 0, 2, StandardCharsets.US_ASCII))) {
            return Reply.error(400, "unknown content version");
        }
        byte[] message = java.util.Arrays.copyOfRange(raw, 2, raw.length);
        try {
            UnknownFieldSet.parseFrom(message);
        } catch (Exception e) {
            return Reply.error(400, "content is not a protobuf message");
        }
        long ts;
        try {
            ts = Long.parseLong(r.get("ts"));
        } catch (NumberFormatException e) {
            return Reply.error(400, "ts is not a number");
        }
        server.gm(new GmEvent(r.get("event"), app.id, r.get("cch_id"), ts, message));
        return Reply.api(200, "ok", null);
    }
}
