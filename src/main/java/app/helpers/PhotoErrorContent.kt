/*
 * Subclasses supply each text through a getter that takes an InflaterContextWrapper, so every text
 * is resolved against the context passed at that call.
 */
package app.helpers

import android.graphics.Bitmap
import app.context.InflaterContextWrapper

/**
 * What the licence photo error screen shows: the photo, the checks it failed (or the notes of the
 * front's confirmation) and the texts of its title and two buttons.
 */
abstract class PhotoErrorContent {
    abstract val content: String

    /**
     * May be null, so the screen has to cope with having no bitmap.
     */
    abstract val largeIcon: Bitmap?

    abstract fun getTitle(context: InflaterContextWrapper): String

    abstract fun getSubtitle(context: InflaterContextWrapper): String

    abstract fun getPrimaryButtonText(context: InflaterContextWrapper): String

    abstract fun getSecondaryButtonText(context: InflaterContextWrapper): String
}
