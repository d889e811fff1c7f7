/*
 * Streams a file through MessageDigest in 8 KB chunks and compares the result with an expected hex
 * digest.
 */
package com.dalrolio.chatservice.chatui.file;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 of files, as lower-case hex. */
public class FileMD5 {
    public static String calculateMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two hex digits per byte, so the 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // A missing or unreadable file yields null instead of an exception.
            return null;
        }
    }

    /** Whether the file exists and its MD5 is md5 (in any case). */
    public static boolean checkMD5(String md5, File file) {
        if (TextUtils.isEmpty(md5) || file == null || !file.isFile()) {
            return false;
        }
        // When calculateMD5 gives null, equalsIgnoreCase returns false.
        return md5.equalsIgnoreCase(calculateMD5(file));
    }
}
