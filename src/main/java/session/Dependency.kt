/*
 * Pairs a coroutine Mutex with an optional, reassignable ErrorState subscriber, and compares and
 * hashes instances by both.
 */
package session

import app.crashlytics.ErrorState
import kotlinx.coroutines.sync.Mutex

class Dependency(
    val mutex: Mutex
) {
    /**
     * Equality and hashCode read this field, so reassigning it changes the hash of an instance
     * already held in a hashed collection.
     */
    var subscriber: ErrorState? = null

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is Dependency -> false
        mutex != other.mutex -> false
        subscriber != other.subscriber -> false
        else -> true
    }

    override fun hashCode() = 31 * mutex.hashCode() + (subscriber?.hashCode() ?: 0)

    override fun toString() = "Dependency(mutex=$mutex, subscriber=$subscriber)"
}
