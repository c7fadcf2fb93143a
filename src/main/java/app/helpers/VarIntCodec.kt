/*
 * Computes and writes unsigned varints, and size always equals the number of bytes write emits for
 * the same value.
 */
package app.helpers

import java.io.OutputStream

/** Unsigned LEB128 varints, seven bits a byte with the high bit set on all but the last. */
object VarIntCodec {
    /**
     * ushr treats negatives as unsigned, so 300 gives 300 ushr 7 = 2 and then 0, which is 2 bytes,
     * and -1 takes 5 bytes.
     */
    fun size(value: Int): Int {
        var v = value ushr 7
        var n = 1
        while (v != 0) {
            v = v ushr 7
            n++
        }
        return n
    }

    fun write(out: OutputStream, value: Int) {
        var v = value
        while (v and 0x7F.inv() != 0) {
            out.write((v and 0x7F) or 0x80)
            v = v ushr 7
        }
        out.write(v)
    }
}
