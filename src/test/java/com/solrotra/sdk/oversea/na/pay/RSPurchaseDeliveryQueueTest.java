/*
 * Tests RSPurchaseDeliveryQueue against an in-process HttpServer that plays the delivery service.
 * Each /notify request takes the next scripted {code, consume_code} pair from answers, or gets 500
 * when none is queued, and is counted in requests. store is the queue's holder: it logs every
 * consume, result and retry into calls, and routes retries back through send, so a retry from the
 * queue makes a real request. Scheduled delays are moved forward with the main looper's idleFor,
 * while await polls in real time so that the HTTP threads can finish.
 */
package com.solrotra.sdk.oversea.na.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.oversea.na.pay.entity.RSPayloadData;
import com.solrotra.sdk.oversea.na.pay.entity.RSPurchaseData;
import com.sun.net.httpserver.HttpServer;

import example.ExampleApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The delivery queue's rules: the success window, consume_code, attempt limits, persistence. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class RSPurchaseDeliveryQueueTest {
    private HttpServer service;
    /** The delivery service's next answers: {code, consume_code}. */
    private final Deque<int[]> answers = new ArrayDeque<>();
    /**
     * Incremented on the server's threads and read on the test thread, hence volatile.
     */
    private volatile int requests;
    /** What the queue asked of its store: "consume <order>", "result <code>", "retry <order>". */
    private final List<String> calls = new ArrayList<>();
    private RSPurchaseDeliveryQueue<String> queue;

    /**
     * doNotifyDelivery is the path the queue itself uses to retry, so only queue-started sends are
     * logged as "retry". The test's own first sends call send directly and leave no line.
     */
    private final RSPurchaseHolder<String> store = new RSPurchaseHolder<String>() {
        @Override
        public void doNotifyDelivery(RSPurchaseData<String> purchase, boolean forceNotify) {
            calls.add("retry " + purchase.getOrderId());
            send(purchase, forceNotify);
        }

        @Override
        public void consumeItem(RSPurchaseData<String> purchase) {
            calls.add("consume " + purchase.getOrderId());
        }

        @Override
        public void onDeliveryResult(int resultCode, String message, RSPurchaseData<String> purchase) {
            calls.add("result " + resultCode);
        }

        @Override
        public void queryInventoryAsync() {
        }
    };

    @Before
    public void setUp() throws Exception {
        // Binds to the address in the standin.address system property, or loopback by default, on
        // a port chosen by the system, with a backlog of 8.
        service = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1")), 0), 8);
        service.createContext("/notify", ex -> {
            int[] a;
            synchronized (answers) {
                requests++;
                // An empty script means failure: code 500 lies outside the success window, so the
                // purchase stays queued.
                a = answers.isEmpty() ? new int[]{500, 0} : answers.poll();
            }
            // The HTTP status is always 200; the delivery outcome lies only in the JSON code and
            // consume_code.
            byte[] body = ("{\"code\":" + a[0] + ",\"msg\":\"\",\"data\":{\"consume_code\":" + a[1] + "}}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        service.start();
        queue = newQueue();
    }

    @After
    public void tearDown() {
        service.stop(0);
    }

    @Test
    public void deliveredOnlyInsideTheSuccessWindow() {
        // 200..209 deliver: out of the queue; consumed only when the server says consume_code 200
        deliver("A", 200, 200);
        // A is consumed because consume_code is 200, and the result is reported as 5001.
        assertEquals(List.of("consume A", "result 5001"), calls);
        assertNull(queue.getPurchaseByOrderId("A"));
        // 209 is the top of the window, so B leaves the queue. consume_code 0 means no consume
        // call, so B adds a single result line, three lines in all.
        deliver("B", 209, 0);
        assertEquals("result 5001", calls.get(calls.size() - 1));
        assertEquals(3, calls.size());
        assertNull(queue.getPurchaseByOrderId("B"));

        // 210 does not: kept, reported failed, tried again after the backoff (2 s after one attempt)
        deliver("C", 210, 0);
        assertEquals("result 5007", calls.get(calls.size() - 1));
        assertNotNull(queue.getPurchaseByOrderId("C"));
        answers.add(new int[]{200, 200});
        // Three requests so far (A, B, C). At 1.9 s the retry has not fired; at 2 s it does, and
        // the scripted 200/200 consumes C. The new lines start at index 4, after A's two lines and
        // the result lines of B and C.
        passTime(1900);
        assertEquals(3, requests);
        passTime(100);
        assertTrue(await(() -> queue.getPurchaseByOrderId("C") == null));
        assertEquals(List.of("retry C", "consume C"), calls.subList(4, 6));
    }

    @Test
    public void attemptLimits() {
        // 50 attempts today: no more today unless forced
        RSPurchaseData<String> busy = purchase("D");
        // Fifty timePlus calls record 50 attempts for today, which this test treats as the daily
        // limit.
        for (int i = 0; i < 50; i++) {
            busy.timePlus();
        }
        queue.inQueue(busy);
        // Unforced with today's count at 50: no request reaches the server.
        send(busy, false);
        assertEquals(0, requests);
        answers.add(new int[]{200, 200});
        // Forcing skips the daily limit, so one request is made and the purchase is delivered and
        // removed.
        send(busy, true);
        assertTrue(await(() -> queue.getPurchaseByOrderId("D") == null));
        assertEquals(1, requests);

        // 300 attempts in all (restored from an earlier day): given up, consumed, never sent again
        RSPurchaseData<String> old = new Gson().fromJson("{\"notifyTimes\":300,\"notifyDayTimes\":3,\"orderId\":\"E\","
                + "\"productId\":\"p\",\"purchaseData\":\"{}\"}", new TypeToken<RSPurchaseData<String>>() {
        }.getType());
        queue.inQueue(old);
        calls.clear();
        // At 300 attempts the queue consumes and drops the purchase without sending. requests
        // stays at 1, from the forced send above.
        send(old, false);
        assertEquals(List.of("consume E"), calls);
        assertNull(queue.getPurchaseByOrderId("E"));
        assertEquals(1, requests);
    }

    @Test
    public void keptQueueIsRestoredAndRetriedAfterItsDelay() {
        RSPurchaseData<String> kept = purchase("F");
        // With one recorded attempt the retry delay is 2 s, as in the success-window test.
        kept.timePlus(); // one failed attempt before the app stopped: next try 2 s later
        queue.inQueue(kept);
        // Saving to SharedPreferences "test_queue" under key "data" happens after inQueue returns,
        // so the test waits until text is stored.
        assertTrue(await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("test_queue", 0)
                .getString("data", "").length() > 0));

        // A second queue with the same storage names represents the next app start.
        RSPurchaseDeliveryQueue<String> restarted = newQueue(); // the next app start
        restarted.readFromStorage();
        assertTrue(await(() -> restarted.getPurchaseByOrderId("F") != null));
        // The attempt count survives the round trip through storage.
        assertEquals(1, restarted.getPurchaseByOrderId("F").getNotifyTimes());
        // send uses the queue field, so swapping it makes the store's retry path send through the
        // restored queue.
        queue = restarted;
        calls.clear();
        answers.add(new int[]{200, 200});
        // The restored purchase is retried only after its own 2 s delay: nothing happens at 1.9 s,
        // and the retry fires at 2 s.
        restarted.notifyAllDeliveryDelay();
        passTime(1900);
        assertTrue(calls.isEmpty());
        passTime(100);
        assertTrue(await(() -> restarted.getPurchaseByOrderId("F") == null));
        assertEquals("retry F", calls.get(0));
    }

    /**
     * Arguments are the file path, the preferences name, the key, the payload class, and the Gson
     * type of the stored map from order id to purchase.
     */
    private RSPurchaseDeliveryQueue<String> newQueue() {
        return new RSPurchaseDeliveryQueue<>(RuntimeEnvironment.getApplication(), store, "pay/.test_queue",
                "test_queue", "data", String.class, new TypeToken<HashMap<String, RSPurchaseData<String>>>() {
        }.getType());
    }

    private static RSPurchaseData<String> purchase(String orderId) {
        return new RSPurchaseData<>("{\"orderId\":\"" + orderId + "\"}", orderId, "p");
    }

    /** A new purchase notified once, the service answering code and consume_code. */
    private void deliver(String orderId, int code, int consumeCode) {
        RSPurchaseData<String> purchase = purchase(orderId);
        queue.inQueue(purchase);
        answers.add(new int[]{code, consumeCode});
        int before = calls.size();
        send(purchase, false);
        assertTrue("no answer", await(() -> calls.size() > before && calls.get(calls.size() - 1).startsWith("result")));
    }

    private void send(RSPurchaseData<String> purchase, boolean force) {
        RSPayloadData payload = new RSPayloadData();
        payload.setUid("10000001");
        payload.setOrder_no("RS-" + purchase.getOrderId());
        // Built from the server's bound address and port so that the queue's request reaches this
        // test's server; "sign" is fixed text.
        payload.setNotify_url("http://" + service.getAddress().getAddress().getHostAddress() + ":"
                + service.getAddress().getPort() + "/notify");
        queue.doNotifyDelivery(purchase, payload, purchase.getPurchaseData(), "sign", force);
    }

    private static void passTime(long ms) {
        // Advances Robolectric's main-looper clock and runs whatever falls due; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls for up to 10 s of real time, running due main-looper tasks every 20 ms, because the
     * HTTP exchange runs on other threads. Returns the last value of the condition instead of
     * failing, so callers assert it themselves.
     */
    private static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt status set for the caller; the loop goes on until its
                // deadline.
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }
}
