/*
 * Wraps each observer so delivery hangs on one shared pending flag: setValue raises it and the
 * first wrapped observer to run clears it by compareAndSet, so with two observers only one sees
 * each value.
 */
package events

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData whose value is delivered once: each value set reaches only the first observer that
 * takes it, and an observer registered later does not get it again.
 */
open class EventLiveData<T> : MutableLiveData<T>() {

    val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value)
            }
        }
    }

    @MainThread
    override fun setValue(value: T) {
        // Raised before super.setValue dispatches, so the wrappers see true.
        pending.set(true)
        super.setValue(value)
    }
}
