/*
 * Runs a JDK HttpServer on loopback and sends every path to one handler; the tests open it in
 * try-with-resources so close stops it. The static helpers read a request body as UTF-8 and send a
 * reply.
 */
package velrolor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Test helper: an HTTP endpoint on 127.0.0.1 (free port) that answers with the given handler. */
public final class LocalServer implements AutoCloseable {

    private final HttpServer server;

    public LocalServer(HttpHandler handler) throws IOException {
        // Port 0 lets the OS pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
    }

    public String url(String path) {
        // Reads the bound port on each call. path should start with "/", as in url("/m").
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    public static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        // -1 tells HttpServer that no body follows, while 0 would announce a chunked body. Writing
        // an empty array then adds nothing.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    public static void reply(HttpExchange ex, String body) throws IOException {
        reply(ex, 200, body.getBytes(StandardCharsets.UTF_8));
    }
}
