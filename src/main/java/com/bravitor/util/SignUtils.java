package com.bravitor.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs for the YD reports: lowercase hex MD5 over UTF-8 text.
 */
public class SignUtils {

    /**
     * MD5 of appId + json + ext + key.
     */
    public static String getSign(String appId, String json, String ext, String key) {
        return md5(appId + json + ext + key);
    }

    /**
     * The middle 16 characters (8 to 24) of the MD5 of text + key.
     */
    public static String getSign16(String text, String key) {
        return md5(text + key).substring(8, 24);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(32);
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
    }
}
