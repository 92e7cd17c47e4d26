/*
 * Checks OkHttpPlus's POST and GET builders against a JDK HttpServer bound to a free loopback
 * port. The server handler records each request as method, URI, body and sign header into seen,
 * then answers 200 with a fixed JSON body. The callback from answer records what the client
 * received into answers. Each assertion polls these queues with a 5 s timeout, so a lost request
 * shows up as a null mismatch instead of a hang.
 */
package com.solrotra.sdk.library.okhttp.plus;

import static org.junit.Assert.assertEquals;

import com.solrotra.sdk.library.okhttp.plus.callback.Callback;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OkHttpPlusTest {
    private HttpServer server;
    private String base;
    /**
     * Holds at most 10 entries, and add throws IllegalStateException once full. The two requests
     * of the test stay well below that.
     */
    private final BlockingQueue<String> seen = new ArrayBlockingQueue<>(10);
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(10);

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port. base is built from the port actually bound once
        // the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body
                    + " sign=" + exchange.getRequestHeaders().getFirst("sign"));
            byte[] reply = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            // Closing the exchange ends the response so the client's callback can complete.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Callback answer() {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are recorded too, so a connection error shows up as a wrong answer
                // rather than a poll timeout.
                answers.add("failure " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                answers.add(response.code() + " " + response.body().string());
            }
        };
    }

    @Test
    public void postSendsAFormAndGetAQueryWithTheHeaders() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", "10001");
        Map<String, String> headers = new HashMap<>();
        headers.put("sign", "abc");

        OkHttpPlus.post().url(base + "/v1/init").headers(headers).params(params).execute(answer());
        // The POST sends the params as a form body, so the URI has no query string.
        assertEquals("POST /v1/init app_id=10001 sign=abc", seen.poll(5, TimeUnit.SECONDS));
        assertEquals("200 {\"code\":200}", answers.poll(5, TimeUnit.SECONDS));

        OkHttpPlus.get().url(base + "/v1/query").headers(headers).params(params).execute(answer());
        // The GET puts the params in the query string and sends an empty body, which leaves two
        // spaces before sign.
        assertEquals("GET /v1/query?app_id=10001  sign=abc", seen.poll(5, TimeUnit.SECONDS));
        assertEquals("200 {\"code\":200}", answers.poll(5, TimeUnit.SECONDS));
    }
}
