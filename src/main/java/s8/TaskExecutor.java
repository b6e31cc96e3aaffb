/*
 * One cached pool serves every caller: threads are created on demand, reused, and dropped after
 * they sit idle.
 */
package s8;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The background threads that requests run on. */
public final class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "request");
        // Daemon threads don't keep the JVM alive, and every thread is named request.
        thread.setDaemon(true);
        return thread;
    });

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
