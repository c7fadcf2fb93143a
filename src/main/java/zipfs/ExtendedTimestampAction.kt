/*
 * Handles one zip extra field and acts only on the extended timestamp id 0x5455. It reads a flags
 * byte, checks the declared size, and stores each flagged little-endian seconds value, times 1000,
 * in the shared refs. Refs whose flag is not set keep their earlier values.
 */
package zipfs

import okio.BufferedSource as ByteSource
import java.io.IOException
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ExtendedTimestampAction(
  val source: ByteSource,
  val modifiedTime: Ref.ObjectRef<Long?>,
  val accessTime: Ref.ObjectRef<Long?>,
  val createTime: Ref.ObjectRef<Long?>,
) : Lambda<Unit>(2), Function2<Int, Long, Unit> {
  override fun invoke(id: Int, dataSize: Long) {
    if (id != 0x5455) return

    if (dataSize < 1L) {
      throw IOException("bad zip: extended timestamp extra too short")
    }

    // Parse the flags.
    val flags = source.readByte().toInt()
    val mtime = (flags and 0x1) == 1
    val atime = (flags and 0x2) == 0x2
    val ctime = (flags and 0x4) == 0x4

    // Check that we have enough data.
    var requiredSize = 1L
    if (mtime) {
      requiredSize += 4L
    }
    if (atime) {
      requiredSize += 4L
    }
    if (ctime) {
      requiredSize += 4L
    }
    // The field needs one flag byte plus four bytes per set flag, so flags 0x5 (modified and
    // create) need 1 + 4 + 4 = 9.
    if (dataSize < requiredSize) {
      throw IOException("bad zip: extended timestamp extra too short")
    }

    // Parse out the timestamps we're interested in.
    if (mtime) {
      modifiedTime.element = 1000L * source.readIntLe()
    }
    if (atime) {
      accessTime.element = 1000L * source.readIntLe()
    }
    if (ctime) {
      createTime.element = 1000L * source.readIntLe()
    }
  }
}
