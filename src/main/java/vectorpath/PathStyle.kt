/*
 * Holds one path's drawing style and gives each instance a serial id. Equality is loose for
 * position and colour but exact for the remaining fields, and hashCode leaves out the loose
 * fields.
 */
package vectorpath

import graphics.Color2
import sync.SyncLock
import units.FloatUtils

class PathStyle(
    val name:      String,
    val positionX: Float,
    val positionY: Float,
    val scaleX:    Float,
    val scaleY:    Float,
    val brush:     PathContent,
    val color:     Long,
    val strokeCap: Int,
    val isVisible: Boolean,
) {
    /**
     * Postfix increment under the shared lock: the first instance gets 0, the next 1, and no two
     * instances share an id. The id plays no part in equals or hashCode.
     */
    val uniqueId: Int = synchronized(lock) {
        instanceCounter++
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PathStyle) return false
        return name      == other.name &&
                FloatUtils.isNearlyEqual(positionX, other.positionX) &&
                FloatUtils.isNearlyEqual(positionY, other.positionY) &&
                scaleX == other.scaleX &&
                scaleY == other.scaleY &&
                brush == other.brush &&
                Color2.isSameColor(color, other.color) &&
                strokeCap == other.strokeCap &&
                isVisible == other.isVisible
    }

    /**
     * Keeping the hash to exactly compared fields means two styles that equals accepts as nearly
     * equal still hash alike.
     */
    override fun hashCode(): Int {
        // Positions and color are left out: equals compares them with tolerance.
        var result = name.hashCode()
        result = 31 * result + scaleX.toBits()
        result = 31 * result + scaleY.toBits()
        result = 31 * result + brush.hashCode()
        result = 31 * result + strokeCap
        result = 31 * result + isVisible.hashCode()
        return result
    }

    companion object {
        val lock = SyncLock(6)
        /**
         * Only written inside synchronized(lock) by the uniqueId initialiser.
         */
        var instanceCounter = 0
    }
}
