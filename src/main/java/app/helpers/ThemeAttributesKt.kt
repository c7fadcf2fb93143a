package app.helpers

import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.AttrRes

/** Resolves the theme attribute [attr] from this Theme and returns its data. */
fun Resources.Theme.resolveThemeAttribute(@AttrRes attr: Int): Int =
    TypedValue().also { resolveAttribute(attr, it, true) }.data
