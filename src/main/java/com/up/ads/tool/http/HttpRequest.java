package com.up.ads.tool.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET request: HttpRequest.getInstance().url(url).execute().asString().
 */
public class HttpRequest {

    private String url;
    /**
     * Both timeouts start at HttpUtils' 15 s and can be changed per request.
     */
    private int connectTimeout = HttpUtils.TIMEOUT_MILLIS;
    private int readTimeout = HttpUtils.TIMEOUT_MILLIS;
    private String body;

    /** A new request each call, so that threads never share one. */
    public static HttpRequest getInstance() {
        return new HttpRequest();
    }

    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest connectTimeout(int millis) {
        connectTimeout = millis;
        return this;
    }

    public HttpRequest readTimeout(int millis) {
        readTimeout = millis;
        return this;
    }

    /** Throws when the request fails or the answer is not a 2xx. */
    public HttpRequest execute() throws IOException {
        // No method or body is set, so the request is a GET, HttpURLConnection's default.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // readBody throws on an answer that is not a 2xx, so body is set only on success.
            body = HttpUtils.readBody(connection);
        } finally {
            // Runs even when reading throws, so the connection is closed on every path.
            connection.disconnect();
        }
        return this;
    }

    /**
     * Null before execute has run, or when it threw.
     */
    public String asString() {
        return body;
    }
}
