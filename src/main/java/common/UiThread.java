/*
 * Queues a Runnable on the main thread's looper; it runs later even if the caller is already on
 * the main thread.
 */
package common;

import android.os.Handler;
import android.os.Looper;

public class UiThread {

    // UIスレッドで実行する
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
