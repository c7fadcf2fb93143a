package extensions

import android.content.res.Resources
import androidx.annotation.AttrRes
import app.helpers.resolveThemeAttribute

/** The value of the theme attribute [attr] in [theme]. */
fun getAttributeValue(@AttrRes attr: Int, theme: Resources.Theme): Int = theme.resolveThemeAttribute(attr)
