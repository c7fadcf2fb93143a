package app.readid.io

import androidx.datastore.preferences.protobuf.ByteString
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import app.readid.image.ImageSize
import app.readid.pool.PoolLimits
import app.readid.stream.BufferInput
import app.readid.stream.PositionedStream
import java.io.IOException

// Kind 0 delegates to an ArrayInput, other kinds to a BufferInput; kind 3 keeps a pool of char arrays.
internal abstract class AbstractCodedReader : PositionedInput, PositionedStream {

    /**
     * Holds an ArrayInput for kind 0, a BufferInput for other kinds, and an ArrayDeque<CharArray>
     * pool for kind 3 built by the first constructor.
     */
    private var input: Any? = null
    private val kind: Int

    // Nesting depth while skipping, total pooled chars, or the delegate's last tag after setLimits
    private var depth = 0

    constructor(kind: Int) {
        // Only kind 3 gets a pool. Other kinds leave input null.
        if (kind == 3) {
            input = ArrayDeque<CharArray>()
        }
        this.kind = kind
    }

    constructor(input: Any?, kind: Int) {
        this.kind = kind
        depth = 0
        this.input = input
    }

    @Throws(InvalidProtocolBufferException::class)
    abstract fun checkLastTag(tag: Int)

    abstract fun getBytesUntilLimit(): Int

    @Throws(IOException::class)
    abstract fun isAtEnd(): Boolean

    abstract fun popLimit(limit: Int)

    @Throws(InvalidProtocolBufferException::class)
    abstract fun pushLimit(limit: Int): Int

    @Throws(IOException::class)
    abstract fun readBool(): Boolean

    @Throws(IOException::class)
    abstract fun readBytes(): ByteString

    @Throws(IOException::class)
    abstract fun readDouble(): Double

    @Throws(IOException::class)
    abstract fun readEnum(): Int

    @Throws(IOException::class)
    abstract fun readFixed32(): Int

    @Throws(IOException::class)
    abstract fun readFixed64(): Long

    @Throws(IOException::class)
    abstract fun readFloat(): Float

    @Throws(IOException::class)
    abstract fun readInt32(): Int

    @Throws(IOException::class)
    abstract fun readInt64(): Long

    @Throws(IOException::class)
    abstract fun readSFixed32(): Int

    @Throws(IOException::class)
    abstract fun readSFixed64(): Long

    @Throws(IOException::class)
    abstract fun readSInt32(): Int

    @Throws(IOException::class)
    abstract fun readSInt64(): Long

    @Throws(IOException::class)
    abstract fun readString(): String

    @Throws(IOException::class)
    abstract fun readStringRequireUtf8(): String

    @Throws(IOException::class)
    abstract fun readTag(): Int

    @Throws(IOException::class)
    abstract fun readUInt32(): Int

    @Throws(IOException::class)
    abstract fun readUInt64(): Long

    @Throws(IOException::class)
    abstract fun skipField(tag: Int): Boolean

    override fun getPosition(): Int {
        // Kind 0 casts to ArrayInput and every other kind to BufferInput. A delegate of the other
        // type throws ClassCastException.
        return when (kind) {
            0 -> (input as ArrayInput).getPosition()
            else -> (input as BufferInput).getPosition()
        }
    }

    override fun getLastTag(): Int {
        return when (kind) {
            0 -> (input as ArrayInput).getLastTag()
            else -> (input as BufferInput).getLastTag()
        }
    }

    override fun getExtensionRegistry(): ImageSize? {
        return when (kind) {
            0 -> (input as ArrayInput).getExtensionRegistry()
            else -> (input as BufferInput).getExtensionRegistry()
        }
    }

    override fun getBytesRead(): Int {
        return when (kind) {
            0 -> (input as ArrayInput).getBytesRead()
            else -> (input as BufferInput).getBytesRead()
        }
    }

    override fun seekTo(n: Int): Int {
        return when (kind) {
            0 -> (input as ArrayInput).seekTo(n)
            else -> (input as BufferInput).seekTo(n)
        }
    }

