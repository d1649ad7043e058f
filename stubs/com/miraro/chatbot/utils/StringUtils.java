// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
package com.miraro.chatbot.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The value as the SDK stores it: trimmed. */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

    /** A file-name-safe key for a url: its MD5 in hex. */
    public static String toHashKey(String s) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(s.hashCode());
        }
    }
}
