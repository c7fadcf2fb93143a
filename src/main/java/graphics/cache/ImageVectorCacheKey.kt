/*
 * Wraps an ImageVector and integer configuration flags as a key; equals and hashCode use both
 * fields, so keys match only when vector and flags both match.
 */
package graphics.cache

import androidx.compose.ui.graphics.vector.ImageVector

internal class ImageVectorCacheKey constructor(
    val imageVector: ImageVector,
    val configFlags: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageVectorCacheKey) return false
        if (imageVector != other.imageVector) return false
        if (configFlags != other.configFlags) return false
        return true
    }

    override fun hashCode(): Int {
        var result = imageVector.hashCode()
        // Mixes in the flags with multiplier 31, so equal keys get equal hashes.
        result = 31 * result + configFlags.hashCode()
        return result
    }

    override fun toString(): String = "ImageVectorEntry(imageVector=$imageVector, " +
        "configFlags=$configFlags)"
}
