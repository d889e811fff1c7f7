/*
 * Hashes text to an MD5 hex string.
 */
package com.dalrolio.chatservice.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MathUtil {
    /** Lower-case hex MD5 of the text's UTF-8 bytes; an empty text for null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes in 0..255, and %02x pads, so each byte
                // gives two digits, e.g. -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
