/*
 * Lazily creates a single FirebaseAnalytics for the default FirebaseApp's application context and
 * returns that same instance to every caller.
 */
package analytics3

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsHolder {
    @Volatile
    private var instance: FirebaseAnalytics? = null
    private val lock = Any()
    
    fun getAnalytics(): FirebaseAnalytics {
        // The unlocked check skips synchronization once the instance exists, and the check
        // repeated inside the lock stops two threads from both creating one.
        if (instance == null) {
            synchronized(lock) {
                if (instance == null) {
                    val analytics = FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
                    this.instance = analytics
                }
            }
        }
        return instance!!
    }
}
