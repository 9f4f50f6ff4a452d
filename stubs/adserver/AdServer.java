// Stand-in for the ad network's server, on this machine's loopback. It answers a path from the file of that
// name in stubs/adserver/ (".json" added to a path without a dot), every other path with an empty 200,
// and records each request it gets. start() points the JVM's HTTP proxy settings at it, so that the SDK's
// URLs reach it as they are written.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {

    private static final Path DATA = Paths.get("stubs", "adserver");
    private static AdServer running;

    private record Answer(int status, String body) {
    }

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();

    /** Starts the server once a run, and points http.proxyHost and http.proxyPort at it. */
    public static synchronized AdServer start() throws IOException {
        if (running == null) {
            running = new AdServer();
        }
        InetSocketAddress address = running.server.getAddress();
        System.setProperty("http.proxyHost", address.getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(address.getPort()));
        return running;
    }

    private AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Each request so far, as its path and its decoded query. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** From now on the path gets this status and body instead of its file. */
    public void answer(String path, int status, String body) {
        answers.put(path, new Answer(status, body));
    }

    /** Forgets the requests and the changed answers. */
    public synchronized void reset() {
        requests.clear();
        answers.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        synchronized (this) {
            requests.add(uri.getQuery() == null ? path : path + "?" + uri.getQuery());
        }
        Answer answer = answers.get(path);
        int status = answer == null ? 200 : answer.status();
        byte[] body = answer == null ? new byte[0] : answer.body().getBytes(StandardCharsets.UTF_8);
        Path file = DATA.resolve(path.substring(1) + (path.contains(".") ? "" : ".json"));
        if (answer == null && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
