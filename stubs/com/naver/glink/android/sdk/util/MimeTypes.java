/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: a file's MIME type.
 */
package com.naver.glink.android.sdk.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MimeTypes {
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "application/octet-stream" : type;
    }
}
