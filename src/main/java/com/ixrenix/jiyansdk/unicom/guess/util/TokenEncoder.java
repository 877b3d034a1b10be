package com.ixrenix.jiyansdk.unicom.guess.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns a raw value into the URL-safe text form a token travels in.
 */
public class TokenEncoder {

    public static String encode(String value) {
        // Uses "-" and "_", one line, no "=" padding: "ab" encodes to "YWI".
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
