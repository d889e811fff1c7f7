/*
 * Replaces the current primary clip with a plain-text clip labelled "timeline". It does nothing
 * when the clipboard service is missing or the text is null.
 */
package com.dalrolio.timeline.manager;

import android.content.ClipData;
import android.content.Context;

/** Puts a text of the timeline on the system clipboard. */
public class ClipboardManager {
    public static void copy(Context context, String text) {
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && text != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("timeline", text));
        }
    }
}
