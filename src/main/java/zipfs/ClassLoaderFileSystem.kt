/*
 * Answers metadata lookups by turning the requested path into one relative to the root "/". It
 * then asks each file system in the lazily loaded entries list, with that path resolved against
 * the entry's own root, and returns the first non-null answer. Paths rejected by
 * PathFilter.isNotClassFile, and paths no file system knows, give null. The relative path holds
 * one ".." per root segment past the shared prefix, followed by the path's own segments past that
 * prefix.
 */
package zipfs

import filesystem.FileMetadata
import filesystem.FileSystemHolder
import filesystem.OkioPath
import filesystem.PathFactory
import initializers.ClassLoaderInitializer
import okio.Buffer
import pathfilter.PathFilter

/**
 * A [FileSystemHolder] that looks up paths in the file systems supplied for a [ClassLoader].
 */
class ClassLoaderFileSystem(classLoader: ClassLoader) : FileSystemHolder() {
  /** Pairs of a file system and the root to resolve relative paths against, loaded on first use. */
  val entries: Lazy<*> = lazy(ClassLoaderInitializer(classLoader, 11))

  @Suppress("UNCHECKED_CAST")
  override fun metadataOrNull(path: OkioPath): FileMetadata? {
    if (!PathFilter.isNotClassFile(path)) return null
    val resolved = PathUtils.resolve(ROOT, path, true)
    val rootLength = PathUtils.rootLength(resolved)
    val rootLength1 = PathUtils.rootLength(ROOT)
    // Both paths must have the same root prefix, or both must have none, or require throws
    // IllegalArgumentException.
    require(
      (if (rootLength == -1) null else OkioPath(resolved.bytes.substring(0, rootLength))) ==
      (if (rootLength1 == -1) null else OkioPath(ROOT.bytes.substring(0, rootLength1)))
    ) { "Paths of different roots cannot be relative to each other: $resolved and $ROOT" }
    val base = resolved.segments()
    val path = ROOT.segments()

    // Counts the leading segments that are equal in both lists, stopping at the first mismatch or
    // at the end of the shorter list.
    val commonLen = base.size.coerceAtMost(path.size).let { maxSize ->
      var spare = 0
      loop@ while (spare < maxSize) {
        if (base[spare] != path[spare]) {
          break@loop
        }
        spare++
      }
      spare
    }

    val newRelative = when {
      commonLen == base.size.coerceAtMost(path.size) && resolved.bytes.d() == ROOT.bytes.d() ->
        PathFactory.toPath(".", false)
      // A ".." among the root's leftover segments cannot be inverted, so the path is rejected.
      path.subList(commonLen, path.size).indexOf(PathUtils.DOT_DOT) != -1 ->
        throw IllegalArgumentException("Impossible relative path to resolve: $resolved and $ROOT")
      else -> {
        val parentBuffer = Buffer()
        // The separator comes from ROOT's root, then from the resolved path's root, then from the
        // platform directory separator.
        val slash1 = PathUtils.rootBytes(ROOT) ?: PathUtils.rootBytes(resolved) ?: PathUtils.toByteString(
          OkioPath.DIRECTORY_SEPARATOR
        )
        for (i in commonLen until path.size) {
          parentBuffer.write(PathUtils.DOT_DOT)
          parentBuffer.write(slash1)
        }
        for (i in commonLen until base.size) {
          parentBuffer.write(base[i])
          parentBuffer.write(slash1)
        }
        PathUtils.fromBuffer(parentBuffer, false)
      }
    }

    val canonicalUrlPath = newRelative.bytes.s()
    for ((filesystem, filesystemRoot) in entries.value as List<Pair<FileSystemHolder, OkioPath>>) {
      val metadata = filesystem.metadataOrNull(filesystemRoot.resolve(canonicalUrlPath))
      if (metadata != null) return metadata
    }

    return null
  }

  companion object {
    @JvmField
    val ROOT: OkioPath = PathFactory.toPath("/", false)
  }
}
