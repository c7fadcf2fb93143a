/*
 * Each read looks in the session's resume cache first, then reads the rest from the stream into a
 * buffer of the expected length. The finished buffer is then stored back under the data group
 * number.
 */
package app.helpers

import java.io.EOFException
import java.io.IOException
import net.sf.scuba.smartcards.CardFileInputStream
import passport.reader.LdsLogMessage
import passport.reader.ReadingSession

/**
 * Reads the bytes of one data group for the LDS step of the reading session. Every group read is
 * kept in the session's resume cache (DocumentData.cache, by data group number), which the reader
 * hands back after a failed read: a later read of the same document with the same key returns a
 * complete group from there instead of asking the chip again.
 */
object DataGroupReader {

    /** Reads the whole group in one go; a read that fails leaves nothing in the resume cache. */
    @JvmStatic
    @Throws(IOException::class)
    fun readFully(session: ReadingSession, dataGroupNumber: Int, stream: CardFileInputStream): ByteArray =
        read(session, dataGroupNumber, stream, 1, stream.length, false)

    /**
     * Reads a large group block by block. The bytes read so far are kept in the resume cache
     * when a block fails, so that a read cut short by a lost tag continues after them the next
     * time. A block that fails while the tag is still there is asked for again, up to [maxTries]
     * times in all.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readProgressively(
        session: ReadingSession,
        dataGroupNumber: Int,
        stream: CardFileInputStream,
        maxTries: Int,
        streamLength: Int,
        totalLength: Int
    ): ByteArray = read(session, dataGroupNumber, stream, maxTries, streamLength, true)

    /**
     * readFully passes stream.length as the length, one try and no prefix reuse; readProgressively
     * passes streamLength and its maxTries.
     */
    @Suppress("UNCHECKED_CAST")
    private fun read(
        session: ReadingSession,
        dataGroupNumber: Int,
        stream: CardFileInputStream,
        maxTries: Int,
        length: Int,
        progressive: Boolean
    ): ByteArray {
        // A null cache turns off both the lookup and the stores below, so every read then goes to
        // the chip.
        val cache = session.documentData.cache as HashMap<Any?, Any?>?
        val cached = cache?.get(dataGroupNumber) as ByteArray?
        if (cached != null && cached.size == length) {
            session.events.logIntEntry(LdsLogMessage.LDS_DG_RETURN_FROM_RESUME_CACHE, cached.size)
            return cached
        }
        val bytes = ByteArray(length)
        var offset = 0
        // Only progressive reads reuse a prefix: with length 1000 and 400 cached bytes, the stream
        // skips 400, the prefix is copied in, and the remaining 600 bytes are read.
        if (progressive && cached != null && cached.size < length) {
            session.events.logIntEntry(LdsLogMessage.LDS_DG_SKIP_FROM_RESUME_CACHE, cached.size)
            // skip may move fewer bytes than asked, so it is repeated until the whole prefix has
            // been passed.
            while (offset < cached.size) {
                offset += stream.skip((cached.size - offset).toLong()).toInt()
            }
            System.arraycopy(cached, 0, bytes, 0, cached.size)
        }
        // start marks where chip reading began, so the logged count leaves out bytes that came
        // from the cache: 600 in the example above.
        val start = offset
        var failures = 0
        while (offset < length) {
            val count = try {
                stream.read(bytes, offset, length - offset)
            } catch (e: IOException) {
                // The saved prefix holds everything read so far, resumed bytes included, so a
                // failure at offset 700 stores 700 bytes. Nothing is saved before the first byte
                // has been read.
                if (progressive && cache != null && offset > 0) {
                    cache[dataGroupNumber] = bytes.copyOf(offset)
                }
                failures++
                if (!progressive || failures >= maxTries || session.transceiver.isConnectionLost(e)) {
                    throw e
                }
                continue
            }
            // A negative count means the stream ended before length bytes had been read.
            if (count < 0) {
                throw EOFException("Data group $dataGroupNumber ended after $offset of $length bytes")
            }
            offset += count
        }
        session.events.logIntEntry(LdsLogMessage.LDS_DG_READ_BYTES, offset - start)
        // Both kinds of read store their finished bytes, so a later read of this group with the
        // same length returns them from the cache.
        cache?.put(dataGroupNumber, bytes)
        return bytes
    }
}
