/*
 * Stand-in for the SDK's own server (not reachable here): common tokens, accounts, logins,
 * verification codes (mailed / texted = written to System.out), binds, passwords, captcha,
 * QR (PC) login and authorised devices. Every answer is worked out from the request and from what
 * this server issued before (tokens, accounts, codes, captcha puzzles, QR sessions).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Users {

    static final long TOKEN_TTL_MS = 30 * 60 * 1000L;
    static final long CODE_TTL_MS = 10 * 60 * 1000L;
    static final long GRANT_TTL_MS = 10 * 60 * 1000L;

    /** bind type (as the SDK numbers them) -> key in UserDetail.bind_info / bind_v. */
    static final Map<Integer, String> BIND_KEYS = new LinkedHashMap<>();
    /** ltype / btype names -> bind type. */
    static final Map<String, Integer> BIND_NAMES = new HashMap<>();

    static {
        BIND_KEYS.put(2, "google_play");
        BIND_KEYS.put(3, "face_book");
        BIND_KEYS.put(4, "email");
        BIND_KEYS.put(5, "twitter");
        BIND_KEYS.put(7, "line");
        BIND_KEYS.put(8, "mobile");
        BIND_KEYS.put(325, "hua_wei");
        BIND_NAMES.put("GooglePlay", 2);
        BIND_NAMES.put("FaceBook", 3);
        BIND_NAMES.put("Email", 4);
        BIND_NAMES.put("Twitter", 5);
        BIND_NAMES.put("Line", 7);
        BIND_NAMES.put("Mobile", 8);
        BIND_NAMES.put("TransferCode", 9);
        BIND_NAMES.put("HuaWei", 325);
    }

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$");
    private static final Pattern UNAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{3,19}$");

    /** Area code -> {country name, min digits, max digits}. */
    private static final Object[][] AREAS = {
            {"852", "Hong Kong", 8, 8},
            {"853", "Macau", 8, 8},
            {"886", "Taiwan", 9, 10},
            {"86", "China", 11, 11},
            {"1", "United States / Canada", 10, 10},
            {"81", "Japan", 10, 11},
            {"82", "Korea", 9, 11},
            {"65", "Singapore", 8, 8},
            {"60", "Malaysia", 9, 10},
            {"66", "Thailand", 9, 9},
            {"63", "Philippines", 10, 10},
            {"84", "Vietnam", 9, 10},
            {"62", "Indonesia", 9, 12},
            {"44", "United Kingdom", 10, 10},
            {"61", "Australia", 9, 9},
    };

    // ------------------------------------------------------------------ state

    static final class Token {
        final String appId;
        final long expires;

        Token(String appId, long expires) {
            this.appId = appId;
            this.expires = expires;
        }
    }

    static final class Account {
        final String uid;
        String uname = "";
        String pwdHash;
        boolean visitor;
        String guestDevice;
        final Map<Integer, String> binds = new LinkedHashMap<>();
        final Map<Integer, String> labels = new LinkedHashMap<>();
        final Set<String> games = new LinkedHashSet<>();
        int frozen; // 0 no, 1 = frozen (5608), 2 = frozen (5609), 6 = suspended by state (6002)
        final List<String[]> devices = new ArrayList<>(); // {device_id, pf_type}
        final Map<String, String> pushTokens = new LinkedHashMap<>(); // app id -> firebase token
        int unreadNotices;

        Account(String uid) {
            this.uid = uid;
        }

        String vname() {
            if (!uname.isEmpty()) {
                return uname;
            }
            if (binds.containsKey(4)) {
                return binds.get(4);
            }
            for (Map.Entry<Integer, String> e : labels.entrySet()) {
                if (e.getValue() != null && !e.getValue().isEmpty()) {
                    return e.getValue();
                }
            }
            return (visitor ? "Guest" : "Player") + uid;
        }
    }

    static final class Code {
        final String code;
        final String type;
        final long expires;

        Code(String code, String type, long expires) {
            this.code = code;
            this.type = type;
            this.expires = expires;
        }
    }

    static final class Captcha {
        final String token;
        final String appId;
        final String action;
        final String enKey;
        final boolean shown;
        boolean verified;
        boolean used;
        int failures;
        int serial;
        int targetX;
        int pieceY;

        Captcha(String token, String appId, String action, String enKey, boolean shown) {
            this.token = token;
            this.appId = appId;
            this.action = action;
            this.enKey = enKey;
            this.shown = shown;
        }
    }

    static final class Qr {
        final String authId;
        final String qrToken;
        final String deviceId;
        final String appId;
        String state = "waiting"; // waiting, scanned, confirmed, cancelled
        String uid;

        Qr(String authId, String qrToken, String deviceId, String appId) {
            this.authId = authId;
            this.qrToken = qrToken;
            this.deviceId = deviceId;
            this.appId = appId;
        }
    }

    static final int CAPTCHA_W = 320;
    static final int CAPTCHA_H = 160;
    static final int PIECE = 48;

    private final StandInServer server;
    private final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Long> grants = new HashMap<>();
    final Map<String, Captcha> captchas = new LinkedHashMap<>();
    Captcha lastCaptcha;
    final Map<String, Qr> qrs = new LinkedHashMap<>();
    private final Map<String, String> channelAccounts = new HashMap<>();
    private long nextUid = 10000001L;
    boolean captchaShown = true;
    /** How many more push token uploads find the service down (set by tests). */
    int pushTokenDown;

    Users(StandInServer server) {
        this.server = server;
    }

    // ------------------------------------------------------------------ common checks

    /** GET/POST /v1/token/index: a fresh common token for this app. */
    Reply token(Req r) {
        Apps.App app = server.signedApp(r);
        if (!r.has("random") || !r.has("tm")) {
            return Reply.error(400, "tm and random are required");
        }
        String token = Codec.hex(16);
        tokens.put(token, new Token(app.id, Codec.now() + TOKEN_TTL_MS));
        return Reply.ok(token);
    }

    /** The app the request's common token was issued to. */
    Apps.App tokenApp(Req r) {
        Token t = tokens.get(r.get("token"));
        if (t == null || t.expires < Codec.now()) {
            throw new ApiError(1003, "token is invalid or expired, please retry");
        }
        if (r.has("app_id") && !r.get("app_id").equals(t.appId)) {
            throw new ApiError(1003, "token was issued to another app");
        }
        return server.apps.get(t.appId);
    }

    /** A signed request (common params) carrying a valid common token. */
    private Apps.App signedWithToken(Req r) {
        server.signedApp(r);
        return tokenApp(r);
    }

    static JsonObject uinfo(Req r) {
        return decodeUinfo(r.get("uinfo"));
    }

    static JsonObject decodeUinfo(String raw) {
        if (raw == null || raw.isEmpty()) {
            return new JsonObject();
        }
        String text = Codec.decodeSpecial(raw);
        if (text == null) {
            throw new ApiError(400, "uinfo can not be decoded");
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // falls through
        }
        throw new ApiError(400, "uinfo is not a JSON object");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    static int num(JsonObject o, String key, int def) {
        try {
            String s = str(o, key);
            return s.isEmpty() ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The account named by uinfo.uid, or null. */
    Account accountOf(JsonObject uinfo) {
        String uid = str(uinfo, "uid");
        return uid.isEmpty() ? null : accounts.get(uid);
    }

    private Account requireAccount(JsonObject uinfo) {
        Account a = accountOf(uinfo);
        if (a == null) {
            throw new ApiError(1102, "account not found, please log in again");
        }
        return a;
    }

    Account accountByAccessToken(String accessToken) {
        String uid = accessToken == null ? null : accessTokens.get(accessToken);
        return uid == null ? null : accounts.get(uid);
    }

    private Account requireAccessToken(Req r) {
        Account a = accountByAccessToken(r.get("access_token"));
        if (a == null) {
            throw new ApiError(1104, "login has expired, please log in again");
        }
        return a;
    }

    Account findByBind(int type, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            String v = a.binds.get(type);
            if (v != null && (type == 4 ? v.equalsIgnoreCase(value) : v.equals(value))) {
                return a;
            }
        }
        return null;
    }

    Account findByUname(String uname) {
        if (uname == null || uname.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (a.uname.equalsIgnoreCase(uname)) {
                return a;
            }
        }
        return null;
    }

    Account newAccount(boolean visitor) {
        Account a = new Account(String.valueOf(nextUid++));
        a.visitor = visitor;
        accounts.put(a.uid, a);
        server.log("new account uid=" + a.uid + (visitor ? " (guest)" : ""));
        return a;
    }

    // ------------------------------------------------------------------ the login answer

    JsonObject userDetail(Account a, String appId) {
        JsonObject d = new JsonObject();
        JsonObject info = new JsonObject();
        JsonObject v = new JsonObject();
        JsonObject vinfo = new JsonObject();
        for (Map.Entry<Integer, String> e : BIND_KEYS.entrySet()) {
            String value = a.binds.get(e.getKey());
            info.addProperty(e.getValue(), value != null);
            if (value == null) {
                continue;
            }
            if (e.getKey() == 8) {
                v.addProperty("full_mobile", value);
                v.addProperty("mobile", value.substring(value.indexOf('-') + 1));
                v.addProperty("area_code", value.substring(0, value.indexOf('-')));
            } else {
                v.addProperty(e.getValue(), value);
            }
            String label = a.labels.get(e.getKey());
            vinfo.addProperty(e.getValue(), label == null || label.isEmpty() ? value : label);
        }
        info.addProperty("xh_account", !a.uname.isEmpty());
        if (!a.uname.isEmpty()) {
            v.addProperty("xh_account", a.uname);
            vinfo.addProperty("xh_account", a.uname);
        }
        info.addProperty("dmmweb", false);
        info.addProperty("transfer_code", false);
        d.add("bind_info", info);
        d.add("bind_v", v);
        d.add("bind_vinfo", vinfo);
        d.addProperty("openid", Codec.md5(appId + ":" + a.uid).substring(0, 24));
        d.addProperty("uid", a.uid);
        d.addProperty("uname", a.uname);
        d.addProperty("vname", a.vname());
        return d;
    }

    String encodedUinfo(Account a, String appId) {
        return Codec.encodeSpecial(Reply.GSON.toJson(userDetail(a, appId)));
    }

    /** The data of every login / bind answer, with a new access token. */
    JsonObject loginData(Account a, Apps.App app) {
        String accessToken = Codec.hex(20);
        accessTokens.put(accessToken, a.uid);
        boolean first = a.games.add(app.id);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", accessToken);
        o.addProperty("uinfo", encodedUinfo(a, app.id));
        o.addProperty("user_login_type", first ? 0 : 1);
        o.addProperty("is_visitor", a.visitor ? 1 : 0);
        o.addProperty("is_password_set", a.pwdHash == null ? 0 : 1);
        o.add("float_icon", floatIcon());
        return o;
    }

    private static JsonObject floatIcon() {
        JsonObject outsides = new JsonObject();
        outsides.add("kefu_display", menuItem("kefu_display", "Customer Service", 1));
        outsides.add("gift_display", menuItem("gift_display", "Gift Center", 2));
        outsides.add("auth_display", menuItem("auth_display", "Scan to log in", 3));
        // the "More" page of the float window
        JsonArray inside = new JsonArray();
        inside.add(menuItem("kefu_display", "Customer Service", 1));
        inside.add(menuItem("gift_display", "Gift Center", 2));
        outsides.add("inside", inside);
        JsonObject o = new JsonObject();
        o.addProperty("display_status", 1);
        o.add("outsides", outsides);
        return o;
    }

    private static JsonObject menuItem(String type, String name, int order) {
        JsonObject m = new JsonObject();
        m.addProperty("display_type", type);
        m.addProperty("show_name", name);
        m.addProperty("order", order);
        m.addProperty("location", String.valueOf(order));
        m.addProperty("url", "");
        m.addProperty("ext_icon", StandInServer.WEB + "/static/icon/" + type + ".png");
        m.addProperty("ext_a_icon", StandInServer.WEB + "/static/icon/" + type + "_a.png");
        return m;
    }

    private Reply login(Account a, Apps.App app, String how) {
        if (a.frozen == 1 || a.frozen == 2) {
            JsonObject data = new JsonObject();
            data.addProperty("uinfo", encodedUinfo(a, app.id));
            return Reply.api(a.frozen == 1 ? 5608 : 5609, "This account is frozen", data);
        }
        if (a.frozen == 6) {
            return Reply.api(6002, "This account is suspended, thaw it to continue", null);
        }
        server.log("login uid=" + a.uid + " by " + how + " in app " + app.id);
        return Reply.ok(loginData(a, app));
    }

    // ------------------------------------------------------------------ logins and registration

    /** /v1/reg/index: guest register + login, one guest account per device. */
    Reply guest(Req r) {
        Apps.App app = signedWithToken(r);
        String device = r.get("android_id");
        if (device.isEmpty()) {
            return Reply.error(400, "android_id is required");
        }
        Account guest = null;
        for (Account a : accounts.values()) {
            if (a.visitor && device.equals(a.guestDevice)) {
                guest = a;
            }
        }
        if (guest == null) {
            guest = newAccount(true);
            guest.guestDevice = device;
        }
        return login(guest, app, "guest");
    }

    /**
     * /v1/login/silent: log the account of the stored uinfo in again. A stored account this server
     * does not know (any more) answers 6001, "login invalid": the SDK then opens its login dialog.
     */
    Reply silent(Req r) {
        Apps.App app = signedWithToken(r);
        Account a = accountOf(uinfo(r));
        if (a == null) {
            return Reply.error(6001, "login has expired, please log in again");
        }
        return login(a, app, "silent login");
    }

    /** /v1/login/bind: login by a bound e-mail, phone or third-party account. */
    Reply loginBind(Req r) {
        Apps.App app = signedWithToken(r);
        JsonObject u = uinfo(r);
        int type = num(u, "bind_type", BIND_NAMES.getOrDefault(r.get("ltype"), -1));
        String v = str(u, "bind_v");
        switch (type) {
            case 4:
            case 8: {
                if (type == 4 && !u.has("vcode") && !v.contains("@")) {
                    // the account page's password mode sends a user name as an e-mail login
                    Account a = findByUname(v);
                    if (a == null) {
                        return Reply.error(1102, "account not found");
                    }
                    if (!Codec.checkPassword(a.pwdHash, str(u, "pwd"))) {
                        return Reply.error(1101, "wrong password");
                    }
                    return login(a, app, "password");
                }
                String target = type == 4 ? email(v) : fullMobile(v);
                if (u.has("vcode")) {
                    useCode(target, str(u, "vcode"), null);
                    Account a = findByBind(type, target);
                    if (a == null) {
                        a = newAccount(false);
                        a.binds.put(type, target);
                        a.labels.put(type, target);
                    }
                    return login(a, app, type == 4 ? "e-mail code" : "SMS code");
                }
                Account a = findByBind(type, target);
                if (a == null) {
                    return Reply.error(1102, "account not found");
                }
                if (!Codec.checkPassword(a.pwdHash, str(u, "pwd"))) {
                    return Reply.error(1101, "wrong password");
                }
                return login(a, app, "password");
            }
            case 2:
            case 3:
            case 5:
            case 7:
            case 325: {
                String ext = externalId(type, u);
                if (ext.isEmpty()) {
                    return Reply.error(400, "bind_v is required");
                }
                Account a = findByBind(type, ext);
                if (a == null) {
                    a = newAccount(false);
                    a.binds.put(type, ext);
                    a.labels.put(type, externalLabel(u, r.get("bind_vinfo")));
                }
                return login(a, app, r.get("ltype"));
            }
            case 9:
                return Reply.error(1102, "transfer code not found");
            default:
                return Reply.error(400, "unknown bind_type " + type);
        }
    }

    /** normal_login: user name + password. */
    Reply unamePwd(Req r) {
        Apps.App app = signedWithToken(r);
        JsonObject u = uinfo(r);
        String name = str(u, "uname");
        Account a = findByUname(name);
        if (a == null) {
            a = findByBind(4, name.toLowerCase(Locale.ROOT));
        }
        if (a == null) {
            return Reply.error(1102, "account not found");
        }
        if (!Codec.checkPassword(a.pwdHash, str(u, "pwd"))) {
            return Reply.error(1101, "wrong password");
        }
        return login(a, app, "user name");
    }

    /** /v1/channel/login: a channel's own account, mapped to one account here. */
    Reply channel(Req r) {
        Apps.App app = signedWithToken(r);
        String data = r.get("cch_login_data");
        if (data.isEmpty()) {
            return Reply.error(400, "cch_login_data is required");
        }
        String id = data;
        try {
            JsonObject o = JsonParser.parseString(data).getAsJsonObject();
            for (String k : new String[]{"uid", "user_id", "userId", "openid", "id"}) {
                if (!str(o, k).isEmpty()) {
                    id = str(o, k);
                    break;
                }
            }
        } catch (RuntimeException ignored) {
            // a plain string is the channel's user id itself
        }
        String key = r.get("cch_id") + ":" + id;
        Account a = accounts.get(channelAccounts.getOrDefault(key, ""));
        if (a == null) {
            a = newAccount(false);
            channelAccounts.put(key, a.uid);
        }
        return login(a, app, "channel " + r.get("cch_id"));
    }

    /** /v1/reg/general and reg_per_login: register with e-mail + code, or with user name + password. */
    Reply register(Req r) {
        Apps.App app = signedWithToken(r);
        JsonObject u = uinfo(r);
        String pwd = str(u, "pwd");
        if (!pwd.isEmpty()) {
            checkPassword(pwd);
        }
        if (!str(u, "bind_v").isEmpty()) {
            String mail = email(str(u, "bind_v"));
            if (findByBind(4, mail) != null) {
                return Reply.error(1201, "this e-mail is already registered");
            }
            String name = str(u, "new_uname");
            if (!name.isEmpty()) {
                checkNewUname(name);
            }
            useCode(mail, str(u, "vcode"), null);
            Account a = newAccount(false);
            a.binds.put(4, mail);
            a.labels.put(4, str(u, "bind_vinfo").isEmpty() ? mail : str(u, "bind_vinfo"));
            a.uname = name;
            a.pwdHash = pwd.isEmpty() ? null : Codec.hashPassword(pwd);
            return login(a, app, "registration");
        }
        String name = str(u, "uname");
        checkNewUname(name);
        if (pwd.isEmpty()) {
            return Reply.error(1212, "password is required");
        }
        Account a = newAccount(false);
        a.uname = name;
        a.pwdHash = Codec.hashPassword(pwd);
        return login(a, app, "registration");
    }

    /** check_uname: is this user name free? */
    Reply checkUname(Req r) {
        signedWithToken(r);
        checkNewUname(str(uinfo(r), "new_uname"));
        return Reply.api(200, "this user name is available", null);
    }

    /** change_uname. */
    Reply changeUname(Req r) {
        Apps.App app = signedWithToken(r);
        JsonObject u = uinfo(r);
        Account a = requireAccount(u);
        String name = str(u, "new_uname");
        if (!name.equalsIgnoreCase(a.uname)) {
            checkNewUname(name);
        }
        a.uname = name;
        return Reply.ok(loginData(a, app));
    }

    /** per_normal: a guest (by access token) takes a user name and password. */
    Reply guestBindUname(Req r) {
        Apps.App app = signedWithToken(r);
        Account a = requireAccessToken(r);
        JsonObject u = uinfo(r);
        String name = str(u, "uname");
        String pwd = str(u, "pwd");
        if (!name.equalsIgnoreCase(a.uname)) {
            checkNewUname(name);
        }
        checkPassword(pwd);
        a.uname = name;
        a.pwdHash = Codec.hashPassword(pwd);
        a.visitor = false;
        return Reply.ok(loginData(a, app));
    }

    private void checkNewUname(String name) {
        if (!UNAME.matcher(name).matches()) {
            throw new ApiError(1204, "user name must be 4-20 letters, digits or _ and start with a letter");
        }
        if (findByUname(name) != null) {
            throw new ApiError(1203, "this user name is taken");
        }
    }

    private static void checkPassword(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 20) {
            throw new ApiError(1212, "password must be 6-20 characters");
        }
    }

    // ------------------------------------------------------------------ verification codes

    private String issueCode(String target, String type, String channel) {
        String code = Codec.digits(6);
        codes.put(target, new Code(code, type, Codec.now() + CODE_TTL_MS));
        lastCodes.put(target, code);
        server.log((channel.equals("mail") ? "MAIL to " : "SMS to +") + target
                + ": your verification code is " + code + " (" + type + ", valid 10 minutes)");
        return code;
    }

    /** Checks and consumes a code; type null accepts a code of any type. */
    private void useCode(String target, String code, String type) {
        Code c = codes.get(target);
        if (c == null || c.expires < Codec.now() || !c.code.equals(code == null ? "" : code.trim())
                || (type != null && !type.equals(c.type))) {
            throw new ApiError(1103, "verification code is wrong or expired");
        }
        codes.remove(target);
    }

    private void grant(String target) {
        grants.put(target, Codec.now() + GRANT_TTL_MS);
    }

    private boolean takeGrant(String target) {
        Long until = grants.remove(target);
        return until != null && until >= Codec.now();
    }

    static String email(String raw) {
        String e = raw == null ? "" : raw.trim().toLowerCase(Locale.ROOT);
        if (!EMAIL.matcher(e).matches()) {
            throw new ApiError(1211, "invalid e-mail address");
        }
        return e;
    }

    /** "area-number" from "852-91234567" / "+852-9123 4567"; checks the length for the area. */
    static String fullMobile(String raw) {
        String s = raw == null ? "" : raw.trim();
        int dash = s.indexOf('-');
        if (dash < 0) {
            throw new ApiError(1207, "invalid mobile number");
        }
        return mobile(s.substring(0, dash), s.substring(dash + 1));
    }

    static String mobile(String area, String number) {
        String a = area == null ? "" : area.replaceAll("[^0-9]", "");
        String n = number == null ? "" : number.replaceAll("[\\s-]", "");
        for (Object[] row : AREAS) {
            if (row[0].equals(a)) {
                if (n.matches("[0-9]+") && n.length() >= (Integer) row[2] && n.length() <= (Integer) row[3]) {
                    return a + "-" + n;
                }
                throw new ApiError(1207, "invalid mobile number for +" + a);
            }
        }
        throw new ApiError(1207, "unsupported area code +" + a);
    }

    /** /v1/email/index: mail a code to bind_v, or to the account's own e-mail. */
    Reply sendEmail(Req r) {
        signedWithToken(r);
        JsonObject u = uinfo(r);
        String type = r.get("type");
        Account me = accountOf(u);
        String mail;
        // the account's own uinfo carries bind_v as the object of its bound values: no target
        if (u.has("bind_v") && u.get("bind_v").isJsonPrimitive() && !str(u, "bind_v").isEmpty()) {
            mail = email(str(u, "bind_v"));
        } else if (me != null && me.binds.containsKey(4)) {
            mail = me.binds.get(4);
        } else {
            return Reply.error(1211, "no e-mail address to send to");
        }
        checkTargetFor(type, 4, mail, me);
        issueCode(mail, type.isEmpty() ? "login" : type, "mail");
        return Reply.api(200, "The verification code has been sent to " + mail, null);
    }

    /** forget_pwd needs a registered target; bind / change_bind one not bound to another account. */
    private void checkTargetFor(String type, int bindType, String target, Account me) {
        Account owner = findByBind(bindType, target);
        if ("forget_pwd".equals(type) && owner == null) {
            throw new ApiError(1206, "this " + (bindType == 4 ? "e-mail" : "number") + " is not registered");
        }
        if (("bind".equals(type) || "change_bind".equals(type) || "register".equals(type)) && owner != null && owner != me) {
            throw new ApiError(1205, "this " + (bindType == 4 ? "e-mail" : "number") + " is bound to another account");
        }
    }

    /** /v1/bind/verify: may this e-mail / number be used for "bind" or "forget_pwd"? */
    Reply verifyBind(Req r) {
        signedWithToken(r);
        JsonObject u = uinfo(r);
        int bindType = num(u, "bind_type", 4);
        String type = str(u, "type");
        String target = bindType == 8 ? fullMobile(str(u, "bind_v")) : email(str(u, "bind_v"));
        Account owner = findByBind(bindType, target);
        if ("bind".equals(type) && owner != null) {
            return Reply.error(1205, "this " + (bindType == 4 ? "e-mail" : "number") + " is already bound to an account");
        }
        if ("forget_pwd".equals(type) && owner == null) {
            return Reply.error(1206, "this " + (bindType == 4 ? "e-mail" : "number") + " is not registered");
        }
        return Reply.api(200, "ok", null);
    }

    /** /v1/email/verify: check a mailed code; answers the verified address as old_bind_v. */
    Reply verifyEmail(Req r) {
        signedWithToken(r);
        JsonObject u = uinfo(r);
        Account me = accountOf(u);
        String mail;
        if (!str(u, "email").isEmpty()) {
            mail = email(str(u, "email"));
        } else if (me != null && me.binds.containsKey(4)) {
            mail = me.binds.get(4);
        } else {
            return Reply.error(1211, "no e-mail address to verify");
        }
        useCode(mail, r.get("vcode"), r.has("type") ? r.get("type") : null);
        grant(mail);
        JsonObject d = new JsonObject();
        d.addProperty("old_bind_v", mail);
        return Reply.api(200, "verified", Codec.encodeSpecial(d.toString()));
    }

    /** mobile_send: text a code, after a passed captcha. */
    Reply sendSms(Req r) {
        Apps.App app = signedWithToken(r);
        JsonObject u = uinfo(r);
        String target = mobile(str(u, "area_code"), str(u, "mobile"));
        Captcha c = captchas.get(r.get("capt_token"));
        if (c == null || !c.appId.equals(app.id) || c.used || (c.shown && !c.verified)) {
            return Reply.error(1301, "please pass the security check first");
        }
        c.used = true;
        String scene = r.get("scene_type");
        checkTargetFor(scene, 8, target, accountOf(u));
        issueCode(target, scene.isEmpty() ? "login" : scene, "sms");
        return Reply.api(200, "The verification code has been sent to +" + target, null);
    }

    /** mobile_sms_check: check a texted code. */
    Reply verifySms(Req r) {
        signedWithToken(r);
        JsonObject u = uinfo(r);
        String target = mobile(str(u, "area_code"), str(u, "mobile"));
        useCode(target, r.get("vcode"), r.has("scene_type") ? r.get("scene_type") : null);
        grant(target);
        JsonObject v = new JsonObject();
        v.addProperty("bind_v", target);
        v.addProperty("scene_type", r.get("scene_type"));
        v.addProperty("verified_at", Codec.now() / 1000);
        JsonObject d = new JsonObject();
        d.addProperty("vcode_verify", Codec.encodeSpecial(v.toString()));
        return Reply.api(200, "verified", d);
    }

    /** /v1/mobile/format-verify. */
    Reply mobileFormat(Req r) {
        signedWithToken(r);
        JsonObject u = uinfo(r);
        mobile(str(u, "area_code"), str(u, "mobile"));
        return Reply.api(200, "ok", null);
    }

    /** get_mobile_area_code: the area codes this server texts to (one, when area_code names one). */
    Reply areaCodes(Req r) {
        server.signedApp(r);
        boolean one = false;
        for (Object[] row : AREAS) {
            one |= row[0].equals(r.get("area_code"));
        }
        JsonArray list = new JsonArray();
        for (Object[] row : AREAS) {
            if (one && !row[0].equals(r.get("area_code"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", (String) row[1]);
            o.addProperty("area_code", (String) row[0]);
            o.addProperty("mobile_length_input_tip", lengthTip(row));
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("default_area_code", "852");
        d.addProperty("default_mobile_length_input_tip", lengthTip(AREAS[0]));
        d.add("area_code_country_data", list);
        return Reply.ok(d);
    }

    private static String lengthTip(Object[] row) {
        int min = (Integer) row[2];
        int max = (Integer) row[3];
        return (min == max ? String.valueOf(min) : min + "-" + max) + " digits";
    }

    // ------------------------------------------------------------------ binds

    /** /v1/bind/index: bind an e-mail, phone or third-party account to the current account. */
    Reply bind(Req r) {
        Apps.App app = signedWithToken(r);
        JsonObject u = uinfo(r);
        Account a = requireAccount(u);
        int type = num(u, "bind_type", BIND_NAMES.getOrDefault(r.get("btype"), -1));
        if (!BIND_KEYS.containsKey(type)) {
            return Reply.error(400, "unknown bind type " + type);
        }
        String value;
        if (type == 4 || type == 8) {
            value = type == 4 ? email(str(u, "bind_v")) : fullMobile(str(u, "bind_v"));
            useCode(value, str(u, "vcode"), null);
        } else {
            value = externalId(type, u);
            if (value.isEmpty()) {
                return Reply.error(400, "bind_v is required");
            }
        }
        applyBind(a, type, value, r.get("bind_vinfo"), str(u, "pwd"));
        if (!str(u, "new_uname").isEmpty() && !str(u, "new_uname").equalsIgnoreCase(a.uname)) {
            checkNewUname(str(u, "new_uname"));
            a.uname = str(u, "new_uname");
        }
        server.log("uid=" + a.uid + " bound " + BIND_KEYS.get(type) + " " + value);
        return Reply.ok(loginData(a, app));
    }

    private void applyBind(Account a, int type, String value, String label, String pwd) {
        Account owner = findByBind(type, value);
        if (owner != null && owner != a) {
            throw new ApiError(1205, "this account is already bound to another player");
        }
        if (a.binds.containsKey(type) && !a.binds.get(type).equals(value)) {
            throw new ApiError(1208, "a " + BIND_KEYS.get(type) + " account is already bound, change it instead");
        }
        if (!pwd.isEmpty()) {
            checkPassword(pwd);
        }
        a.binds.put(type, value);
        a.labels.put(type, label == null || label.isEmpty() ? value : label);
        if (!pwd.isEmpty()) {
            a.pwdHash = Codec.hashPassword(pwd);
        }
        a.visitor = false;
    }

    /** bind_per: bind an e-mail and take a user name in one step. */
    Reply bindEmailWithUname(Req r) {
        return bind(r);
    }

    /** unbind. */
    Reply unbind(Req r) {
        Apps.App app = signedWithToken(r);
        JsonObject u = uinfo(r);
        Account a = requireAccount(u);
        int type = num(u, "bind_type", BIND_NAMES.getOrDefault(r.get("btype"), -1));
        if (!a.binds.containsKey(type)) {
            return Reply.error(1210, "nothing of this kind is bound");
        }
        if (a.binds.size() == 1 && a.uname.isEmpty()) {
            return Reply.error(1209, "this is the only way to log in to the account, it can not be unbound");
        }
        a.binds.remove(type);
        a.labels.remove(type);
        server.log("uid=" + a.uid + " unbound " + BIND_KEYS.get(type));
        return Reply.ok(loginData(a, app));
    }

    /** /v1/bind/change: replace the bound e-mail / phone. */
    Reply changeBind(Req r) {
        Apps.App app = signedWithToken(r);
        JsonObject u = uinfo(r);
        Account a = requireAccount(u);
        int type = num(u, "bind_type", -1);
        if (type != 4 && type != 8) {
            return Reply.error(400, "only e-mail and phone can be changed");
        }
        String value = type == 4 ? email(str(u, "bind_v")) : fullMobile(str(u, "bind_v"));
        String old = a.binds.get(type);
        String oldGiven = str(u, "old_bind_v");
        if (old == null || oldGiven.isEmpty()
                || !old.equalsIgnoreCase(type == 4 ? oldGiven.trim() : fullMobile(oldGiven))) {
            return Reply.error(1210, "the old " + (type == 4 ? "e-mail" : "number") + " does not match");
        }
        useCode(value, r.has("vcode") ? r.get("vcode") : str(u, "vcode"), null);
        a.binds.remove(type);
        a.labels.remove(type);
        applyBind(a, type, value, value, str(u, "pwd"));
        server.log("uid=" + a.uid + " changed " + BIND_KEYS.get(type) + " " + old + " -> " + value);
        return Reply.ok(loginData(a, app));
    }

    // ------------------------------------------------------------------ passwords

    /** /v1/pwd/index: change the password (old one, or a code verified just before). */
    Reply changePwd(Req r) {
        signedWithToken(r);
        JsonObject u = uinfo(r);
        Account a = requireAccount(u);
        String pwd = str(u, "pwd");
        checkPassword(pwd);
        if (!str(u, "old_pwd").isEmpty()) {
            if (!Codec.checkPassword(a.pwdHash, str(u, "old_pwd"))) {
                return Reply.error(1101, "the old password is wrong");
            }
        } else if (a.pwdHash != null && !takeAnyGrant(a)) {
            return Reply.error(1213, "please verify your e-mail or phone first");
        }
        a.pwdHash = Codec.hashPassword(pwd);
        server.log("uid=" + a.uid + " changed password");
        return Reply.api(200, "password changed", null);
    }

    private boolean takeAnyGrant(Account a) {
        boolean ok = false;
        for (int t : new int[]{4, 8}) {
            if (a.binds.containsKey(t) && takeGrant(a.binds.get(t))) {
                ok = true;
            }
        }
        return ok;
    }

    /** /v1/pwd/email: set the password of the account of an e-mail verified just before. */
    Reply emailPwd(Req r) {
        signedWithToken(r);
        JsonObject u = uinfo(r);
        return resetPwd(u, 4, email(str(u, "bind_v")));
    }

    /** change_pwd_mobile: the same for a phone number. */
    Reply mobilePwd(Req r) {
        signedWithToken(r);
        JsonObject u = uinfo(r);
        return resetPwd(u, 8, fullMobile(str(u, "bind_v")));
    }

    private Reply resetPwd(JsonObject u, int type, String target) {
        Account a = findByBind(type, target);
        if (a == null) {
            return Reply.error(1206, "this " + (type == 4 ? "e-mail" : "number") + " is not registered");
        }
        Account me = accountOf(u);
        if (me != null && me != a) {
            return Reply.error(1210, "this " + (type == 4 ? "e-mail" : "number") + " belongs to another account");
        }
        String pwd = str(u, "pwd");
        checkPassword(pwd);
        if (!takeGrant(target)) {
            return Reply.error(1213, "please verify the code first");
        }
        a.pwdHash = Codec.hashPassword(pwd);
        server.log("uid=" + a.uid + " reset password through " + target);
        return Reply.api(200, "password reset", null);
    }

    // ------------------------------------------------------------------ freeze

    /** user_freeze: thaw the current account (state 2). */
    Reply thaw(Req r) {
        signedWithToken(r);
        Account a = requireAccount(uinfo(r));
        if (!"2".equals(r.get("state"))) {
            return Reply.error(400, "unknown state");
        }
        a.frozen = 0;
        return Reply.api(200, "Your account has been restored", null);
    }

    /**
     * /v1/freeze/freeze-user, called by the delete-account page (signed with the SDK's
     * getSDKParamsSign): freezes the account of its uinfo once the player passed the page's
     * security check (a capt_token of action sms_freeze_verify).
     */
    Reply freeze(Req r) {
        Apps.App app = server.signedApp(r);
        Account a = requireAccount(uinfo(r));
        Captcha c = captchas.get(r.get("capt_token"));
        if (c == null || !c.appId.equals(app.id) || c.used || !"sms_freeze_verify".equals(c.action)
                || (c.shown && !c.verified)) {
            return Reply.error(1301, "please pass the security check first");
        }
        c.used = true;
        int type = "2".equals(r.get("freeze_type")) ? 2 : "6".equals(r.get("freeze_type")) ? 6 : 1;
        a.frozen = type;
        server.log("uid=" + a.uid + " frozen (" + type + ") from the delete-account page");
        return Reply.api(200, "account frozen", null);
    }

    /** /v1/freeze/unfreeze-user. */
    Reply unfreeze(Req r) {
        signedWithToken(r);
        Account a = requireAccount(uinfo(r));
        if (a.frozen == 0) {
            return Reply.error(1210, "the account is not frozen");
        }
        a.frozen = 0;
        return Reply.api(200, "account unfrozen", null);
    }

    /** /v1/freeze/check-freeze. */
    Reply checkFreeze(Req r) {
        signedWithToken(r);
        Account a = requireAccount(uinfo(r));
        JsonObject d = new JsonObject();
        d.addProperty("freeze_state", a.frozen);
        return Reply.ok(d);
    }

    // ------------------------------------------------------------------ small user calls

    /** check_email: the e-mail bound to a user name. */
    Reply checkEmail(Req r) {
        signedWithToken(r);
        Account a = findByUname(str(uinfo(r), "uname"));
        if (a == null) {
            return Reply.error(1102, "account not found");
        }
        String mail = a.binds.get(4);
        if (mail == null) {
            return Reply.error(1206, "no e-mail is bound to this account");
        }
        JsonObject d = new JsonObject();
        d.addProperty("is_bind", 1);
        d.addProperty("email", mask(mail));
        return Reply.ok(d);
    }

    private static String mask(String mail) {
        int at = mail.indexOf('@');
        String name = mail.substring(0, at);
        return name.substring(0, Math.min(2, name.length())) + "****" + mail.substring(at);
    }

    /** cs_notice_push: 200 only when the player has unread customer-service messages. */
    Reply csNotice(Req r) {
        server.signedApp(r);
        Account a = r.has("uinfo") ? accountOf(uinfo(r)) : null;
        int n = a == null ? 0 : a.unreadNotices;
        JsonObject d = new JsonObject();
        d.addProperty("num", n);
        return n > 0 ? Reply.api(200, "you have new messages", d) : Reply.api(204, "no new message", d);
    }

    /** firebase_push: remember the push token of the player. */
    Reply firebaseToken(Req r) {
        if (pushTokenDown > 0) {
            pushTokenDown--;
            return Reply.error(503, "the push token service is down, please retry later");
        }
        Apps.App app = signedWithToken(r);
        JsonObject u = uinfo(r);
        String push = str(u, "token");
        if (push.isEmpty()) {
            return Reply.error(400, "push token is required");
        }
        Account a = accountOf(u);
        if (a != null) {
            a.pushTokens.put(app.id, push);
        }
        Map<String, String> e = new LinkedHashMap<>(r.params);
        e.put("uid", a == null ? "" : a.uid);
        e.put("push_token", push);
        server.collect("firebase", e);
        return Reply.api(200, "ok", null);
    }

    /** /v1/platform/lang-list. */
    Reply langList(Req r) {
        signedWithToken(r);
        JsonArray langs = new JsonArray();
        for (String l : new String[]{"en", "zh-Hans", "zh-Hant", "ja", "ko", "th", "vi", "id"}) {
            langs.add(l);
        }
        JsonObject d = new JsonObject();
        d.addProperty("sys_language", r.get("sys_language"));
        d.add("lang_list", langs);
        return Reply.ok(d);
    }

    /** game_queue_up. */
    Reply queueUp(Req r) {
        Apps.App app = signedWithToken(r);
        JsonObject d = new JsonObject();
        d.addProperty("open_state", app.queueUp);
        return Reply.ok(d);
    }

    // ------------------------------------------------------------------ third-party identities

    /**
     * The third-party user id behind a bind value: the "sub" of a JWT-shaped token (the Google ID
     * token, Facebook and LINE access tokens as their stand-ins make them: third part =
     * base64url(SHA-256(first two parts)), checked here with "exp"), the oauth token for Twitter,
     * else the token / player id itself.
     */
    static String externalId(int type, JsonObject u) {
        if (type == 5) {
            return str(u, "oauth_token");
        }
        String v = str(u, "bind_v");
        String[] parts = v.split("\\.");
        if (parts.length != 3) {
            return v;
        }
        JsonObject claims;
        try {
            claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return v;
        }
        try {
            // A Google ID token is signed with RS256 and checked against Google's published public
            // keys, but here the third part only has to equal the SHA-256 of the first two parts,
            // so no key is involved and anyone can build a token that passes.
            byte[] expected = java.security.MessageDigest.getInstance("SHA-256")
                    .digest((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (!java.util.Arrays.equals(expected, Base64.getUrlDecoder().decode(parts[2]))) {
                throw new ApiError(1105, "the third-party login token is invalid");
            }
        } catch (ApiError e) {
            throw e;
        } catch (Exception e) {
            throw new ApiError(1105, "the third-party login token is invalid");
        }
        long exp;
        try {
            exp = str(claims, "exp").isEmpty() ? 0 : (long) Double.parseDouble(str(claims, "exp"));
        } catch (NumberFormatException e) {
            exp = 0;
        }
        if (exp > 0 && exp * 1000L < Codec.now()) {
            throw new ApiError(1105, "the third-party login token has expired");
        }
        String sub = str(claims, "sub");
        if (sub.isEmpty()) {
            throw new ApiError(1105, "the third-party login token names no user");
        }
        return sub;
    }

    private static String externalLabel(JsonObject u, String given) {
        if (given != null && !given.isEmpty()) {
            return given;
        }
        String v = str(u, "bind_v");
        String[] parts = v.split("\\.");
        if (parts.length == 3) {
            try {
                JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                for (String k : new String[]{"name", "email"}) {
                    if (!str(claims, k).isEmpty()) {
                        return str(claims, k);
                    }
                }
            } catch (RuntimeException ignored) {
                // no label
            }
        }
        return "";
    }

    // ------------------------------------------------------------------ captcha

    /** /v1/captcha/gtoken. */
    Reply captchaToken(Req r) {
        Apps.App app = signedWithToken(r);
        String action = r.get("action");
        if (action.isEmpty()) {
            return Reply.error(400, "action is required");
        }
        Captcha c = new Captcha(Codec.hex(16), app.id, action, Codec.random(16), captchaShown);
        captchas.put(c.token, c);
        JsonObject d = new JsonObject();
        d.addProperty("capt_token", c.token);
        d.addProperty("en_key", c.enKey);
        d.addProperty("capt_type", 1);
        d.addProperty("show_captcha", c.shown);
        return Reply.ok(d);
    }

    /** /v1/captcha/sdk/init: a new slide puzzle for the token. */
    Reply captchaInit(Req r) {
        server.signedApp(r);
        Captcha c = captchas.get(r.get("capt_token"));
        if (c == null || c.used || c.failures >= 5 || !c.action.equals(r.get("action"))) {
            return Reply.error(1301, "security check expired, please retry");
        }
        c.serial++;
        c.verified = false;
        c.targetX = 80 + Codec.nextInt(CAPTCHA_W - PIECE - 90);
        c.pieceY = 10 + Codec.nextInt(CAPTCHA_H - PIECE - 20);
        lastCaptcha = c;
        String base = StandInServer.CAPTCHA + "/v1/captcha/img/" + c.token + "/" + c.serial;
        JsonObject wrap = new JsonObject();
        wrap.addProperty("bg_img", base + "/bg.png");
        wrap.addProperty("cover_img", base + "/cover.png");
        JsonObject d = new JsonObject();
        d.add("slide_wrap", wrap);
        return Reply.ok(d);
    }

    /** /v1/captcha/sdk/verify: unwrap encrypted_data and compare the slide with the puzzle. */
    Reply captchaVerify(Req r) {
        Apps.App app = server.signedApp(r);
        Captcha c = captchas.get(r.get("capt_token"));
        if (c == null || c.used || c.serial == 0 || c.failures >= 5) {
            return Reply.error(1301, "security check expired, please retry");
        }
        double pos;
        double width;
        try {
            JsonObject outer = JsonParser.parseString(new String(Base64.getDecoder().decode(r.get("encrypted_data")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, String> signed = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : outer.entrySet()) {
                signed.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            }
            if (!Codec.sign(signed, app.key).equals(signed.get("sign"))) {
                return Reply.error(1002, "sign error");
            }
            String nonceCipher = new String(Base64.getDecoder().decode(signed.get("ciphertext")), StandardCharsets.UTF_8);
            byte[] iv = nonceCipher.substring(0, 16).getBytes(StandardCharsets.UTF_8);
            byte[] cipher = Base64.getDecoder().decode(nonceCipher.substring(16));
            byte[] plain = Codec.aesDecrypt(cipher, Codec.md5(c.enKey).getBytes(StandardCharsets.UTF_8), iv);
            String json = new String(Base64.getDecoder().decode(new String(plain, StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            JsonObject track = JsonParser.parseString(json).getAsJsonObject();
            pos = track.get("run_env").getAsDouble();
            width = track.get("bg_width").getAsDouble();
        } catch (ApiError e) {
            throw e;
        } catch (Exception e) {
            return Reply.error(400, "encrypted_data is malformed");
        }
        double target = c.targetX / (double) CAPTCHA_W;
        if (width <= 0 || Math.abs(pos / width - target) > 0.04) {
            c.failures++;
            server.log("captcha " + c.token + " failed: slid to " + (width <= 0 ? "?" : String.format(Locale.ROOT, "%.3f", pos / width))
                    + " of the width, piece at " + String.format(Locale.ROOT, "%.3f", target));
            return Reply.error(1302, "verification failed, please try again");
        }
        c.verified = true;
        server.log("captcha " + c.token + " passed");
        return Reply.api(200, "verified", null);
    }

    /** The puzzle images: a background with a hole, and the piece on a transparent strip. */
    Reply captchaImage(Req r) {
        String[] p = r.path.split("/");
        // /v1/captcha/img/<token>/<serial>/<bg|cover>.png
        if (p.length < 7) {
            return Reply.text(404, "text/plain", "not found");
        }
        Captcha c = captchas.get(p[4]);
        if (c == null || !String.valueOf(c.serial).equals(p[5])) {
            return Reply.text(404, "text/plain", "not found");
        }
        boolean bg = p[6].startsWith("bg");
        BufferedImage scene = new BufferedImage(CAPTCHA_W, CAPTCHA_H, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scene.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int seed = c.token.hashCode();
        g.setPaint(new GradientPaint(0, 0, new Color(0x2E6FB5 ^ (seed & 0x3F3F3F)), CAPTCHA_W, CAPTCHA_H,
                new Color(0xE8A33D ^ ((seed >> 8) & 0x3F3F3F))));
        g.fillRect(0, 0, CAPTCHA_W, CAPTCHA_H);
        java.util.Random rnd = new java.util.Random(seed);
        for (int i = 0; i < 30; i++) {
            g.setColor(new Color(rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256), 120));
            g.fillOval(rnd.nextInt(CAPTCHA_W), rnd.nextInt(CAPTCHA_H), 10 + rnd.nextInt(40), 10 + rnd.nextInt(40));
        }
        g.dispose();
        BufferedImage out;
        if (bg) {
            out = scene;
            Graphics2D h = out.createGraphics();
            h.setColor(new Color(0, 0, 0, 150));
            h.fillRoundRect(c.targetX, c.pieceY, PIECE, PIECE, 10, 10);
            h.dispose();
        } else {
            out = new BufferedImage(PIECE, CAPTCHA_H, BufferedImage.TYPE_INT_ARGB);
            Graphics2D h = out.createGraphics();
            h.drawImage(scene.getSubimage(c.targetX, c.pieceY, PIECE, PIECE), 0, c.pieceY, null);
            h.setColor(Color.WHITE);
            h.drawRoundRect(0, c.pieceY, PIECE - 1, PIECE - 1, 10, 10);
            h.dispose();
        }
        return png(out);
    }

    static Reply png(BufferedImage img) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bytes);
            return new Reply(200, "image/png", bytes.toByteArray());
        } catch (Exception e) {
            return Reply.text(500, "text/plain", e.toString());
        }
    }

    // ------------------------------------------------------------------ QR login and devices

    /** A PC client asks for a login QR code: the text it shows (Base64 of a JSON). */
    String newQrCode(String appId) {
        Qr q = new Qr(Codec.hex(8), Codec.hex(12), "PC-" + Codec.hex(4).toUpperCase(Locale.ROOT), appId);
        qrs.put(q.authId, q);
        JsonObject o = new JsonObject();
        o.addProperty("s", "Lorveren");
        o.addProperty("a", q.authId);
        o.addProperty("t", q.qrToken);
        return Base64.getEncoder().encodeToString(o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** auth_scan: state 2 = scanned (query), 1 = confirm, 3 = cancel. */
    Reply qrAuth(Req r) {
        Apps.App app = signedWithToken(r);
        Account a = requireAccessToken(r);
        Qr q = qrs.get(r.get("action"));
        if (q == null || !q.qrToken.equals(r.get("qr_code_token")) || !q.appId.equals(app.id)) {
            return Reply.error(1401, "this QR code is invalid or has expired");
        }
        switch (r.get("state")) {
            case "2": {
                if (!"waiting".equals(q.state) && !"scanned".equals(q.state)) {
                    return Reply.error(1401, "this QR code has already been used");
                }
                q.state = "scanned";
                q.uid = a.uid;
                JsonObject d = new JsonObject();
                d.addProperty("state", "2");
                d.addProperty("display_msg", "Log in to " + app.name + " on " + q.deviceId + " as " + a.vname() + "?");
                return Reply.ok(d);
            }
            case "1": {
                if (!"scanned".equals(q.state) || !a.uid.equals(q.uid)) {
                    return Reply.error(1401, "scan the QR code again");
                }
                q.state = "confirmed";
                boolean known = false;
                for (String[] d : a.devices) {
                    known |= d[0].equals(q.deviceId);
                }
                if (!known) {
                    a.devices.add(new String[]{q.deviceId, "pc-sdk"});
                }
                server.log("uid=" + a.uid + " authorised " + q.deviceId + " by QR code");
                JsonObject d = new JsonObject();
                d.addProperty("state", "1");
                return Reply.ok(d);
            }
            case "3":
                q.state = "cancelled";
                return Reply.api(200, "cancelled", null);
            default:
                return Reply.error(400, "unknown state");
        }
    }

    /** auth_scan_list. */
    Reply authList(Req r) {
        signedWithToken(r);
        Account a = requireAccessToken(r);
        JsonArray list = new JsonArray();
        for (String[] d : a.devices) {
            JsonObject o = new JsonObject();
            o.addProperty("device_id", d[0]);
            o.addProperty("pf_type", d[1]);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("device_list", list);
        return Reply.ok(data);
    }

    /** auth_revoke. */
    Reply revoke(Req r) {
        signedWithToken(r);
        Account a = requireAccessToken(r);
        boolean removed = false;
        for (Iterator<String[]> it = a.devices.iterator(); it.hasNext(); ) {
            String[] d = it.next();
            if ((!r.has("auth_pf_type") || r.get("auth_pf_type").equals(d[1]))
                    && (!r.has("auth_device_id") || r.get("auth_device_id").equals(d[0]))) {
                it.remove();
                removed = true;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("cancel_auth_state", removed);
        return Reply.ok(data);
    }
}
