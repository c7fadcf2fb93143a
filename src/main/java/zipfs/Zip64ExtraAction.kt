/*
 * Runs once per extra field of an entry, and the shared seen flag makes a second Zip64 field an
 * error. Only values currently equal to 0xffffffff are replaced, each by an 8-byte little-endian
 * long, read in the order size, compressed size, offset.
 */
package zipfs

import okio.BufferedSource as ByteSource
import java.io.IOException
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Reads the Zip64 extra field (id 1) into the size, compressed size and offset of an entry.
 */
class Zip64ExtraAction(
  val seen: Ref.BooleanRef,
  val minLength: Long,
  val size: Ref.LongRef,
  val source: ByteSource,
  val compressedSize: Ref.LongRef,
  val offset: Ref.LongRef,
) : Lambda<Unit>(2), Function2<Int, Long, Unit> {
  override fun invoke(id: Int, dataSize: Long) {
    if (id != 0x0001) return
    if (seen.element) {
      throw IOException("bad zip: zip64 extra repeated")
    }
    seen.element = true
    // The length check runs before any read, so a short field leaves all three values unchanged.
    if (dataSize < minLength) {
      throw IOException("bad zip: zip64 extra too short")
    }
    size.element = when (size.element) {
      0xffffffffL -> source.readLongLe()
      else -> size.element
    }
    compressedSize.element = when (compressedSize.element) {
      0xffffffffL -> source.readLongLe()
      else -> compressedSize.element
    }
    offset.element = when (offset.element) {
      0xffffffffL -> source.readLongLe()
      else -> offset.element
    }
  }
}
