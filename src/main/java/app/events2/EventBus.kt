package app.events2

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Event bus that drops the oldest event when its buffer is full
 */
internal class EventBus {
    /**
     * With replay 0, events emitted while no collector is subscribed are lost.
     */
    val events = MutableSharedFlow<FlowEvent>(
        replay = 0,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    suspend fun emitEvent(event: FlowEvent) = events.emit(event)

    /**
     * Never suspends; once 16 events are buffered, the oldest is dropped.
     */
    fun tryPostEvent(event: FlowEvent) {
        events.tryEmit(event)
    }
}
