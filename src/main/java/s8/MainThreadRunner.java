/*
 * Each call builds a new main-looper Handler, and the runnable runs later even when it is posted
 * from the main thread.
 */
package s8;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadRunner {
    /** Posts the runnable to the main thread. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
