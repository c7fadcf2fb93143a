/*
 * Accumulates output in one growable array held in `buffer`, with `position` marking the first
 * free slot. The text methods treat `buffer` as a CharArray: writeChar, writeString and writeRaw
 * call ensureCapacity before copying and then advance `position`. When `type` is 7, toString
 * returns the characters written so far. The long methods instead treat `buffer` as a LongArray
 * holding a small set of distinct values. The constructors only fill `type`, `buffer` and
 * `position`, so the caller must supply a buffer of the kind that later calls cast it to.
 */
package json.writer

import imaging.ImageSize
import text.TextSource
import checks.Preconditions
import json.EscapeTable
import json.JsonValueSink
import java.io.Serializable

class JsonWriter : JsonValueSink {

    /**
     * Fixed at construction and read by toString; three constructors set it to a constant whatever
     * their arguments.
     */
    @JvmField
    val type: Int

    /**
     * Holds a CharArray, LongArray, TextSource or array of ImageSize, depending on the
     * constructor. ensureCapacity and addLong can replace it with a larger copy, so a reference to
     * it is stale after any write.
     */
    @JvmField
    var buffer: Any?

    @JvmField
    var position: Int

    /**
     * `buffer` starts null and must be assigned before any write, since every write casts it.
     */
    constructor(type: Int) {
        this.type = type
        buffer = null
        position = 0
    }

    constructor(position: Int, type: Int, data: Any?) {
        this.type = type
        buffer = data
        this.position = position
    }

    /**
     * The first argument becomes the starting position, not an array size.
     */
    constructor(capacity: Int, serializable: Serializable, type: Int) {
        this.type = type
        position = capacity
        buffer = serializable
    }

    /**
     * Rejects a null source through Preconditions before storing it, and tags the writer as type
     * 5.
     */
    constructor(source: TextSource, position: Int) {
        type = 5
        Preconditions.checkNotNull(source)
        buffer = source
        this.position = position
    }

    constructor(size: Int, cornerRadius: ImageSize) {
        type = 4
        position = size
        buffer = arrayOf(cornerRadius)
    }

    /**
     * Stores both sizes in a two-element array and sets the position to a fixed value instead of
     * taking it from an argument.
     */
    constructor(size: ImageSize, cornerRadius: ImageSize) {
        type = 4
        position = 62
        buffer = arrayOf(size, cornerRadius)
    }

    override fun writeChar(value: Char) {
        // The cast comes after ensureCapacity because that call may swap in a larger array;
        // casting first would write into the old one.
        ensureCapacity(position, 1)

        val current = buffer as CharArray

        val p = position++
        current[p] = value
    }

    override fun writeString(value: String) {
        val length = value.length
        var pos = position
        // Two extra slots for the quotes. Example: writing ab at position 0 into an empty array
        // grows it to 4, puts quotes at 0 and 3, and leaves position at 4.
        val requiredCapacity = length + 2
        ensureCapacity(pos, requiredCapacity)

        var buf = buffer as CharArray

        // Reserves the opening quote, copies the whole value after it in one call, and then scans
        // the copy for characters that EscapeTable flags.
        val startQuote = pos.also { pos++ }
        buf[startQuote] = '"'

        value.toCharArray(buf, pos, 0, length)
        var i = pos
        val end = pos + length

        // Check if any escaping is needed (based on EscapeTable flags)
        while (i < end) {
            val code = buf[i].code
            // Characters whose code is at or beyond the table size are never escaped.
            if (code < EscapeTable.flags.size && EscapeTable.flags[code].toInt() != 0) {
                // Escaping logic: rewrite the rest of the value from the first character that needs it
                var index = i
                // Restarts at the first flagged character. Its offset in value is i - pos, while
                // index is its slot in the buffer, so the unflagged prefix that was already copied
                // stays in place.
                for (iterator in i - pos until value.length) {
                    ensureCapacity(index, 2)
                    val c = value[iterator]
                    val flags = EscapeTable.flags
                    val charCode = c.code
                    if (charCode < flags.size) {
                        val flag = flags[charCode].toInt()
                        if (flag != 0) {
                            // Flag 1 copies a replacement string from EscapeTable; any other
                            // nonzero flag writes a backslash followed by the flag value as a
                            // character.
                            if (flag == 1) {
                                val escaped = EscapeTable.replacements[charCode]!!
                                ensureCapacity(index, escaped.length)
                                // Re-read after each ensureCapacity, since that call may have
                                // replaced the array.
                                buf = buffer as CharArray
                                escaped.toCharArray(buf, index, 0, escaped.length)
                                index += escaped.length
                            } else {
                                buf = buffer as CharArray
                                buf[index] = '\\'
                                buf[index + 1] = flag.toChar()
                                index += 2
                            }
                            position = index
                            continue
                        }
                    }
                    buf = buffer as CharArray
                    buf[index] = c
                    index++
                }
                // Escaped text can run past the length + 2 reserved at the start, so room for the
                // closing quote is checked again.
                ensureCapacity(index, 1)
                (buffer as CharArray)[index] = '"'
                position = index + 1
                return
            }
            i++
        }

        // No escaping needed
        buf[end] = '"'
        position = end + 1
    }

    fun addLong(value: Long) {
        // Keeps the values distinct: a value already among the first `position` entries is
        // ignored. On growth the array doubles, or becomes pos + 1 long when it is empty.
        if (containsLong(value)) return

        var pos = position
        var data = buffer as LongArray

        if (pos >= data.size) {
            val newSize = maxOf(pos + 1, data.size * 2)
            data = data.copyOf(newSize)
            buffer = data
        }

        data[pos] = value

        if (pos >= position) {
            position = pos + 1
        }
    }

    override fun writeLong(value: Long) {
        // Writes the decimal digits without quotes; for example, -42 becomes the three characters
        // -42.
        writeRaw(value.toString())
    }

    fun containsLong(value: Long): Boolean {
        for (i in 0 until position) {
            if ((buffer as LongArray)[i] == value) return true
        }
        return false
    }

    override fun writeRaw(content: String) {
        val length = content.length
        if (length == 0) return

        ensureCapacity(position, length)
        val temp = buffer as CharArray
        content.toCharArray(temp, position, 0, content.length)
        position += length
    }

    /**
     * Grows unless the array is strictly larger than pos + capacityNeeded, to the larger of that
     * sum and pos * 2. Example: size 10, pos 8 and need 2 give a required size of 10; 10 is not
     * larger than 10, so the array is copied to length 16.
     */
    fun ensureCapacity(pos: Int, capacityNeeded: Int) {
        val requiredCapacity = pos + capacityNeeded
        val data = buffer as CharArray
        if (data.size > requiredCapacity) return

        val newSize = pos * 2
        buffer = data.copyOf(if (requiredCapacity < newSize) newSize else requiredCapacity)
    }

    fun removeLong(value: Long) {
        for (i in 0 until position) {
            val buf = buffer as LongArray
            if (value == buf[i]) {
                // Shifts later entries down one slot to close the gap. Only the first match is
                // removed, and when values came through addLong it is the only one.
                for (j in i until position - 1) {
                    (buffer as LongArray)[j] = (buffer as LongArray)[j + 1]
                }
                position--
                return
            }
        }
    }

    /**
     * Only type 7 renders as the written text, from index 0 up to position; other types fall back
     * to the default object string.
     */
    override fun toString(): String =
        if (type == 7) {
            String(buffer as CharArray, 0, position)
        } else {
            super.toString()
        }
}