    override fun setLimits(start: Int, end: Int) {
        when (kind) {
            0 -> {
                (input as ArrayInput).apply {
                    setLimits(start, end)
                    // Shares the depth field, which now holds the delegate's last tag.
                    depth = getLastTag()
                }
            }
            else -> {
                (input as BufferInput).apply {
                    setLimits(start, end)
                    depth = getLastTag()
                }
            }
        }
    }

    override fun getRemaining(): Int {
        return when (kind) {
            0 -> (input as ArrayInput).getRemaining()
            else -> (input as BufferInput).getRemaining()
        }
    }

    override fun skipBytes(n: Int): Int {
        return when (kind) {
            0 -> (input as ArrayInput).skipBytes(n)
            else -> (input as BufferInput).skipBytes(n)
        }
    }

    /**
     * From here on, methods ignore kind. Each needs input to be the exact type it casts to.
     */
    override fun readRawBytes(size: Int): Int {
        return (input as ArrayInput).readRawBytes(size)
    }

    override fun readPackedRange(start: Int, end: Int, count: Int): Int {
        return (input as BufferInput).readPackedRange(start, end, count)
    }

    override fun readBlockLength(index: Int): Int {
        return (input as ArrayInput).readBlockLength(index)
    }

    override fun getCapacity(): Int {
        return (input as ArrayInput).getCapacity()
    }

    override fun readSlice(index: Int): Int {
        return (input as BufferInput).readSlice(index)
    }

    override fun getLength(): Int {
        return (input as ArrayInput).getLength()
    }

    override fun getOffset(): Int {
        return (input as ArrayInput).getOffset()
    }

    override fun mark(offset: Int, readableOffset: Int): Int {
        return (input as BufferInput).mark(offset, readableOffset)
    }

    override fun reset(offset: Int, readableOffset: Int): Int {
        return (input as BufferInput).reset(offset, readableOffset)
    }

    override fun available(): Int {
        return (input as ArrayInput).available()
    }

    override fun readRawVarint32(limit: Int): Int {
        return (input as ArrayInput).readRawVarint32(limit)
    }

    override fun readFixedField(index: Int): Int {
        return (input as BufferInput).readFixedField(index)
    }

    override fun readLengthPrefix(index: Int): Int {
        return (input as BufferInput).readLengthPrefix(index)
    }

    override fun readZigZag(value: Int): Int {
        return (input as BufferInput).readZigZag(value)
    }

    override fun readWindow(start: Int, offset: Int, end: Int): Int {
        return (input as BufferInput).readWindow(start, offset, end)
    }

    open fun allocateBuffer(size: Int): CharArray {
        var buffer: CharArray? = null
        // Synchronized on this, like recycleBuffer, so the pool and its char total change
        // together.
        synchronized(this) {
            val pool = input as ArrayDeque<CharArray>
            // Reuses the most recently recycled array whatever its size. For example, with a
            // 512-char array pooled, allocateBuffer(1024) returns that 512-char array. Size
            // applies only when the pool is empty.
            val pooled = (if (pool.isEmpty()) null else pool.removeLast()) ?: return@synchronized
            depth -= pooled.size
            buffer = pooled
        }
        return buffer ?: CharArray(size)
    }

    open fun recycleBuffer(array: CharArray) {
        synchronized(this) {
            // Keeps the array only if the pooled total stays strictly below PoolLimits.MAX_CHARS.
            // For example, with 0 pooled and a 10-char array, it is kept when MAX_CHARS exceeds
            // 10. Otherwise the array is dropped.
            if (array.size + depth < PoolLimits.MAX_CHARS) {
                depth += array.size

                (input as ArrayDeque<CharArray>).addLast(array)
            }
        }
    }

    @Throws(IOException::class)
    open fun skipMessage() {
        // Stops at tag 0 or when skipField returns false. Any other tag is skipped and the loop
        // continues.
        while (true) {
            val tag = readTag()
            if (tag == 0) {
                return
            }
            // Checked before incrementing, so depth reaches at most 100. A skip at depth 99
            // proceeds, while one at depth 100 throws.
            if (depth >= 100) {
                throw InvalidProtocolBufferException("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.")
            }
            this.depth++
            val skipped: Boolean = skipField(tag)
            // Restored only when skipField returns normally.
            this.depth--
            if (!skipped) {
                return
            }
        }
    }
}
