/*
 * Adds no tag or message: the throwable is all that Crashlytics receives from here.
 */
package crash

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Records non-fatal throwables with Crashlytics.
 */
class CrashLogger(private val crashlytics: FirebaseCrashlytics) {

    fun log(throwable: Throwable) {
        crashlytics.recordException(throwable)
    }
}
