/*
 * post and get both go through request, which opens a connection, applies the timeouts, headers
 * and optional content type, writes a UTF-8 body when one is given, and reads the answer through
 * readBody. HttpRequest.execute also calls readBody, but lets its IOException through, whereas
 * request turns every failure into null.
 */
package com.up.ads.tool.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Plain HTTP calls: each returns the answer's body, or null on any failure; none throws.
 */
public class HttpUtils {

    /**
     * Also HttpRequest's default connect and read timeout, in milliseconds.
     */
    static final int TIMEOUT_MILLIS = 15000;

    public static String post(String url, String body, Map<String, String> headers) {
        return postWithType(url, body, headers, null);
    }

    /** A null content type leaves the connection's default. */
    public static String postWithType(String url, String body, Map<String, String> headers, String contentType) {
        return request("POST", url, body, headers, contentType);
    }

    public static String get(String url, Map<String, String> headers) {
        return request("GET", url, null, headers, null);
    }

    private static String request(String method, String url, String body, Map<String, String> headers, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Set after the caller's headers, so it overrides any Content-Type among them.
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            // Output is enabled only when there is a body; get passes null and sends none.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            return readBody(connection);
        } catch (Throwable e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The body of a 2xx answer; throws for any other. */
    static String readBody(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // Integer division keeps only the hundreds digit: 204 / 100 = 2 passes, while 302 / 100 =
        // 3 and 404 / 100 = 4 throw.
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code + " from " + connection.getURL());
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
