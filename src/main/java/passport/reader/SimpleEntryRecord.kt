/*
 * Writes a progress message as a single tag byte, with no payload.
 */
package passport.reader

import java.util.zip.GZIPOutputStream

/**
 * Log entry signaling a progress message
 */
class SimpleEntryRecord(val entryType: ReadingProgressMessage) : CompressedBlock() {
    override fun getSize(): Int = 1

    override fun writeTo(outputStream: GZIPOutputStream) {
        // The tag is offset by one, so the first message writes 1.
        outputStream.write(entryType.ordinal + 1)
    }

    override fun getName(): String = entryType.message
}
