/*
 * A single, eagerly created instance holds the Handler bound to the main looper, so every post
 * through it runs on the main thread.
 */
package app.concurrency;

import android.os.Handler;
import android.os.Looper;

/** Holds the one Handler on the main looper that MainThreadExecutor posts to. */
final class MainThreadHolder {
    private static final MainThreadHolder INSTANCE = new MainThreadHolder();

    final Handler handler = new Handler(Looper.getMainLooper());

    static MainThreadHolder getInstance() {
        return INSTANCE;
    }
}
