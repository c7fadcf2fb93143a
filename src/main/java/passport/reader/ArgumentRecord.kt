/*
 * Writes one compressed log record whose message is either a ReadingEndMessage with a ReaderStatus
 * or a ReadingErrorMessage with a string. The constructor used sets kind, and the size, write and
 * name methods all branch on it.
 */
package passport.reader

import app.helpers.VarIntCodec
import java.util.zip.GZIPOutputStream

/**
 * Log entry with a status or string argument
 */
class ArgumentRecord : CompressedBlock {
    constructor(entry: ReadingEndMessage, arg: ReaderStatus) {
        kind = 0
        this.entryType = entry
        this.argument = arg
    }

    constructor(entry: ReadingErrorMessage, arg: String) {
        kind = 1
        this.entryType = entry
        this.argument = arg
    }

    private val entryType: Enum<*>

    // 0: status argument, otherwise string argument
    private val kind: Int

    private val argument: Any

    /**
     * Status: one tag byte plus the varint of the status ordinal. String: one tag byte, a varint
     * length prefix, then the UTF-8 bytes. For example, "abc" costs 1 + size(3) + 3.
     */
    override fun getSize(): Int = when (kind) {
            0 -> 1 + VarIntCodec.size((argument as ReaderStatus).ordinal)
            else -> (argument as String).toByteArray(Charsets.UTF_8).let(ByteArray::size).let {
                1 + VarIntCodec.size(it) + it
            }
        }


    override fun writeTo(outputStream: GZIPOutputStream) {
        when (kind) {
            0 -> {
                // The tag base 220 marks a status record, and the message ordinal is added to it.
                outputStream.write(220 + entryType.ordinal)
                VarIntCodec.write(outputStream, (argument as ReaderStatus).ordinal)
            }

            else -> {
                // Error records use tag base 80. The string is length-prefixed so that a reader
                // knows where it ends.
                outputStream.write(80 + entryType.ordinal)
                val bytes = (argument as String).toByteArray(Charsets.UTF_8)
                VarIntCodec.write(outputStream, bytes.size)
                outputStream.write(bytes)
            }
        }
    }

    override fun getName(): String = when (kind) {
            0 -> String.format(
                (entryType as ReadingEndMessage).message, argument
            )

            else -> String.format((entryType as ReadingErrorMessage).message, argument)
        }
}
