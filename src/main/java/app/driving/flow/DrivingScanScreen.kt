/*
 * Describes the retry screen shown after a document scan: a large photo, caller-supplied content,
 * and a title whose wording depends on an error count. Fixed resource ids supply the subtitle and
 * button labels. The get methods turn these ids into text through the given context's resources.
 */
package app.driving.flow

import android.graphics.Bitmap
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import app.R
import app.context.InflaterContextWrapper
import app.helpers.PhotoErrorContent

data class DrivingScanScreen(
    private val largeImage: Bitmap,
    private val errorCountSize: Int,
    override val content: String
) : PhotoErrorContent() {

    /**
     * This is a plurals resource, so getTitle reads it with getQuantityString rather than
     * getString.
     */
    @PluralsRes
    val title: Int = R.plurals.documentScanResultsTitleRetry

    @StringRes
    val subtitle: Int = R.string.selectedDocumentScanResultSubtitle

    @StringRes
    val primaryButtonText: Int = R.string.retake

    @StringRes
    val secondaryButtonText: Int = R.string.documentScanResultsButton

    override val largeIcon: Bitmap?
        get() = largeImage

    override fun getPrimaryButtonText(context: InflaterContextWrapper): String =
        context.resources.getString(primaryButtonText)

    override fun getSecondaryButtonText(context: InflaterContextWrapper): String =
        context.resources.getString(secondaryButtonText)

    override fun getSubtitle(context: InflaterContextWrapper): String =
        context.resources.getString(subtitle)

    /**
     * errorCountSize both picks the plural form and fills the format argument. For example, a
     * count of 3 selects the current locale's form for 3 and inserts 3 into it.
     */
    override fun getTitle(context: InflaterContextWrapper): String =
        context.resources.getQuantityString(title, errorCountSize, errorCountSize)

    // The fixed resource ids take part alongside the constructor values
    override fun hashCode(): Int {
        var result = largeImage.hashCode()
        result = result * 31 + title.hashCode()
        result = result * 31 + errorCountSize.hashCode()
        result = result * 31 + subtitle.hashCode()
        result = result * 31 + content.hashCode()
        result = result * 31 + primaryButtonText.hashCode()
        result = result * 31 + secondaryButtonText.hashCode()
        return result
    }

    override fun toString(): String =
        "DrivingScan(largeImage=$largeImage, title=$title, errorCountSize=$errorCountSize, " +
            "subtitle=$subtitle, content=$content, primaryButtonText=$primaryButtonText, " +
            "secondaryButtonText=$secondaryButtonText)"
}
