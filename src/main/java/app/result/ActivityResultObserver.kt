/*
 * Ties one result key in an ActivityResultRegistry to a lifecycle. On start it registers the
 * callback and contract under the key and delivers any pending result stored under that key. On
 * stop it removes the callback, and on destroy it unregisters the key.
 */
package app.result

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.helpers.BundleHelper

class ActivityResultObserver<I, O>(
    private val registry: ActivityResultRegistry,
    private val key: String,
    private val callback: ActivityResultCallback<O>,
    private val contract: ActivityResultContract<I, O>
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (Lifecycle.Event.ON_START == event) {
            registry.keyToCallback[key] = CallbackAndContract(contract, callback)
            // An already-parsed result is handed over as it stands and is removed before the
            // callback runs, so it is delivered once.
            if (registry.parsedPendingResults.containsKey(key)) {
                @Suppress("unchecked_cast")
                val parsedResult = registry.parsedPendingResults[key] as O
                registry.parsedPendingResults.remove(key)
                callback.onActivityResult(parsedResult)
            }
            // A raw result is parsed with the contract before delivery; the cast throws if the
            // stored entry is not an ActivityResultData.
            val activityResult = BundleHelper.getParcelable(registry.pendingResults, key) as ActivityResultData?
            if (activityResult != null) {
                registry.pendingResults.remove(key)
                val parsedResult = contract.parseResult(
                    activityResult.resultCode,
                    activityResult.data
                )
                callback.onActivityResult(parsedResult)
            }
        } else if (Lifecycle.Event.ON_STOP == event) {
            // Removing only the callback keeps the key registered, so the next ON_START registers
            // the callback again and checks the pending maps again.
            registry.keyToCallback.remove(key)
        } else if (Lifecycle.Event.ON_DESTROY == event) {
            registry.unregister(key)
        }
    }
}
