package com.dalrolio.optc.log;

import com.dalrolio.chatservice.util.MathUtil;

public class Utils {
    /** The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String getMD5Hex(String text) {
        return MathUtil.md5(text);
    }
}
