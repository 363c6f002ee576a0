/*
 * Accumulates encoded key=value pairs over successive addParams calls in each map's iteration
 * order. A later map appends rather than replaces, so a key present in two maps appears twice.
 */
package com.up.ads.tool.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A URL-encoded query, k=v&k2=v2; a null value is sent empty.
 */
public class UrlQuery {

    private final StringBuilder query = new StringBuilder();

    public UrlQuery addParams(Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The separator goes before every pair but the first, so {a=1, b=2} followed by {c=3}
            // gives a=1&b=2&c=3.
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        return this;
    }

    private static String encode(String text) {
        return text == null ? "" : URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return query.toString();
    }
}
