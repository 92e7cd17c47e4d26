/*
 * Stand-in for the SDK's own server (not reachable here): the init answer, the web pages the SDK
 * opens (service, gift, protocols, delete account, exit dialog target), the images it loads (menu
 * icons, exit dialog picture) and, standing in for translation.googleapis.com, Google Translate v2
 * (detect by script, language list, and a "translation" that only tags the text with the target
 * language: no machine translation here).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Locale;

final class Pages {

    /**
     * Fifteen languages only, while the languages call of Google Translate v2 lists every language
     * the service supports, well over a hundred, so a code missing here can still be valid against
     * the real service.
     */
    private static final String[][] LANGUAGES = {
            {"en", "English"}, {"zh-CN", "Chinese (Simplified)"}, {"zh-TW", "Chinese (Traditional)"},
            {"ja", "Japanese"}, {"ko", "Korean"}, {"th", "Thai"}, {"vi", "Vietnamese"}, {"id", "Indonesian"},
            {"ru", "Russian"}, {"ar", "Arabic"}, {"hi", "Hindi"}, {"es", "Spanish"}, {"fr", "French"},
            {"de", "German"}, {"pt", "Portuguese"},
    };

    private final StandInServer server;

    Pages(StandInServer server) {
        this.server = server;
    }

    // ------------------------------------------------------------------ init

    /** HEAD / on the probe hosts (and any other host): the server is up. */
    Reply probe(Req r) {
        return Reply.text(200, "text/plain; charset=utf-8", "HEAD".equals(r.method) ? "" : "ok");
    }

    /** /v1/init/index: the endpoints and settings of this app. */
    Reply init(Req r) {
        Apps.App app = server.signedApp(r);
        if (!r.has("android_id")) {
            return Reply.error(400, "android_id is required");
        }
        String pre = "slave2".equals(r.get("domain_prefix")) ? "slave2" : "";
        String api = "https://" + pre + "sy.sdkvendor.example";
        String collect = "https://" + pre + "collect.sdkvendor.example";

        JsonObject user = new JsonObject();
        String[][] userPaths = {
                {"token", "/v1/token/index/"}, {"acount_reg", "/v1/reg/index/"}, {"login", "/v1/login/bind/"},
                {"bind_info", "/v1/bind/index/"}, {"send_email", "/v1/email/index/"},
                {"valid_email", "/v1/email/verify/"}, {"change_bind", "/v1/bind/change/"},
                {"change_pwd", "/v1/pwd/index/"}, {"silent_login", "/v1/login/silent/"},
                {"verify_bind_email", "/v1/bind/verify/"}, {"change_pwd_email", "/v1/pwd/email/"},
                {"general_reg", "/v1/reg/general/"}, {"channel_login", "/v1/channel/login/"},
                {"check_uname", "/v1/user/valid-uname/"}, {"reg_per_login", "/v1/reg/per-login/"},
                {"change_uname", "/v1/user/change-uname/"}, {"user_freeze", "/v1/user/thaw/"},
                {"normal_login", "/v1/login/normal/"}, {"per_normal", "/v1/user/per-normal/"},
                {"unbind", "/v1/bind/unbind/"}, {"cs_notice_push", "/v1/service/client-notice-num/"},
                {"firebase_push", "/v1/user/firebase-token/"}, {"check_email", "/v1/user/check-email/"},
                {"get_mobile_area_code", "/v1/mobile/area-code/"}, {"mobile_send", "/v1/mobile/send/"},
                {"mobile_sms_check", "/v1/mobile/sms-check/"}, {"change_pwd_mobile", "/v1/pwd/mobile/"},
                {"mobile_format_verify", "/v1/mobile/format-verify"}, {"bind_per", "/v1/bind/per/"},
        };
        for (String[] p : userPaths) {
            user.addProperty(p[0], api + p[1]);
        }
        user.addProperty("auth_scan", StandInServer.AUTH + "/auth/scan");
        user.addProperty("auth_scan_list", StandInServer.AUTH + "/auth/scan-list");
        user.addProperty("auth_revoke", StandInServer.AUTH + "/auth/revoke");

        JsonObject pay = new JsonObject();
        pay.addProperty("create_order", StandInServer.PAY + "/ch-create-order/");
        pay.addProperty("reward", StandInServer.PAY + "/v1/reward/google-res/");
        pay.addProperty("currency", StandInServer.PAY + "/v1/currency/get-pay-currency-limit/");

        JsonObject log = new JsonObject();
        log.addProperty("device_log", collect + "/v1/device/devicecl/");
        log.addProperty("sdkrun_log", collect + "/v1/sdkrunlog/runlogcl/");
        log.addProperty("sdkerror_log", collect + "/v1/sdkrunLog/errorlogcl/");
        log.addProperty("role_log", collect + "/v1/game/roleactioncl/");
        log.addProperty("enter_game_log", collect + "/v1/userentergame/enter/");
        log.addProperty("twoday_login_data", collect + "/v1/twodaylogindata/cl/");

        JsonObject captcha = new JsonObject();
        captcha.addProperty("capt_token", api + "/v1/captcha/gtoken");
        captcha.addProperty("capt_init", StandInServer.CAPTCHA + "/v1/captcha/sdk/init");
        captcha.addProperty("capt_verify", StandInServer.CAPTCHA + "/v1/captcha/sdk/verify");

        JsonObject freeze = new JsonObject();
        freeze.addProperty("freeze_account", api + "/v1/freeze/freeze-user");
        freeze.addProperty("unfreeze_account", api + "/v1/freeze/unfreeze-user");
        freeze.addProperty("check_account_state", api + "/v1/freeze/check-freeze");

        JsonObject apiBlock = new JsonObject();
        apiBlock.addProperty("init_api", api + "/v1/init/index/");
        apiBlock.addProperty("game_queue_up", api + "/v1/game/game-queue-up");
        apiBlock.add("user", user);
        apiBlock.add("pay", pay);
        apiBlock.add("log", log);
        apiBlock.add("captcha", captcha);
        apiBlock.add("freeze", freeze);

        String q = "?app_id=" + app.id + "&language=" + lang(r);
        JsonObject web = new JsonObject();
        web.addProperty("user_agreement", StandInServer.WEB + "/terms/terms.html" + q);
        for (String t : new String[]{"user", "private", "operation", "initiation", "transaction", "judgment"}) {
            web.addProperty(t + "_protocol", StandInServer.WEB + "/protocol/index.html" + q + "&type=" + t);
        }
        web.addProperty("kf", StandInServer.WEB + "/service/html/service.html");
        web.addProperty("kf_dialog", StandInServer.WEB + "/service/html/service.html?mode=dialog");
        web.addProperty("gift", StandInServer.ACTIVITY + "/html/gift/gift.html");
        web.addProperty("logout_account_page", StandInServer.WEB + "/logouts/protocol.html");

        JsonObject logout = new JsonObject();
        logout.addProperty("dialog_url", StandInServer.WEB + "/static/exit/" + app.id + ".png");
        logout.addProperty("target_url", StandInServer.WEB + "/html/exit.html?app_id=" + app.id);
        JsonObject dialog = new JsonObject();
        dialog.add("logout", logout);

        JsonObject queue = new JsonObject();
        queue.addProperty("open_state", app.queueUp);
        JsonObject loginType = new JsonObject();
        loginType.addProperty("onlyHuaweiLogin", false);

        JsonObject d = new JsonObject();
        d.addProperty("local_timestamp", Codec.now());
        if (!app.translateKey.isEmpty()) {
            JsonObject key = new JsonObject();
            key.addProperty("key", app.translateKey);
            d.addProperty("translation_key", Codec.encodeSpecial(key.toString()));
        }
        d.addProperty("is_test_device", app.testDevices.contains(r.get("android_id")) ? 1 : 0);
        d.add("gameQueueUpConfig", queue);
        d.add("sdk_login_type_config", loginType);
        d.add("dialog", dialog);
        d.add("api", apiBlock);
        d.add("web", web);
        server.log("init app " + app.id + " (" + app.name + ") device " + r.get("android_id")
                + (pre.isEmpty() ? "" : " via slave2"));
        return Reply.ok(d);
    }

    private static String lang(Req r) {
        String l = r.get("sys_language");
        return l.isEmpty() ? "en" : l;
    }

    // ------------------------------------------------------------------ web pages and images

    Reply page(Req r) {
        String p = r.path.toLowerCase(Locale.ROOT);
        Apps.App app = server.apps.get(r.get("app_id"));
        String game = app == null ? "the game" : app.name;
        String who = "";
        if (r.has("uinfo")) {
            try {
                JsonObject u = Users.decodeUinfo(r.get("uinfo"));
                Users.Account a = server.users.accountOf(u);
                if (a != null) {
                    who = a.vname() + " (uid " + a.uid + ")";
                }
            } catch (ApiError ignored) {
                // page without a player
            }
        }
        String title;
        String body;
        if (p.endsWith("/service/html/service.html")) {
            title = "Customer Service";
            body = "<p>Customer service of " + esc(game) + (who.isEmpty() ? "" : " for " + esc(who)) + ".</p>"
                    + "<p><a href=\"javascript:window.webUtils&&webUtils.enClose()\">Close</a></p>";
        } else if (p.endsWith("/html/gift/gift.html")) {
            title = "Gift Center";
            body = "<p>Gift center of " + esc(game) + (who.isEmpty() ? "" : " for " + esc(who)) + ".</p>";
        } else if (p.endsWith("/logouts/protocol.html")) {
            title = "Delete Account";
            // What the tests play through the SDK's LorveRenWeb bridge (Robolectric runs no script):
            // security check, the signed freeze request, then finishDeleteAccount.
            body = "<p>Deleting the account " + esc(who.isEmpty() ? "(not logged in)" : who) + " of " + esc(game)
                    + " removes it and all its data.</p>"
                    + "<button onclick=\"LorveRenWeb.showCaptchaVerify()\">Delete</button>"
                    + "<button onclick=\"LorveRenWeb.cancelDeleteAccount()\">Cancel</button>"
                    + "<script>var q=new URLSearchParams(location.search);"
                    + "function callbackCaptchaVerify(t){var p={app_id:q.get('app_id'),uinfo:q.get('uinfo'),"
                    + "capt_token:t,freeze_type:'1',tm:q.get('tm'),nonce:q.get('nonce')};"
                    + "p.sign=LorveRenWeb.getSDKParamsSign(JSON.stringify(p));"
                    + "fetch('https://sy.sdkvendor.example/v1/freeze/freeze-user',{method:'POST',"
                    + "headers:{'Content-Type':'application/json'},body:JSON.stringify(p)})"
                    + ".then(function(r){return r.json();}).then(function(j){"
                    + "if(j.code==200){LorveRenWeb.finishDeleteAccount();}else{alert(j.msg);}});}</script>";
        } else if (p.endsWith("/html/exit.html")) {
            title = esc(game);
            body = "<p>See you soon in " + esc(game) + ".</p>";
        } else {
            String type = r.has("type") ? r.get("type") : "terms";
            title = type.substring(0, 1).toUpperCase(Locale.ROOT) + type.substring(1) + " agreement";
            body = "<p>The " + esc(type) + " agreement of " + esc(game) + " (" + esc(lang(r)) + ").</p>";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1>" + body + "</body></html>";
        return Reply.text(200, "text/html; charset=utf-8", html);
    }

    Reply image(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".png", "");
        boolean exit = r.path.contains("/static/exit/");
        if (exit && server.apps.get(name) == null) {
            return Reply.text(404, "text/plain", "not found");
        }
        int w = exit ? 480 : 96;
        int h = exit ? 270 : 96;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        int hash = name.hashCode();
        g.setColor(new Color(60 + (hash & 0x7F), 60 + ((hash >> 8) & 0x7F), 60 + ((hash >> 16) & 0x7F),
                name.endsWith("_a") ? 160 : 255));
        g.fillRoundRect(0, 0, w, h, 24, 24);
        // shapes only: text would need fonts installed on the machine
        g.setColor(Color.WHITE);
        java.util.Random rnd = new java.util.Random(hash);
        for (int i = 0; i < 3; i++) {
            int d = h / 4 + rnd.nextInt(h / 3);
            g.fillOval(rnd.nextInt(Math.max(1, w - d)), rnd.nextInt(Math.max(1, h - d)), d, d);
        }
        g.dispose();
        return Users.png(img);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ Google Translate v2

    private Reply googleError(int status, String message, String reason) {
        JsonObject err = new JsonObject();
        err.addProperty("code", status);
        err.addProperty("message", message);
        err.addProperty("status", reason);
        JsonObject o = new JsonObject();
        o.add("error", err);
        return Reply.json(status, o);
    }

    private boolean validKey(String key) {
        return !key.isEmpty() && server.apps.hasTranslateKey(key);
    }

    Reply translate(Req r) {
        String p = r.path.toLowerCase(Locale.ROOT);
        // A missing key and a wrong key both get 403 PERMISSION_DENIED here, whereas Google
        // answers a key that is present but unknown with 400 INVALID_ARGUMENT and a message that
        // the API key is not valid.
        if (!validKey(r.get("key"))) {
            return googleError(403, "The request is missing a valid API key.", "PERMISSION_DENIED");
        }
        if (p.endsWith("/languages")) {
            JsonArray list = new JsonArray();
            for (String[] l : LANGUAGES) {
                JsonObject o = new JsonObject();
                o.addProperty("language", l[0]);
                if (r.has("target")) {
                    o.addProperty("name", l[1]);
                }
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("languages", list);
            JsonObject o = new JsonObject();
            o.add("data", data);
            return Reply.json(200, o);
        }
        if (!r.has("q")) {
            return googleError(400, "Required Text", "INVALID_ARGUMENT");
        }
        String q = r.get("q");
        String detected = detect(q);
        if (p.endsWith("/detect")) {
            JsonObject det = new JsonObject();
            det.addProperty("language", detected);
            det.addProperty("isReliable", false);
            // The confidence is fixed here, 0.9 for any recognized script and 0.1 for und, rather
            // than scored from the text as Google Translate does.
            det.addProperty("confidence", "und".equals(detected) ? 0.1 : 0.9);
            JsonArray inner = new JsonArray();
            inner.add(det);
            JsonArray outer = new JsonArray();
            outer.add(inner);
            JsonObject data = new JsonObject();
            data.add("detections", outer);
            JsonObject o = new JsonObject();
            o.add("data", data);
            return Reply.json(200, o);
        }
        String target = r.get("target");
        if (target.isEmpty()) {
            return googleError(400, "Target language can't be equal to source language.", "INVALID_ARGUMENT");
        }
        String source = r.has("source") ? r.get("source") : detected;
        JsonObject t = new JsonObject();
        t.addProperty("translatedText", sameLanguage(source, target) ? q : "[" + target + "] " + q);
        if (!r.has("source")) {
            t.addProperty("detectedSourceLanguage", detected);
        }
        // One translation always comes back, for the single q value read, whereas Google Translate
        // returns one entry for each q when a request repeats that parameter.
        JsonArray list = new JsonArray();
        list.add(t);
        JsonObject data = new JsonObject();
        data.add("translations", list);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Reply.json(200, o);
    }

    private static boolean sameLanguage(String a, String b) {
        String x = a.toLowerCase(Locale.ROOT);
        String y = b.toLowerCase(Locale.ROOT);
        return x.equals(y) || x.split("-")[0].equals(y.split("-")[0]) && !x.startsWith("zh");
    }

    /** The language of a text, by the script of its letters. */
    static String detect(String text) {
        int han = 0;
        int kana = 0;
        int hangul = 0;
        int thai = 0;
        int cyr = 0;
        int latin = 0;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            Character.UnicodeScript s = Character.UnicodeScript.of(c);
            switch (s) {
                case HAN: han++; break;
                case HIRAGANA: case KATAKANA: kana++; break;
                case HANGUL: hangul++; break;
                case THAI: thai++; break;
                case CYRILLIC: cyr++; break;
                case LATIN: latin++; break;
                default: break;
            }
        }
        // The language follows from the script alone: any kana gives ja, then Hangul gives ko,
        // other Han gives zh-CN (never zh-TW), Thai gives th, Cyrillic gives ru and Latin gives
        // en. So French or Spanish text comes back as en and Ukrainian as ru, where Google
        // Translate would tell these languages apart.
        if (kana > 0) {
            return "ja";
        }
        if (hangul > 0) {
            return "ko";
        }
        if (han > 0) {
            return "zh-CN";
        }
        if (thai > 0) {
            return "th";
        }
        if (cyr > 0) {
            return "ru";
        }
        return latin > 0 ? "en" : "und";
    }
}
