/*
 * Stand-in for the app's config server: a plain JVM program on com.sun.net.httpserver, bound to
 * this machine's loopback address. POST /prod/api/subscription/cfg answers code 0 with the
 * subscription config read from the JSON file that it is given; a request without the timestamp
 * and signature headers gets code 401 instead; other paths get 404. It prints each request.
 * Run: java -cp target/classes configserver.ConfigServer PORT stubs/config-sample.json
 */
package configserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import x8.HeaderKeys;

public class ConfigServer {
    public static final String CONFIG_PATH = "/prod/api/subscription/cfg";

    private final HttpServer server;
    private final Path configFile;
    /** The count of requests to the config path, and the body and headers of the last one. */
    public final AtomicInteger requests = new AtomicInteger();
    public volatile String lastBody;
    public volatile Headers lastHeaders;

    public ConfigServer(int port, Path configFile) throws IOException {
        this.configFile = configFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        if (!"POST".equals(exchange.getRequestMethod()) || !CONFIG_PATH.equals(exchange.getRequestURI().getPath())) {
            status = 404;
            reply = "{\"code\":404,\"message\":\"not found\"}";
        } else {
            Headers headers = exchange.getRequestHeaders();
            requests.incrementAndGet();
            lastHeaders = headers;
            lastBody = body;
            System.out.println("[config server] POST " + CONFIG_PATH + " " + HeaderKeys.TIMESTAMP + "="
                    + headers.getFirst(HeaderKeys.TIMESTAMP) + " " + HeaderKeys.SIGNATURE + "=" + headers.getFirst(HeaderKeys.SIGNATURE)
                    + " body=" + body);
            if (headers.getFirst(HeaderKeys.SIGNATURE) == null || headers.getFirst(HeaderKeys.TIMESTAMP) == null) {
                reply = "{\"code\":401,\"message\":\"missing timestamp or signature\"}";
            } else {
                reply = "{\"code\":0,\"message\":\"ok\",\"data\":" + Files.readString(configFile) + "}";
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ConfigServer server = new ConfigServer(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("[config server] listening on http://127.0.0.1:" + server.port());
    }
}
