package passport.reader

import app.helpers.VarIntCodec
import java.util.zip.GZIPOutputStream

/**
 * Log entry to mark the elapsed duration since the previous timestamp
 */
class TimestampRecord(private val millis: Int) : CompressedBlock() {
    override fun getSize(): Int = 1 + VarIntCodec.size(millis)

    override fun writeTo(outputStream: GZIPOutputStream) {
        // Tag 0 marks a timestamp. Progress entries start at tag 1 so they never collide with it.
        outputStream.write(0)
        VarIntCodec.write(outputStream, millis)
    }

    override fun getName(): String = "Timestamp: $millis"
}
