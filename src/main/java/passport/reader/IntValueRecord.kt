/*
 * Writes an LDS log message with one integer as a tag byte plus one varint.
 */
package passport.reader

import app.helpers.VarIntCodec
import java.util.zip.GZIPOutputStream

/**
 * Log entry with an integer argument
 */
class IntValueRecord(val entryType: LdsLogMessage, val value: Int) : CompressedBlock() {
    override fun getSize(): Int = VarIntCodec.size(value) + 1

    override fun writeTo(outputStream: GZIPOutputStream) {
        // The tag base 160 identifies this record type.
        outputStream.write(160 + entryType.ordinal)
        VarIntCodec.write(outputStream, value)
    }

    override fun getName(): String = String.format(entryType.message, value)
}
