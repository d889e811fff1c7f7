/*
 * Makes thread and timer names from a shared prefix, and thread factories whose threads are
 * daemons.
 */
package com.dalrolio.chatservice.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the chat service's threads and timers. */
public class ThreadFactoryUtils {
    private static final String PREFIX = "ecg-";

    public static ThreadFactory threadFactory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Each factory has its own counter starting at 1, so "task" yields ecg-task-1,
                // ecg-task-2 and so on.
                Thread thread = new Thread(r, PREFIX + name + "-" + count.incrementAndGet());
                // Daemon threads don't keep the JVM alive on their own.
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public static String timerName(String name) {
        return PREFIX + name + "-timer";
    }
}
