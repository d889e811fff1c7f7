/*
 * Keeps up to 200 recent translations keyed by target language and text, answering repeats at once
 * and sending misses to Translate on the shared executor. The manager's monitor guards the cache,
 * since lookups come from callers and insertions from worker threads.
 */
package com.dalrolio.chatservice.translate;

import android.text.TextUtils;

import com.dalrolio.chatservice.thread.ThreadExecutorWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

/** Translations of chat and timeline texts, asked of the chat server once and then cached. */
public class TranslateManager {
    private static final int CACHE_SIZE = 200;

    /**
     * Access order moves each entry read to the end, so the eldest is the least recently used.
     */
    private final Map<String, TranslateResult> cache = new LinkedHashMap<String, TranslateResult>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, TranslateResult> eldest) {
            // Checked after each put, so the 201st entry evicts the least recently used one.
            return size() > CACHE_SIZE;
        }
    };

    private static class Instance {
        static final TranslateManager instance = new TranslateManager();
    }

    public static TranslateManager getInstance() {
        return Instance.instance;
    }

    /** The cached translation of the text into the language, or null. */
    public synchronized TranslateResult getTranslate(String text, String targetLang) {
        return cache.get(new TranslateEntry(text, targetLang).key());
    }

    /** Translates off the calling thread; the listener is told on a worker thread. */
    public void translate(String text, String targetLang, final Translate.Listener listener) {
        final TranslateEntry entry = new TranslateEntry(text, targetLang);
        TranslateResult cached = getTranslate(text, targetLang);
        if (cached != null) {
            // A hit calls the listener synchronously on the calling thread, unlike a miss.
            if (listener != null) listener.onTranslateComplete(entry, cached);
            return;
        }
        ThreadExecutorWrapper.executeTask(new Runnable() {
            @Override
            public void run() {
                // Empty or null text is never sent and counts as an error.
                TranslateResult result = TextUtils.isEmpty(entry.getMessage()) ? null : new Translate(entry).execute();
                // Failures aren't cached, so a later request tries again.
                if (result == null) {
                    if (listener != null) listener.onTranslateError(entry);
                    return;
                }
                // Two concurrent misses for one key both reach the server; the later put replaces
                // the earlier.
                synchronized (TranslateManager.this) {
                    cache.put(entry.key(), result);
                }
                // The listener runs outside the lock, so its work can't block other cache users.
                if (listener != null) listener.onTranslateComplete(entry, result);
            }
        });
    }
}
