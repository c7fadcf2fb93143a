package app.icon

import D0.n_2
import w0.j_2
import w0.m_2

/**
 * Describes how an icon is drawn
 */
data class IconParameters(
    val image: Int,
    val backGroundColor: Long = n_2.g,
    val description: Int? = null,
    val foreGroundColor: Long = n_2.g,
    val modifier: m_2 = j_2.a,
    val size: Number? = null
) {
    /**
     * Both colours are compared with n_2.c rather than plain Long equality, and toString prints
     * them through n_2.i.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IconParameters) return false
        if (image != other.image) return false
        if (!n_2.c(backGroundColor, other.backGroundColor)) return false
        if (description != other.description) return false
        if (!n_2.c(foreGroundColor, other.foreGroundColor)) return false
        if (modifier != other.modifier) return false
        if (size != other.size) return false
        return true
    }

    /**
     * Combines the same fields equals checks, each step multiplying by 31.
     */
    override fun hashCode(): Int {
        var result = image
        result = 31 * result + backGroundColor.hashCode()
        // A null description and a description of 0 add the same amount to the hash.
        result = 31 * result + (description ?: 0)
        result = 31 * result + foreGroundColor.hashCode()
        result = 31 * result + modifier.hashCode()
        result = 31 * result + (size?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "IconParameters(image=$image, backGroundColor=${n_2.i(backGroundColor)}," +
                " description=$description, foreGroundColor=${n_2.i(foreGroundColor)}," +
                " modifier=$modifier, size=$size)"
    }
}
