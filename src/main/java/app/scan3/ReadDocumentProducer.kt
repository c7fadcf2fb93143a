/*
 * Runs one NFC document read and feeds its events into a producer channel, keeping the read alive
 * until that channel closes. The use case's landscape flag marks a read in progress: produce waits
 * for it to clear, sets it, starts the read through holder, then cancels the read and clears the
 * flag once the channel ends.
 */
package app.scan3

import app.nfcevent.NfcEvent

import androidx.fragment.app.FragmentActivity

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure

import nl.galtatia.mrtd.util.Cancellable
import nl.galtatia.nfcjmrtd.MRTDReadRequest

class ReadDocumentProducer(
    private val readControl: ReadNFCDocumentUseCase,
    private val activity: FragmentActivity,
    private val request: MRTDReadRequest,
) {
    suspend fun produce(scope: ProducerScope<NfcEvent>) {
        val resultRef = Ref.ObjectRef<Cancellable?>()

        if (readControl.landscape) {
            val startTime = System.currentTimeMillis()
            // Polls every 50 ms for at most 4000 ms; after that the flag is taken over anyway, so
            // a flag left set delays a new read by about four seconds at most.
            while (readControl.landscape && System.currentTimeMillis() < 4 * 1000 + startTime) {
                delay(50)
            }
        }
        readControl.landscape = true
        val callback = ReadProgressReporter(scope, resultRef)

        // The handle is stored in the shared ref so that both the close handler and trySendEvent
        // can cancel the same running read.
        resultRef.element = readControl.holder(activity, request, callback)

        // Suspend until the channel is closed or cancelled
        scope.awaitClose {
            resultRef.element?.cancel()
            resultRef.element = null
            readControl.landscape = false
        }
    }
}

/**
 * Sends the event; if the channel refuses it, the running read is cancelled and the channel closed.
 */
fun trySendEvent(
    scope: ProducerScope<NfcEvent>,
    resultRef: Ref.ObjectRef<Cancellable?>,
    event: NfcEvent,
) {
    // A refused send stops the read and closes the channel, which also runs the awaitClose cleanup
    // in produce.
    scope.trySend(event).onFailure {
        resultRef.element?.cancel()
        resultRef.element = null
        scope.close()
    }
}
