/*
 * Runs each submitted task on one shared cached pool, which reuses idle threads and starts new
 * ones when all are busy.
 */
package com.dalrolio.chatservice.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The chat service's shared background executor. */
public class ThreadExecutorWrapper {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(ThreadFactoryUtils.threadFactory("task"));

    public static void executeTask(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
