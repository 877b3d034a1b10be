/*
 * Makes a random token by passing a fresh random UUID string through TokenEncoder, and puts "0" in
 * place of an empty encoding.
 */
package com.ixrenix.jiyansdk.unicom.guess.ui;

import android.text.TextUtils;

import com.ixrenix.jiyansdk.unicom.guess.util.TokenEncoder;

import java.util.UUID;

public class UuidTokenHelper {

    public static String generateToken() {
        // If encoding throws, the exception is swallowed and this empty default is returned, not
        // "0".
        String uuid = "";
        try {
            uuid = TokenEncoder.encode(UUID.randomUUID().toString());
            if (TextUtils.isEmpty(uuid)) {
                uuid = "0";
            }
        } catch (Exception e) {
        }
        return uuid;
    }

}
