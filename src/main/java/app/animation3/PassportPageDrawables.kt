/*
 * Builds a passport inner-page drawable from two layers: a page pattern tinted with the configured
 * page colour and a content image tinted with the content colour.
 */
package app.animation3

import android.content.Context
import androidx.annotation.DrawableRes
import com.pelmelin.core.components.CompositeDrawable
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.configuration.UIResources.ReadIDColor.PASSPORT_INNER_PAGE_COLOR
import com.pelmelin.core.configuration.UIResources.ReadIDColor.PASSPORT_INNER_PAGE_CONTENT_COLOR
import com.pelmelin.core.utils.getTintedDrawable

object PassportPageDrawables {
    fun createPassportPageDrawable(
        context: Context,
        resources: UIResources,
        @DrawableRes pagePattern: Int,
        @DrawableRes pageContent: Int,
    ): CompositeDrawable {
        // Both colours are read from UIResources, so the page follows the configured theme without
        // needing separate assets.
        val pageBgColor = resources.get(context, PASSPORT_INNER_PAGE_COLOR)
        val pageContentColor = resources.get(context, PASSPORT_INNER_PAGE_CONTENT_COLOR)

        return CompositeDrawable().apply {
            addDrawable(context.resources.getTintedDrawable(pagePattern, pageBgColor))
            addDrawable(context.resources.getTintedDrawable(pageContent, pageContentColor))
        }
    }
}
