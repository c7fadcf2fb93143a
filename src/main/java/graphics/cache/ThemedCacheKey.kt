/*
 * Wraps a resource id and a Resources.Theme as a key whose equals and hashCode use both fields, so
 * one id under different themes gives distinct keys.
 */
package graphics.cache

import android.content.res.Resources

internal class ThemedCacheKey constructor(
    val id: Int,
    val theme: Resources.Theme
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThemedCacheKey) return false
        if (theme != other.theme) return false
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        var result = theme.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String = "Key(theme=$theme, id=$id)"
}
