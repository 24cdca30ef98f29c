package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the factory backend server, which is not rebuilt here: a small HTTP server on this
 * machine (127.0.0.1) that answers the app's Retrofit paths with the app's envelope
 * {"code":"1","msg":"","data":...}.
 * <p>
 * It holds no data and no rules of its own. The data for a path comes from a JSON file that the
 * run gives it ({@code <dataDir>/<path>.json}, e.g. {@code v2/GET/RandomCode.json} for
 * {@code GET /v2/GET/RandomCode?PhoneNumber=...}; the query and the method are not part of the
 * name) or from {@link #answer}, which a test calls. A path with neither gets 404. A path whose
 * answer is not in that envelope (e.g. {@code v2/GET/getCommunityAddress}, whose {@code address}
 * sits beside code and msg) takes its whole body from {@code <dataDir>/<path>.body.json} or
 * {@link #answerBody}.
 */
public final class StandInBackend {

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();

    private StandInBackend(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /**
     * @param port    the port to listen on (the app's settings name it: test_server.json)
     * @param dataDir folder of the data files, or null when only {@link #answer} gives data
     */
    public static StandInBackend start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInBackend backend = new StandInBackend(server, dataDir);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    /**
     * The address the app's server setting takes, ending in "/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Answers {@code path} with code "1", an empty msg and {@code dataJson} as data.
     */
    public void answer(String path, String dataJson) {
        answer(path, "1", "", dataJson);
    }

    /**
     * Answers {@code path} with the given envelope; dataJson is put in as it is (JSON text).
     */
    public void answer(String path, String code, String msg, String dataJson) {
        answers.put(strip(path), envelope(code, msg, dataJson));
    }

    /**
     * Answers {@code path} with {@code bodyJson} as the whole body (no envelope is added).
     */
    public void answerBody(String path, String bodyJson) {
        answers.put(strip(path), bodyJson.trim());
    }

    /**
     * The requests seen so far, one a line: method, path, query, form body, and the status given
     * (404: no data for the path).
     */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * The first request whose line (see {@link #requests}) contains {@code part}, e.g. a path;
     * throws when there is none.
     */
    public synchronized String request(String part) {
        return requests.stream().filter(r -> r.contains(part)).findFirst().orElseThrow();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = strip(exchange.getRequestURI().getPath());
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());

        String answer = answers.get(path);
        if (answer == null && dataDir != null) {
            File file = new File(dataDir, path + ".json");
            File whole = new File(dataDir, path + ".body.json");
            if (whole.isFile()) {
                answer = new String(Files.readAllBytes(whole.toPath()), StandardCharsets.UTF_8).trim();
            } else if (file.isFile()) {
                answer = envelope("1", "", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }

        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " /" + path
                    + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body)
                    + (answer == null ? " -> 404" : " -> 200"));
        }

        byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String envelope(String code, String msg, String dataJson) {
        String data = dataJson == null || dataJson.trim().isEmpty() ? "null" : dataJson.trim();
        return "{\"code\":\"" + code + "\",\"msg\":\"" + msg.replace("\\", "\\\\").replace("\"", "\\\"")
                + "\",\"data\":" + data + "}";
    }

    private static String strip(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
