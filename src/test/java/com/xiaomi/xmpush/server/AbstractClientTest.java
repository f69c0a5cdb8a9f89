/*
 * Calls AbstractClient's post with and without a retry handler against a JDK HttpServer on a
 * loopback port. The endpoint unzips each body, records its Content-Encoding and text, and answers
 * 503 to the first request and 200 after that, echoing the body. UrlConnectionClient supplies the
 * single-attempt post the base class calls. The tests expect two gzip attempts with a handler and
 * one attempt without.
 */
package com.xiaomi.xmpush.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Xiaomi server-client base: gzip request compression and the retry loop, against a local endpoint. */
public class AbstractClientTest {
    private HttpServer server;
    /**
     * The handler runs on the server's threads, so it appends under a lock on this list.
     */
    private final List<String> received = new ArrayList<>();
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 binds any free port; the real port is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Fails the first request with 503, then echoes the unzipped body.
        server.createContext("/send", exchange -> {
            byte[] body;
            // Every body is read as gzip, so the client must compress each attempt for this to
            // succeed.
            try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                body = in.readAllBytes();
            }
            synchronized (received) {
                received.add(exchange.getRequestHeaders().getFirst("Content-Encoding") + ":"
                        + new String(body, StandardCharsets.UTF_8));
            }
            // The size counts every request so far, so only the very first gets 503.
            int status = received.size() == 1 ? 503 : 200;
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/send";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void compressedPostIsRetriedUntilAnswered() throws Exception {
        AbstractClient client = new UrlConnectionClient();
        AbstractClient.ResponseWrapper response = client.post(url, "payload".getBytes(StandardCharsets.UTF_8), null,
                (resp, ex, n) -> n < 3 && (ex != null || resp.status() >= 500));
        assertEquals(200, response.status());
        assertArrayEquals("payload".getBytes(StandardCharsets.UTF_8), response.content());
        // Both attempts carried Content-Encoding gzip and the same unzipped payload.
        assertEquals(List.of("gzip:payload", "gzip:payload"), received);
    }

    @Test
    public void withoutRetryHandlerOneAttemptIsMade() throws Exception {
        AbstractClient.ResponseWrapper response = new UrlConnectionClient()
                .post(url, "once".getBytes(StandardCharsets.UTF_8), null, null);
        // With a null handler the 503 is returned as is, after a single request.
        assertEquals(503, response.status());
        assertEquals(1, received.size());
    }

    /** One plain HttpURLConnection request per call, sending the pairs as headers. */
    private static class UrlConnectionClient extends AbstractClient {
        UrlConnectionClient() {
            super(false, false, null, 0, null, null, 3000, 3000, 3000, true);
        }

        @Override
        public ResponseWrapper post(String url, byte[] content, NameValuePairs data) throws Exception {
            // Opens a new connection for every attempt the base class makes.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            if (data != null) {
                for (Map.Entry<String, String> pair : data.getPairs()) {
                    connection.setRequestProperty(pair.getKey(), pair.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content);
            }
            int status = connection.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // HttpURLConnection throws from getInputStream on error statuses, so a 503 body is
            // read from the error stream instead.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                in.transferTo(body);
            }
            // Status and body are read before returning; header lookups still go to the
            // connection.
            return new ResponseWrapper() {
                public String header(String name) {
                    return connection.getHeaderField(name);
                }

                public byte[] content() {
                    return body.toByteArray();
                }

                public int status() {
                    return status;
                }
            };
        }

        @Override
        public ResponseWrapper get(String url, NameValuePairs data) {
            // Only post is used by these tests; get and upload throw.
            throw new UnsupportedOperationException();
        }

        @Override
        public ResponseWrapper upload(String url, File file, NameValuePairs data) {
            throw new UnsupportedOperationException();
        }
    }
}
