// Stand-in for the SDK's backend and the `.example` hosts that the SDK names (no such server can be had here):
// an HTTPS server on 127.0.0.1:443. The first segment of a request's path names the data file in backend/ that
// answers it; the answers of the paths whose callers decode them are encoded with UpDecode. Every request is kept
// (host, path, query, body) so that a test can read what arrived. Run on its own with
// `java -cp stubs/target/up-ads-stubs-1.0.jar com.up.standin.StandInBackend` (as root, for port 443).
package com.up.standin;

import com.sm.up.decode.UpDecode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInBackend {

    /** The paths whose answers their callers decode. */
    private static final List<String> ENCODED = Arrays.asList("config", "bidding", "abt");
    private static final char[] KEY_PASSWORD = "changeit".toCharArray();

    private static final List<Request> requests = new CopyOnWriteArrayList<>();
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    private static HttpsServer server;

    /** One request as it arrived. */
    public static class Request {
        public final String host;
        public final String path;
        public final String query;
        public final String body;

        Request(String host, String path, String query, String body) {
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in backend listening on https://127.0.0.1:443");
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = StandInBackend.class.getResourceAsStream("/backend/backend.p12")) {
            keyStore.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.setExecutor(Executors.newCachedThreadPool());
        https.createContext("/", StandInBackend::handle);
        https.start();
        server = https;
    }

    /** Answers the path named by its first segment with this text instead of its data file, until reset(). */
    public static void answer(String name, String text) {
        answers.put(name, text);
    }

    /** Forgets the kept requests and the answers given by answer(). */
    public static void reset() {
        requests.clear();
        answers.clear();
    }

    /** The kept requests whose path starts with this segment, oldest first. */
    public static List<Request> requests(String name) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (name.equals(firstSegment(request.path))) {
                found.add(request);
            }
        }
        return found;
    }

    private static String firstSegment(String path) {
        String[] segments = path.split("/");
        return segments.length > 1 ? segments[1] : "";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String path = exchange.getRequestURI().getPath();
        requests.add(new Request(exchange.getRequestHeaders().getFirst("Host"), path,
                exchange.getRequestURI().getRawQuery(), body));
        String name = firstSegment(path);
        String answer = answers.get(name);
        if (answer == null) {
            try (InputStream in = StandInBackend.class.getResourceAsStream("/backend/" + name + ".json")) {
                answer = in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (ENCODED.contains(name) && !answer.isEmpty()) {
            answer = UpDecode.encodeTextForString(answer, null);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
