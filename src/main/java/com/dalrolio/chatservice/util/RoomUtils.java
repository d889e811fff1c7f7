/*
 * Splits a comma-separated uid string into a list.
 */
package com.dalrolio.chatservice.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Uids of a room, written as one string, comma separated. */
public class RoomUtils {
    public static List<String> getUidArr(String uids) {
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(uids)) {
            for (String uid : uids.split(",")) {
                // Blank pieces are dropped and each uid trimmed, so " a,,b " gives [a, b]; null or
                // empty input gives an empty list.
                if (!uid.trim().isEmpty()) {
                    result.add(uid.trim());
                }
            }
        }
        return result;
    }
}
