/*
 * Holds the values for drawing an icon as a value type, with equality, hashing and text form
 * written out by hand over all six properties in declaration order.
 */
package app.icon

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Describes how an icon is drawn
 */
data class IconParameters(
    val image: Int,
    val backGroundColor: Color = Color.Unspecified,
    val description: Int? = null,
    val foreGroundColor: Color = Color.Unspecified,
    val modifier: Modifier = Modifier,
    val size: Number? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IconParameters) return false
        // Two instances are equal only when every one of the six properties matches, so hashCode
        // must keep using the same six properties.
        if (image != other.image) return false
        if (backGroundColor != other.backGroundColor) return false
        if (description != other.description) return false
        if (foreGroundColor != other.foreGroundColor) return false
        if (modifier != other.modifier) return false
        if (size != other.size) return false
        return true
    }

    override fun hashCode(): Int {
        var result = image
        result = 31 * result + backGroundColor.hashCode()
        // A null description adds 0, just as a description of 0 does, so those two hash alike
        // while equals still tells them apart.
        result = 31 * result + (description ?: 0)
        result = 31 * result + foreGroundColor.hashCode()
        result = 31 * result + modifier.hashCode()
        // A size of Int 1 and one of Double 1.0 count as different in equals, because boxed
        // numbers of different types never compare equal.
        result = 31 * result + (size?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "IconParameters(image=$image, backGroundColor=$backGroundColor," +
                " description=$description, foreGroundColor=$foreGroundColor," +
                " modifier=$modifier, size=$size)"
    }
}
