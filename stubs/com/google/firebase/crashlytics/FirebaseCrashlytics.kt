// Stand-in for Firebase Crashlytics (not served by the registry): the crash-reporting service is
// a host that can't be had here. It keeps the exceptions that the program records, in memory and
// in Android's log, and nothing is sent anywhere.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics {

    /** The recorded non-fatal exceptions, oldest first. */
    val recordedExceptions: MutableList<Throwable> = mutableListOf()

    fun recordException(throwable: Throwable) {
        synchronized(recordedExceptions) { recordedExceptions.add(throwable) }
        Log.w("FirebaseCrashlytics", "Recorded non-fatal exception", throwable)
    }

    /** Whether crash reports may be collected; the app sets it from the person's analytics choice. */
    @Volatile
    var collectionEnabled: Boolean = true
        private set

    /**
     * Only stored in memory here, whereas the library persists this choice across app launches.
     */
    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }
}
