/*
 * Parcelable journey kinds whose toString gives a short code instead of the constant name, so
 * MOBILE_APP_MOBILE prints MAM.
 */
package uk.gov.garrivel.repositories.api.syvalia.journeytype

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
enum class JourneyType(private val journeyType: String) : Parcelable {
    DESKTOP_APP_DESKTOP("DAD"),
    MOBILE_APP_MOBILE("MAM"),
    NOT_DEFINED("Unknown");

    override fun toString(): String = journeyType
}
