/*
 * Writes an APDU log message with two integers as a one-byte tag followed by two varints. getSize
 * counts exactly those bytes.
 */
package passport.reader

import app.helpers.VarIntCodec
import java.util.zip.GZIPOutputStream

/**
 * Log entry with two integer arguments
 */
class IntPairRecord(val entryType: ApduLogMessage, val valueA: Int, val valueB: Int) :
    CompressedBlock() {
    override fun getSize(): Int = 1 + VarIntCodec.size(valueA) +
                VarIntCodec.size(valueB)

    override fun writeTo(outputStream: GZIPOutputStream) {
        // The tag is 200 plus the message ordinal. The values follow in order A, then B.
        outputStream.write(200 + entryType.ordinal)
        VarIntCodec.write(outputStream, valueA)
        VarIntCodec.write(outputStream, valueB)
    }

    override fun getName(): String = String.format(entryType.message, valueA, valueB)
}
