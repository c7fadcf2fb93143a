/*
 * Converts the capture engine's results into the app's PageType, Feature and QualityCriterion
 * models. toPageType matches configurations by their description string. toFeature and
 * toQualityCriterion copy the required flag and translate the result enum, returning null for null
 * input. Result values with no counterpart become FAILED, and an unknown configuration description
 * throws.
 */
package app.readid.helpers

import android.graphics.Bitmap

import com.pelmelin.core.configuration.PageType
import com.pelmelin.mrz.results.Feature
import com.pelmelin.mrz.results.QualityCriterion

import nl.galtatia.ocr.vizcapture.api.RenriTixConfiguration

object ResultMapper {
    @JvmStatic
    fun toPageType(configuration: RenriTixConfiguration?): PageType? {
        // A null configuration or a null description returns null instead of throwing.
        val description = configuration?.description ?: return null
        // Compares descriptions rather than instances, so any configuration whose description
        // equals a known constant's description maps the same way. The first matching branch wins,
        // and anything unmatched throws IllegalArgumentException with the configuration in the
        // message.
        return when {
            description == RenriTixConfiguration.PASSPORT_DATA_PAGE_FRONT.description -> PageType.PASSPORT_DATA_PAGE_FRONT
            description == RenriTixConfiguration.PASSPORT_DATA_PAGE_BACK.description -> PageType.PASSPORT_DATA_PAGE_BACK
            description == RenriTixConfiguration.IDENTITY_CARD_TD1_FRONT.description -> PageType.IDENTITY_CARD_TD1_FRONT
            description == RenriTixConfiguration.IDENTITY_CARD_TD1_BACK.description -> PageType.IDENTITY_CARD_TD1_BACK
            description == RenriTixConfiguration.IDENTITY_CARD_TD2_FRONT.description -> PageType.IDENTITY_CARD_TD2_FRONT
            description == RenriTixConfiguration.IDENTITY_CARD_TD2_BACK.description -> PageType.IDENTITY_CARD_TD2_BACK
            description == RenriTixConfiguration.IDENTITY_CARD_FRONT.description -> PageType.IDENTITY_CARD_FRONT
            description == RenriTixConfiguration.IDENTITY_CARD_BACK.description -> PageType.IDENTITY_CARD_BACK
            description == RenriTixConfiguration.CNIS_FRONT.description -> PageType.CNIS_FRONT
            description == RenriTixConfiguration.CNIS_BACK.description -> PageType.CNIS_BACK
            description == RenriTixConfiguration.EU_DRIVING_LICENCE_FRONT.description -> PageType.EU_DRIVING_LICENCE_FRONT
            description == RenriTixConfiguration.DRIVING_LICENCE_FRONT.description -> PageType.DRIVING_LICENCE_FRONT
            description == RenriTixConfiguration.DRIVING_LICENCE_BACK.description -> PageType.DRIVING_LICENCE_BACK
            description == RenriTixConfiguration.MACHINE_READABLE_VISA_TYPE_A.description -> PageType.MACHINE_READABLE_VISA_TYPE_A
            description == RenriTixConfiguration.MACHINE_READABLE_VISA_TYPE_B.description -> PageType.MACHINE_READABLE_VISA_TYPE_B
            else -> throw IllegalArgumentException("Unknown RenriTixConfiguration: $configuration")
        }
    }

    @JvmStatic
    fun toFeature(feature: nl.galtatia.mrtd.model.Feature?, bitmap: Bitmap?): Feature? {
        if (feature == null) {
            return null
        }
        // Any engine result value other than the three listed maps to FAILED.
        val result = when (feature.result) {
            nl.galtatia.mrtd.model.Feature.Result.PASSED -> Feature.Result.PASSED
            nl.galtatia.mrtd.model.Feature.Result.FAILED -> Feature.Result.FAILED
            nl.galtatia.mrtd.model.Feature.Result.DEGRADED -> Feature.Result.DEGRADED
            else -> Feature.Result.FAILED
        }
        // The bitmap argument is passed through as given rather than read from the engine feature.
        return Feature(
            feature.isRequired,
            result,
            bitmap
        )
    }

    @JvmStatic
    fun toQualityCriterion(criterion: nl.galtatia.mrtd.model.QualityCriterion?): QualityCriterion? {
        if (criterion == null) {
            return null
        }
        // DISABLED has its own mapping here; any other value becomes FAILED.
        val result = when (criterion.result) {
            nl.galtatia.mrtd.model.QualityCriterion.Result.PASSED -> QualityCriterion.Result.PASSED
            nl.galtatia.mrtd.model.QualityCriterion.Result.FAILED -> QualityCriterion.Result.FAILED
            nl.galtatia.mrtd.model.QualityCriterion.Result.DEGRADED -> QualityCriterion.Result.DEGRADED
            nl.galtatia.mrtd.model.QualityCriterion.Result.DISABLED -> QualityCriterion.Result.DISABLED
            else -> QualityCriterion.Result.FAILED
        }
        return QualityCriterion(
            criterion.isRequired,
            result
        )
    }
}
