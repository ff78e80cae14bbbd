package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server: plays the game's U8 server, account server and pay server on this machine's
 * loopback, for the tests and the start. State lives in memory only. Each area registers its
 * endpoints by the last part of the path it answers ("login.php", "redeemGift", ...).
 */
public final class StandInServer {

    /** The port the settings file points the SDK at (127.0.0.1). */
    public static final int PORT = 18765;

    /** One endpoint: form and query parameters in, the response body out. */
    public interface Endpoint {
        String handle(Map<String, String> params) throws Exception;
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    private static HttpServer server;

    private StandInServer() {
    }

    public static void register(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        U8Endpoints.register();
        AccountEndpoints.register();
        PayEndpoints.register();
        // Another test run on this machine may hold the port: wait for it rather than fail.
        for (long end = System.currentTimeMillis() + 600_000; server == null; ) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                sleep();
            }
        }
        server.createContext("/", StandInServer::serve);
        server.start();
    }

    private static void sleep() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Endpoint endpoint = null;
        for (Map.Entry<String, Endpoint> e : ENDPOINTS.entrySet()) {
            if (path.endsWith("/" + e.getKey()) && (endpoint == null)) {
                endpoint = e.getValue();
            }
        }
        int status = 200;
        String body;
        if (endpoint == null) {
            status = 404;
            body = "not found";
        } else {
            try {
                body = endpoint.handle(params);
            } catch (Exception ex) {
                status = 500;
                body = String.valueOf(ex);
            }
        }
        if (body == null) {
            status = 404;
            body = "not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                body.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
