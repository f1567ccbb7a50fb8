package com.renrato.exx.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The request sign: lower-case hex MD5 of the message followed by the key (UTF-8). */
public class MD5 {
    public String getKeyedDigest(String key, String message) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((message + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
