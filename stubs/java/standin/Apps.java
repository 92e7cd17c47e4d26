/*
 * Stand-in for the SDK's own server (not reachable here): the server's table of games (apps).
 * Read from a properties file: system property "standin.apps", else the class-path resource
 * "/standin-apps.properties", else stubs/resources/standin-apps.properties under user.dir.
 *
 *   app.<app_id>.key            plain app key (what the SDK decrypts from lorveren_na_config.ini)
 *   app.<app_id>.name           game name
 *   app.<app_id>.translate_key  Google translation key handed out in the init data
 *   app.<app_id>.test_devices   android ids marked as test devices (comma list)
 *   app.<app_id>.currency_limit currencies the shop refuses (comma list)
 *   app.<app_id>.queue_up       1 when the login queue is open
 *   app.<app_id>.pay_closed_servers  game servers whose shop is closed: orders answer 1524 (comma list)
 *   app.<app_id>.pay_monthly_limit   "<amount> <currency>": what one account may pay a month in that
 *                                    currency; an order over it answers 6005
 *   app.<app_id>.web_pay_devices     android ids offered the web top-up page besides Google Play
 *                                    (the order's device field; comma list)
 *   app.<app_id>.web_pay_title       the web top-up's name on the payment chooser
 *   app.<app_id>.product.<id>   goods name|price|currency of a Google Play product
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class Apps {

    static final class Product {
        final String id;
        final String name;
        final String price;
        final String currency;

        Product(String id, String name, String price, String currency) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.currency = currency;
        }
    }

    static final class App {
        final String id;
        final String key;
        final String name;
        final String translateKey;
        final List<String> testDevices;
        final List<String> currencyLimit;
        final int queueUp;
        final Map<String, Product> products;
        final List<String> payClosedServers;
        /** {amount, currency} of pay_monthly_limit, or null. */
        final String[] payMonthlyLimit;
        final List<String> webPayDevices;
        final String webPayTitle;

        App(String id, Properties p) {
            String pre = "app." + id + ".";
            this.id = id;
            this.key = p.getProperty(pre + "key", "").trim();
            this.name = p.getProperty(pre + "name", "Game " + id).trim();
            this.translateKey = p.getProperty(pre + "translate_key", "").trim();
            this.testDevices = list(p.getProperty(pre + "test_devices", ""));
            this.currencyLimit = list(p.getProperty(pre + "currency_limit", ""));
            this.queueUp = Integer.parseInt(p.getProperty(pre + "queue_up", "0").trim());
            Map<String, Product> products = new LinkedHashMap<>();
            for (String name : p.stringPropertyNames()) {
                if (name.startsWith(pre + "product.")) {
                    String pid = name.substring((pre + "product.").length());
                    String[] f = p.getProperty(name).split("\\|", -1);
                    products.put(pid, new Product(pid, f[0].trim(), f.length > 1 ? f[1].trim() : "",
                            f.length > 2 ? f[2].trim() : ""));
                }
            }
            this.products = Collections.unmodifiableMap(products);
            this.payClosedServers = list(p.getProperty(pre + "pay_closed_servers", ""));
            String[] limit = p.getProperty(pre + "pay_monthly_limit", "").trim().split("\\s+");
            this.payMonthlyLimit = limit.length == 2 ? limit : null;
            this.webPayDevices = list(p.getProperty(pre + "web_pay_devices", ""));
            this.webPayTitle = p.getProperty(pre + "web_pay_title", "").trim();
        }

        /** The product the game sells under this goods name, else the one at this price. */
        Product findProduct(String goodsName, String amount, String currency) {
            for (Product p : products.values()) {
                if (!p.name.isEmpty() && p.name.equals(goodsName)) {
                    return p;
                }
            }
            for (Product p : products.values()) {
                if (samePrice(p.price, amount) && (currency.isEmpty() || p.currency.isEmpty()
                        || p.currency.equalsIgnoreCase(currency))) {
                    return p;
                }
            }
            return null;
        }
    }

    private final Map<String, App> apps = new LinkedHashMap<>();

    private Apps() {
    }

    static Apps load() {
        Properties p = new Properties();
        try (InputStream in = open()) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot read its app table: " + e.getMessage(), e);
        }
        Apps apps = new Apps();
        for (String name : p.stringPropertyNames()) {
            if (name.startsWith("app.") && name.endsWith(".key")) {
                String id = name.substring(4, name.length() - 4);
                apps.apps.put(id, new App(id, p));
            }
        }
        return apps;
    }

    private static InputStream open() throws IOException {
        String path = System.getProperty("standin.apps");
        if (path != null && !path.isEmpty()) {
            return new FileInputStream(path);
        }
        InputStream in = Apps.class.getResourceAsStream("/standin-apps.properties");
        if (in != null) {
            return in;
        }
        File f = new File(System.getProperty("user.dir"), "stubs/resources/standin-apps.properties");
        return new FileInputStream(f);
    }

    boolean hasTranslateKey(String key) {
        for (App a : apps.values()) {
            if (a.translateKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    App get(String appId) {
        return appId == null ? null : apps.get(appId.trim());
    }

    private static List<String> list(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(",")) {
            if (!x.trim().isEmpty()) {
                out.add(x.trim());
            }
        }
        return Collections.unmodifiableList(out);
    }

    private static boolean samePrice(String a, String b) {
        try {
            return !a.isEmpty() && !b.isEmpty() && new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
