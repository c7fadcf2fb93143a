/*
 * Parcelable error page resources: shared information plus button text IDs, with indexed accessors
 * into that information.
 */
package uk.gov.garrivel.pages.errors

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import uk.gov.ui.components.content.GdsContentText
import uk.gov.ui.components.information.InformationResources

@Keep
@Parcelize
data class ErrorPageResources(
    /** The common resources for the error page */
    val information: InformationResources,

    /** Primary button text */
    @StringRes val primaryButtonText: Int,

    /** Optional secondary button text */
    @StringRes val secondaryButtonText: Int?
) : Parcelable {

    /**
     * Plain indexing, so an index outside the content range throws instead of returning null.
     */
    fun getContent(index: Int = 0): GdsContentText = information.content[index]

    @DrawableRes
    fun getImage(): Int = information.image

    /**
     * May return null, so callers must handle a missing subtitle.
     */
    @StringRes
    fun getSubtitle(index: Int = 0): Int? = information.getSubtitle(index)
}
