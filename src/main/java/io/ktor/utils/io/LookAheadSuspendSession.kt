package io.ktor.utils.io

import io.buffer.JsonSinkWriter
import io.ktor.utils.io.core.discard
import io.ktor.utils.io.core.preview
import io.ktor.utils.io.core.remaining
import java.nio.ByteBuffer

/**
 * A session for look-ahead operations with suspensions.
 */
class LookAheadSuspendSession(private val channel: ByteReadChannel) {

    /**
     * Await at least [desired] bytes available for read from channel's buffer.
     * @return false if not enough bytes are available afterwards.
     */
    suspend fun awaitAtLeast(desired: Int): Boolean {
        // Returns without suspending when enough bytes are already buffered.
        if (channel.readBuffer.remaining >= desired) return true
        channel.awaitContent(desired)
        // Checked again because awaitContent can resume with fewer bytes than asked, for example
        // after the channel closes.
        return channel.readBuffer.remaining >= desired
    }

    /**
     * Declare [n] bytes as consumed and forget them.
     */
    fun consumed(n: Int) {
        channel.readBuffer.discard(n)
    }

    /**
     * Request a ByteBuffer over a copy of the buffered bytes, positioned at [startAt].
     * @return buffer or `null` if fewer than [startAt] + [desiredSize] bytes are buffered.
     */
    fun request(startAt: Int, desiredSize: Int): ByteBuffer? {
        val buffer = channel.readBuffer

        if (buffer.remaining < startAt + desiredSize) {
            return null
        }

        // The bytes are copied, so moving this buffer's position consumes nothing; callers still
        // call consumed().
        val readBuffer = buffer.preview { ByteBuffer.wrap(JsonSinkWriter.readBytes(it)) }
        if (startAt > 0) {
            readBuffer.position(readBuffer.position() + startAt)
        }
        return readBuffer
    }
}
