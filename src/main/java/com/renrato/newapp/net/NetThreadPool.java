/*
 * Keeps one cached thread pool in a static field, created on the first execute call and shared by
 * every caller. shutDown lets submitted tasks finish, while shutDownRightNow interrupts running
 * ones. The field is not reset after either call, so a later execute hands its task to a shut-down
 * executor, which throws RejectedExecutionException.
 */
package com.renrato.newapp.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 网络访问线程池
 */
public class NetThreadPool {

    private static ExecutorService pool;

    /**
     * 执行线程
     *
     * @param run 执行线程对象
     */
    public static void execute(Runnable run) {
        if (pool == null) {
            // The cached pool reuses idle threads and creates new threads without a fixed limit.
            pool = Executors.newCachedThreadPool();
        }
        if (pool != null) {
            pool.execute(run);
        }
    }

    /**
     * 执行完成后关闭线程池
     */
    public static void shutDown() {
        if (pool != null) {
            pool.shutdown();
        }
    }

    /**
     * 直接关闭线程池
     */
    public static void shutDownRightNow() {
        if (pool != null) {
            pool.shutdownNow();
            try {
                // This waits at most one microsecond, so it returns almost at once.
                pool.awaitTermination(1, TimeUnit.MICROSECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isTerminated() {
        // Reports true when no pool has been created yet.
        boolean isTerminated = true;
        if (pool != null) {
            isTerminated = pool.isTerminated();
        }
        return isTerminated;
    }

}
