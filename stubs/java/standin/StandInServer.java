/*
 * Stand-in for the SDK's own server (sy.gamesdk.example, *.sdkvendor.example, ... are not
 * reachable here) and for the Google Translate v2 endpoint and the GM trace collector.
 *
 * An HTTPS server on <standin.address, default 127.0.0.1>:443 (port: standin.port), started in
 * process by tests and by the example. The JVM reaches it through -Djdk.net.hosts.file=<stubs/hosts>
 * (every host name the SDK calls -> this address) and trusts it through
 * -Djavax.net.ssl.trustStore=<keystore>. Its own key: the keystore named by the system property
 * "standin.keystore" (password "standin.storepass", default "changeit"), whose certificate lists
 * those host names. The app table (app id -> app key, products ...) is standin-apps.properties
 * (see Apps).
 *
 * Each answer is worked out from the request and the server's own state: accounts it registered,
 * codes it issued (written to System.out, as the mail / SMS the player would get), captcha puzzles,
 * orders it created, events its collectors kept. Tests read that state back through the accessors
 * below.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class StandInServer {

    static final String PAY = "https://gamepay.sdkvendor.example";
    static final String CAPTCHA = "https://data-api.sdkvendor.example";
    static final String AUTH = "https://gamesdk.sdkvendor.example";
    static final String WEB = "https://tsource.sdkvendor.example";
    static final String ACTIVITY = "https://activity.sdkvendor-web.example";

    private static StandInServer instance;

    final Apps apps;
    final Users users;
    final Pay pay;
    final Collect collect;
    final Pages pages;
    private final Map<String, Function<Req, Reply>> routes = new HashMap<>();
    private final List<Event> events = new ArrayList<>();
    private final List<GmEvent> gmEvents = new ArrayList<>();
    private HttpsServer https;
    private ExecutorService executor;

    private StandInServer() {
        apps = Apps.load();
        users = new Users(this);
        pay = new Pay(this);
        collect = new Collect(this);
        pages = new Pages(this);
        route();
    }

    /**
     * JVM-wide slot (system properties are shared by all class loaders) holding a Runnable that stops
     * the running server: a copy of this class loaded by another class loader (another Robolectric
     * sandbox) stops the previous one before it takes the port.
     */
    private static final String RUNNING = "standin.server.stopper";

    /** Starts the server once (later calls return the running one). */
    public static synchronized StandInServer start() {
        if (instance != null) {
            return instance;
        }
        synchronized (System.getProperties()) {
            Object other = System.getProperties().get(RUNNING);
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            StandInServer s = new StandInServer();
            try {
                s.listen();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server: cannot start: " + e, e);
            }
            instance = s;
            System.getProperties().put(RUNNING, s.stopper);
            return s;
        }
    }

    private final Runnable stopper = this::stop;

    /** The running server, or null. */
    public static synchronized StandInServer get() {
        return instance;
    }

    /** Stops the server; its state goes with it (a later start() begins empty). */
    public void stop() {
        synchronized (StandInServer.class) {
            if (https == null) {
                return;
            }
            https.stop(0);
            executor.shutdownNow();
            https = null;
            if (instance == this) {
                instance = null;
            }
            System.getProperties().remove(RUNNING, stopper);
        }
        log("stopped");
    }

    private void listen() throws Exception {
        String path = System.getProperty("standin.keystore");
        if (path == null || path.isEmpty()) {
            throw new IllegalStateException("system property standin.keystore (the server's keystore) is not set");
        }
        char[] pass = System.getProperty("standin.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        String address = System.getProperty("standin.address", "127.0.0.1");
        int port = Integer.parseInt(System.getProperty("standin.port", "443"));
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        https.setExecutor(executor);
        https.createContext("/", this::handle);
        // The dispatcher thread takes the daemon flag of the thread that starts it: start it from a
        // daemon thread, so that a running stand-in never keeps the JVM alive.
        Thread starter = new Thread(https::start, "standin-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        log("listening on https://" + address + ":" + port);
    }

    // ------------------------------------------------------------------ routing

    private void route() {
        routes.put("", pages::probe);
        routes.put("/v1/init/index", pages::init);

        routes.put("/v1/token/index", users::token);
        routes.put("/v1/reg/index", users::guest);
        routes.put("/v1/login/silent", users::silent);
        routes.put("/v1/login/bind", users::loginBind);
        routes.put("/v1/login/normal", users::unamePwd);
        routes.put("/v1/channel/login", users::channel);
        routes.put("/v1/reg/general", users::register);
        routes.put("/v1/reg/per-login", users::register);
        routes.put("/v1/user/valid-uname", users::checkUname);
        routes.put("/v1/user/change-uname", users::changeUname);
        routes.put("/v1/user/per-normal", users::guestBindUname);
        routes.put("/v1/email/index", users::sendEmail);
        routes.put("/v1/bind/verify", users::verifyBind);
        routes.put("/v1/email/verify", users::verifyEmail);
        routes.put("/v1/mobile/send", users::sendSms);
        routes.put("/v1/mobile/sms-check", users::verifySms);
        routes.put("/v1/mobile/format-verify", users::mobileFormat);
        routes.put("/v1/mobile/area-code", users::areaCodes);
        routes.put("/v1/bind/index", users::bind);
        routes.put("/v1/bind/per", users::bindEmailWithUname);
        routes.put("/v1/bind/unbind", users::unbind);
        routes.put("/v1/bind/change", users::changeBind);
        routes.put("/v1/pwd/index", users::changePwd);
        routes.put("/v1/pwd/email", users::emailPwd);
        routes.put("/v1/pwd/mobile", users::mobilePwd);
        routes.put("/v1/user/thaw", users::thaw);
        routes.put("/v1/freeze/freeze-user", users::freeze);
        routes.put("/v1/freeze/unfreeze-user", users::unfreeze);
        routes.put("/v1/freeze/check-freeze", users::checkFreeze);
        routes.put("/v1/user/check-email", users::checkEmail);
        routes.put("/v1/service/client-notice-num", users::csNotice);
        routes.put("/v1/user/firebase-token", users::firebaseToken);
        routes.put("/v1/platform/lang-list", users::langList);
        routes.put("/v1/game/game-queue-up", users::queueUp);
        routes.put("/v1/captcha/gtoken", users::captchaToken);
        routes.put("/v1/captcha/sdk/init", users::captchaInit);
        routes.put("/v1/captcha/sdk/verify", users::captchaVerify);
        routes.put("/auth/scan", users::qrAuth);
        routes.put("/auth/scan-list", users::authList);
        routes.put("/auth/revoke", users::revoke);

        routes.put("/ch-create-order", pay::createOrder);
        routes.put("/order-info", pay::orderInfo);
        routes.put("/v1/currency/get-pay-currency-limit", pay::currencyLimit);
        routes.put("/v1/reward/google-res", pay::reward);
        routes.put(Pay.NOTIFY_PATH, pay::notifyDelivery);
        routes.put(Pay.TOPUP_PATH, pay::topupPage);

        routes.put("/v1/device/devicecl", r -> collect.v1(r, "device"));
        routes.put("/v1/sdkrunlog/runlogcl", r -> collect.v1(r, "run"));
        routes.put("/v1/sdkrunlog/errorlogcl", r -> collect.v1(r, "error"));
        routes.put("/v1/game/roleactioncl", r -> collect.v1(r, "role"));
        routes.put("/v1/userentergame/enter", r -> collect.v1(r, "enter"));
        routes.put("/v1/twodaylogindata/cl", r -> collect.v1(r, "twoday"));
        routes.put("/common", collect::v2);
        routes.put("/trace/collect", collect::gmTrace);

        routes.put("/language/translate/v2", pages::translate);
        routes.put("/language/translate/v2/detect", pages::translate);
        routes.put("/language/translate/v2/languages", pages::translate);
        for (String page : new String[]{"/service/html/service.html", "/html/gift/gift.html",
                "/logouts/protocol.html", "/protocol/index.html", "/terms/terms.html", "/html/exit.html"}) {
            routes.put(page, pages::page);
        }
    }

    private Function<Req, Reply> find(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        Function<Req, Reply> f = routes.get(p);
        if (f == null && p.startsWith("/v1/captcha/img/")) {
            f = users::captchaImage;
        }
        if (f == null && p.startsWith("/static/") && p.endsWith(".png")) {
            f = pages::image;
        }
        return f;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String what = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            Req r = Req.parse(ex);
            what = r.method + " " + r.host + r.path;
            Function<Req, Reply> f = find(r.path);
            if (f == null) {
                reply = Reply.error(404, "no such API: " + r.path);
            } else {
                synchronized (this) {
                    try {
                        reply = f.apply(r);
                    } catch (ApiError e) {
                        reply = Reply.error(e.code, e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            reply = Reply.error(500, "server error: " + e);
        }
        log(what + " -> " + reply.code);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    // ------------------------------------------------------------------ shared checks

    /** The app of a request carrying the SDK's common params, once its sign is checked. */
    Apps.App signedApp(Req r) {
        Apps.App app = apps.get(r.get("app_id"));
        if (app == null) {
            throw new ApiError(1001, "unknown app_id " + r.get("app_id"));
        }
        if (!r.has("sign")) {
            throw new ApiError(1002, "sign is missing");
        }
        if (!Codec.sign(r.params, app.key).equals(r.get("sign"))) {
            throw new ApiError(1002, "sign error");
        }
        return app;
    }

    void log(String line) {
        System.out.println("[standin] " + line);
    }

    void collect(String kind, Map<String, String> params) {
        events.add(new Event(kind, params));
    }

    void gm(GmEvent e) {
        gmEvents.add(e);
        log("GM trace " + e);
    }

    // ------------------------------------------------------------------ accessors for tests

    /**
     * The last verification code sent to an address: an e-mail, or a phone as "852-91234567"
     * (also accepted: "+852 91234567", "+85291234567" is not). null when none was sent.
     */
    public synchronized String lastCode(String address) {
        if (address == null) {
            return null;
        }
        String a = address.trim();
        if (a.contains("@")) {
            return users.lastCodes.get(a.toLowerCase(Locale.ROOT));
        }
        String[] parts = a.replace("+", "").split("[\\s-]+", 2);
        return parts.length == 2 ? users.lastCodes.get(parts[0] + "-" + parts[1].replaceAll("[\\s-]", "")) : null;
    }

    /** Takes the push token service down for its next n uploads: each answers 503 and keeps nothing. */
    public synchronized void setPushTokenDown(int uploads) {
        users.pushTokenDown = uploads;
    }

    /** How many more push token uploads will find the service down. */
    public synchronized int pushTokenDown() {
        return users.pushTokenDown;
    }

    /**
     * Takes the delivery service (the Google Play delivery notify of orders) down for maintenance,
     * or back up: while down it answers 503 and delivers nothing.
     */
    public synchronized void setDeliveryDown(boolean down) {
        pay.deliveryDown = down;
    }

    /** The orders created so far, oldest first. */
    public synchronized List<Order> orders() {
        return new ArrayList<>(pay.orders.values());
    }

    /**
     * The events a collector kept, oldest first. kind: device, run, error, role, enter, twoday (the
     * V1 collectors), v2 (log-collect /common), firebase (push token uploads), reward (Google
     * reward notifies).
     */
    public synchronized List<Event> events(String kind) {
        List<Event> out = new ArrayList<>();
        for (Event e : events) {
            if (e.kind.equals(kind)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The GM trace events accepted so far, oldest first. */
    public synchronized List<GmEvent> gmEvents() {
        return new ArrayList<>(gmEvents);
    }

    /**
     * An account as this server knows it, by e-mail, "area-mobile", user name or uid: uid, uname,
     * visitor, password_set, frozen (0 no, else how) and one entry per bound account (google_play, face_book, email,
     * mobile, line, ...), one per authorised device ("device.<id>" = pf_type). null when unknown.
     */
    public synchronized Map<String, String> account(String address) {
        if (address == null) {
            return null;
        }
        String a = address.trim();
        Users.Account acc = users.accounts.get(a);
        if (acc == null && a.contains("@")) {
            acc = users.findByBind(4, a.toLowerCase(Locale.ROOT));
        }
        if (acc == null && a.matches("\\+?[0-9]+[\\s-][0-9\\s]+")) {
            String[] parts = a.replace("+", "").split("[\\s-]+", 2);
            acc = users.findByBind(8, parts[0] + "-" + parts[1].replaceAll("\\s", ""));
        }
        if (acc == null) {
            acc = users.findByUname(a);
        }
        if (acc == null) {
            return null;
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("uid", acc.uid);
        m.put("uname", acc.uname);
        m.put("visitor", String.valueOf(acc.visitor));
        m.put("password_set", String.valueOf(acc.pwdHash != null));
        m.put("frozen", String.valueOf(acc.frozen));
        for (Map.Entry<Integer, String> e : acc.binds.entrySet()) {
            m.put(Users.BIND_KEYS.get(e.getKey()), e.getValue());
        }
        for (Map.Entry<String, String> e : acc.pushTokens.entrySet()) {
            m.put("push_token." + e.getKey(), e.getValue());
        }
        for (String[] d : acc.devices) {
            m.put("device." + d[0], d[1]);
        }
        return Collections.unmodifiableMap(m);
    }

    /**
     * Plays the PC client of app appId asking for a login QR code; returns the text the QR code
     * holds (what QRCodeScanActivity reads).
     */
    public synchronized String newQrCode(String appId) {
        return users.newQrCode(appId);
    }

    /** waiting, scanned, confirmed or cancelled; null for an unknown QR text. */
    public synchronized String qrState(String qrText) {
        try {
            JsonObject o = JsonParser.parseString(new String(Base64.getDecoder().decode(qrText),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            Users.Qr q = users.qrs.get(o.get("a").getAsString());
            return q == null ? null : q.state;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Plays an account registered earlier (elsewhere) with this e-mail (may be null), user name
     * (may be empty) and password; answers its uid.
     */
    public synchronized String addAccount(String email, String uname, String password) {
        Users.Account a = users.newAccount(false);
        if (email != null) {
            a.binds.put(4, Users.email(email));
            a.labels.put(4, Users.email(email));
        }
        a.uname = uname == null ? "" : uname;
        a.pwdHash = Codec.hashPassword(password);
        return a.uid;
    }

    /** Plays an account registered earlier (elsewhere) with this phone ("852-91234567") and password; answers its uid. */
    public synchronized String addPhoneAccount(String phone, String password) {
        Users.Account a = users.newAccount(false);
        a.binds.put(8, Users.fullMobile(phone));
        a.labels.put(8, Users.fullMobile(phone));
        a.pwdHash = Codec.hashPassword(password);
        return a.uid;
    }

    /**
     * Freezes an account (by e-mail, "area-mobile", user name or uid) as the server's admin would:
     * how 1 or 2 makes its logins answer 5608 / 5609, 6 answers 6002, 0 thaws it.
     */
    public synchronized void freeze(String address, int how) {
        String uid = account(address).get("uid");
        users.accounts.get(uid).frozen = how;
    }

    /** The uid of the account an access token (from a login answer) was issued to, or null. */
    public synchronized String tokenOwner(String accessToken) {
        Users.Account a = users.accountByAccessToken(accessToken);
        return a == null ? null : a.uid;
    }

    /** Whether captcha tokens ask for the slide puzzle (default true) before an SMS is sent. */
    public synchronized void setCaptchaShown(boolean shown) {
        users.captchaShown = shown;
    }

    /**
     * Where the piece of the last slide puzzle sits, as a fraction of the picture width: a slide to
     * (this x the slider width) passes. NaN when no puzzle was handed out.
     */
    public synchronized double lastCaptchaAnswer() {
        Users.Captcha c = users.lastCaptcha;
        return c == null ? Double.NaN : c.targetX / (double) Users.CAPTCHA_W;
    }
}
