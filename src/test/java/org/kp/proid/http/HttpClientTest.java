/*
 * Runs HttpClient against a local com.sun.net.httpserver server that echoes request bodies,
 * records the method, body and Cookie header of each request in seen, sets a session cookie and
 * answers /missing with 404. One test checks that a POST reply is returned whole, that the cookie
 * from it is sent on the next GET, and that an HTTP failure leaves empty text with an error
 * message. The process-wide cookie store is emptied after each test.
 */
package org.kp.proid.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private final List<String> seen = new ArrayList<>();
    private HttpServer server;

    private String start() throws Exception {
        // Port 0 takes any free port; start() returns the base URL with the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(ex.getRequestMethod() + " " + body + " cookie=" + ex.getRequestHeaders().getFirst("Cookie"));
            if (ex.getRequestURI().getPath().equals("/missing")) {
                // A length of -1 sends a 404 with no body.
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            byte[] out = ("echo:" + body).getBytes(StandardCharsets.UTF_8);
            // Every reply other than /missing sets sid=abc, which later requests should then
            // carry.
            ex.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
            ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
        // the cookie store is the process's own: leave no session cookie to later tests
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
    }

    @Test
    public void postKeepsTheSessionCookieAndFailuresLeaveEmptyResults() throws Exception {
        String base = start();
        HttpClient client = new HttpClient();

        // With postBody set, request sends a POST whose body the server echoes back unchanged.
        RequestState rs = new RequestState(true, false);
        rs.postBody = "k=v&";
        Response first = client.request(1, base + "/go.php?m=play", rs);
        assertEquals(200, first.responseCode);
        assertEquals("echo:k=v&", new String(first.bytes, StandardCharsets.UTF_8));

        // fetchText sends a GET with an empty body; the text comes back as "echo:" followed by a
        // newline.
        assertEquals("echo:\n", client.fetchText(0, base + "/check.php"));
        // The second recorded request is that GET, and it carries the sid cookie set by the first
        // reply.
        assertTrue(seen.get(1), seen.get(1).startsWith("GET  cookie=") && seen.get(1).contains("sid=abc"));

        // A 404 still gives a Response: the code is kept, the text is empty, and errorMessage is
        // filled.
        Response missing = client.request(1, base + "/missing", new RequestState(true, true));
        assertEquals(404, missing.responseCode);
        assertEquals("", missing.text);
        assertNotEquals("", missing.errorMessage);
    }
}
