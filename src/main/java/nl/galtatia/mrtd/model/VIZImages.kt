/*
 * Groups the front, back and custom VIZ images of one document, each of which may be absent.
 * Copying, equality and hashing are passed down to each `VIZImage`, so two groups match only when
 * each side matches.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Objects

class VIZImages(
    var frontVizImage: VIZImage? = null,
    var backVizImage: VIZImage? = null,
    var customVizImage: VIZImage? = null
) : Serializable {
    /**
     * A slot that is null stays null in the copy, and each filled slot gets its own
     * `VIZImage.copy`.
     */
    internal fun copy() = VIZImages(
        frontVizImage = frontVizImage?.copy(),
        backVizImage = backVizImage?.copy(),
        customVizImage = customVizImage?.copy()
    )


    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Exact class match, as in `VIZImage`, keeps subclasses from comparing equal.
        if (o == null || VIZImages::class.java != o.javaClass) return false
        val vizImages = o as VIZImages
        return frontVizImage == vizImages.frontVizImage &&
                backVizImage == vizImages.backVizImage &&
                customVizImage == vizImages.customVizImage
    }

    /**
     * Covers the same three slots as `equals`.
     */
    override fun hashCode() = Objects.hash(frontVizImage, backVizImage, customVizImage)

    override fun toString(): String {
        return "VIZImages{" +
                ", frontVizImage=" + frontVizImage +
                ", backVizImage=" + backVizImage +
                ", customVizImage=" + customVizImage +
                "}"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
