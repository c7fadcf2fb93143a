/*
 * Describes a scan-result confirmation screen with a large photo and caller-supplied content. Its
 * title, subtitle and two button labels are fixed string resources. The get methods turn those
 * resource ids into text through the given context's resources. largeIcon passes the photo to the
 * PhotoErrorContent base.
 */
package app.driving.flow

import android.graphics.Bitmap
import androidx.annotation.StringRes
import app.R
import app.context.InflaterContextWrapper
import app.helpers.PhotoErrorContent

data class ConfirmationScreen(
    private val largeImage: Bitmap,
    override val content: String,
) : PhotoErrorContent() {

    @StringRes
    val title: Int = R.string.documentScanResultTitle

    @StringRes
    val subtitle: Int = R.string.documentScanResultSubtitle

    @StringRes
    val primaryButtonText: Int = R.string.subjectConfirmation

    @StringRes
    val secondaryButtonText: Int = R.string.retake

    /**
     * Never null here, although the inherited type allows null, because the constructor requires a
     * bitmap.
     */
    override val largeIcon: Bitmap?
        get() = largeImage

    override fun getPrimaryButtonText(context: InflaterContextWrapper): String =
        context.resources.getString(primaryButtonText)

    override fun getSecondaryButtonText(context: InflaterContextWrapper): String =
        context.resources.getString(secondaryButtonText)

    override fun getSubtitle(context: InflaterContextWrapper): String =
        context.resources.getString(subtitle)

    override fun getTitle(context: InflaterContextWrapper): String =
        context.resources.getString(title)

    // The fixed resource ids take part alongside the constructor values
    override fun hashCode(): Int {
        // Starts from the photo's hash and multiplies by 31 before adding each next field, so the
        // order of these lines changes the result.
        var result = largeImage.hashCode()
        result = result * 31 + title.hashCode()
        result = result * 31 + subtitle.hashCode()
        result = result * 31 + content.hashCode()
        result = result * 31 + primaryButtonText.hashCode()
        result = result * 31 + secondaryButtonText.hashCode()
        return result
    }

    override fun toString(): String =
        "Confirmation(largeImage=$largeImage, title=$title, subtitle=$subtitle, content=$content, " +
            "primaryButtonText=$primaryButtonText, secondaryButtonText=$secondaryButtonText)"
}
