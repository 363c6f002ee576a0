// Stand-in for the outside UpDecode library: the protocol's encoding of request and response bodies and of
// cached text, here Base64 of the UTF-8 text. The key is not used.
package com.sm.up.decode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class UpDecode {

    public static String encodeTextForString(String text, String key) {
        if (text == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Returns null for text that is not Base64. */
    public static String decodeTextForString(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
