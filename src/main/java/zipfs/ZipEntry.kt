package zipfs

import okio.Path as OkioPath

/**
 * Metadata for a ZIP entry.
 *
 * @param canonicalPath the canonical path for this entry.
 * @param isDirectory true if the entry is a directory.
 * @param comment may be empty.
 * @param crc the checksum of the entry when uncompressed.
 * @param compressedSize the size of the entry when compressed, measured in bytes.
 * @param compressionMethod the compression algorithm used to compress the entry.
 * @param lastModified the last-modified time as milliseconds since the epoch.
 * @param offset the location within the ZIP file where the entry starts.
 */
class ZipEntry(
  val canonicalPath: OkioPath,
  val isDirectory: Boolean = true,
  comment: String = "",
  crc: Long = -1L,
  val compressedSize: Long = -1L,
  compressionMethod: Int = -1,
  val lastModified: Long? = null,
  val offset: Long = -1L,
) {
  /**
   * comment, crc and compressionMethod are not kept as properties. This list starts empty and
   * stays mutable, so extras can be added after construction.
   */
  val extras = mutableListOf<Any>()
}
