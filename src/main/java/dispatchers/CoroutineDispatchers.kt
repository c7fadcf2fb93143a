/*
 * Each property is a getter that returns the kotlinx Dispatchers value on every read.
 */
package dispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the app's own code runs on: main for the UI, io for network and disk calls.
 * One instance for the whole app.
 */
object CoroutineDispatchers {
    val main: CoroutineDispatcher get() = Dispatchers.Main
    val io: CoroutineDispatcher get() = Dispatchers.IO
}
