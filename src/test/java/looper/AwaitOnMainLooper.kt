/*
 * Lets a test block on a future that main-looper work completes.
 */
package looper

import android.os.Looper
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, where the SDK posts its results, until this call has answered (at most 10 s). */
fun <T> CompletableFuture<T>.awaitOnMainLooper(): T {
    val end = System.currentTimeMillis() + 10_000
    while (!isDone && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // With a zero timeout this throws TimeoutException if the deadline passed first, or
    // ExecutionException if the future failed.
    return get(0, TimeUnit.MILLISECONDS)
}
