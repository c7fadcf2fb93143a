/*
 * Holds three quality criteria for a captured image and gives them value semantics, so two
 * instances with equal criteria compare and hash alike.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Objects

class QualityCriteria(var noGlare: QualityCriterion, var sharpImage: QualityCriterion, var noFinger: QualityCriterion) : Serializable {
    /**
     * Shallow: the new object holds the same three criterion references.
     */
    internal fun copy(): QualityCriteria {
        return QualityCriteria(
            this.noGlare,
            this.sharpImage,
            this.noFinger
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Requires the exact class, so a subclass instance never equals a QualityCriteria.
        if (other != null && QualityCriteria::class.java == other.javaClass) {
            other as QualityCriteria
            if (noGlare == other.noGlare && sharpImage == other.sharpImage && noFinger == other.noFinger) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return Objects.hash(noGlare, sharpImage, noFinger)
    }

    override fun toString(): String {
        return "QualityCriteria[noGlare=$noGlare, sharpImage=$sharpImage, noFinger=$noFinger]"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
