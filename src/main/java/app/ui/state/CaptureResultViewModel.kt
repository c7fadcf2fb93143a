/*
 * Builds, once at construction, the list of result-page rows that describe how the front and back
 * document sides were captured, and publishes it through pageData. The init block reads the flow,
 * VIZ result and internal document type from the shared readIDDataRepository. For each side that
 * has a CaptureResult, it adds a section header and then calls addCaptureResultItems for that
 * side's label rows. addCaptureResultItems maps capture mode, page type, quality criteria and
 * features to string resources through addLabel and the two result-to-text helpers, skipping any
 * source that is null. When the flow or the VIZ result is missing, an empty list is published
 * instead.
 */
package app.ui.state

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.helpers.getVizResult
import com.pelmelin.core.R
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.setBackgrounds
import com.pelmelin.mrz.results.CaptureMode
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.Feature
import com.pelmelin.mrz.results.QualityCriterion

class CaptureResultViewModel : ViewModel() {
    /**
     * Assigned exactly once, from init, through value, which LiveData only allows on the main
     * thread, so the view model must be created there.
     */
    val pageData: MutableLiveData<List<Any>> = MutableLiveData()

    init {
        val options = ServiceLocator.readIDDataRepository
        val context = options.flow
        val result = options.getVizResult()
        val documentType = options.internalDocumentType
        // Both the flow and the VIZ result are needed. If either is null, an empty list is still
        // published, so observers receive a value rather than nothing.
        val items = if (context != null && result != null) {
            ArrayList<Any>().apply {
                val capture = result.frontCaptureResult
                if (capture != null) {
                    // The front header title depends on the document type: passport gives the
                    // passport title, either visa type gives the visa title, and any other value
                    // falls to the generic front page title.
                    val labelId = when (documentType) {
                        InternalDocumentType.PASSPORT -> R.string.photo_capture_metadata_section_title_passport
                        InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A,
                        InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> R.string.photo_capture_metadata_section_title_visa
                        else -> R.string.photo_capture_metadata_section_title_front_page
                    }
                    // The header is added before its rows so that it leads the group built by
                    // addCaptureResultItems.
                    this += ResultPageSectionHeader(context.uiResources, labelId)
                    addCaptureResultItems(this, capture, context.uiResources)
                }
                // The back side follows the same pattern, but only a passport gets its own title.
                // Every other type, visas included, gets the generic back page title.
                val back = result.backCaptureResult
                if (back != null) {
                    add(
                        ResultPageSectionHeader(
                            uiResources = context.uiResources,
                            titleResId = when (documentType) {
                                InternalDocumentType.PASSPORT -> R.string.photo_capture_metadata_section_title_dataz
                                else -> R.string.photo_capture_metadata_section_title_back_page
                            },
                        ),
                    )
                    addCaptureResultItems(this, back, context.uiResources)
                }
                // Runs after both sides are added, so it sees the final row sequence. The list can
                // be empty here when neither side has a capture result.
                setBackgrounds(this)
            }
        } else {
            emptyList<Any>()
        }
        pageData.value = items
    }

    companion object {

        /**
         * Maps each of the four criterion outcomes to display text, with PASSED shown as the
         * shared "ok" value. Because the when has no else branch, adding an enum value fails
         * compilation until it is mapped here.
         */
        @StringRes
        fun qualityResultTextId(result: QualityCriterion.Result): Int =
            when (result) {
                QualityCriterion.Result.PASSED   -> R.string.photo_capture_metadata_value_ok
                QualityCriterion.Result.DEGRADED -> R.string.photo_capture_metadata_value_degraded
                QualityCriterion.Result.FAILED   -> R.string.photo_capture_metadata_value_failed
                QualityCriterion.Result.DISABLED -> R.string.photo_capture_metadata_value_disabled
            }

        /**
         * Unlike the quality mapping, this has an UNKNOWN case and no DISABLED case. PASSED,
         * DEGRADED and FAILED reuse the same texts as the quality criteria.
         */
        @StringRes
        fun featureResultTextId(result: Feature.Result): Int =
            when (result) {
                Feature.Result.UNKNOWN -> R.string.photo_capture_metadata_value_unknown
                Feature.Result.PASSED -> R.string.photo_capture_metadata_value_ok
                Feature.Result.DEGRADED -> R.string.photo_capture_metadata_value_degraded
                Feature.Result.FAILED -> R.string.photo_capture_metadata_value_failed
            }

        /**
         * Appends one label row whose title and value are both string resource ids, so no text is
         * resolved here.
         */
        fun addLabel(list: MutableList<Any>, uiResources: UIResources, @StringRes title: Int, @StringRes value: Int) {
            list += ResultPageLabelText(uiResources, title, valueResId = value)
        }

        /**
         * Rows are always appended in this order: mode, page, focus, glare, finger, MRZ, face, QR.
         * The mode row is always present; each later row appears only when its source is non-null.
         */
        fun addCaptureResultItems(list: MutableList<Any>, captureResult: CaptureResult, uiResources: UIResources) {
            val captureMode = when (captureResult.captureMode) {
                CaptureMode.AUTOMATIC          -> R.string.photo_capture_metadata_value_automatic
                CaptureMode.AUTOMATIC_DEGRADED -> R.string.photo_capture_metadata_value_automatic_degraded
                CaptureMode.MANUAL             -> R.string.photo_capture_metadata_value_manual
            }
            addLabel(list, uiResources, R.string.photo_capture_metadata_label_mode, captureMode)

            // A null page type gives no page row. For example, CNIS_BACK maps to the identity card
            // back page text.
            val pageTypeTextId: Int? = captureResult.pageType?.let { pageType ->
                when (pageType) {
                    PageType.PASSPORT_DATA_PAGE_FRONT -> R.string.photo_capture_metadata_section_title_passport
                    PageType.PASSPORT_DATA_PAGE_BACK -> R.string.photo_capture_metadata_section_title_dataz
                    PageType.IDENTITY_CARD_TD1_FRONT,
                    PageType.IDENTITY_CARD_TD2_FRONT,
                    PageType.IDENTITY_CARD_FRONT,
                    PageType.CNIS_FRONT -> R.string.photo_capture_metadata_value_id_card_front_page
                    PageType.IDENTITY_CARD_TD1_BACK,
                    PageType.IDENTITY_CARD_TD2_BACK,
                    PageType.IDENTITY_CARD_BACK,
                    PageType.CNIS_BACK -> R.string.photo_capture_metadata_value_id_card_back_page
                    // Both visa types share the visa title; the driving licence sides take the
                    // section headers' front and back page titles.
                    PageType.MACHINE_READABLE_VISA_TYPE_A,
                    PageType.MACHINE_READABLE_VISA_TYPE_B -> R.string.photo_capture_metadata_section_title_visa
                    PageType.EU_DRIVING_LICENCE_FRONT,
                    PageType.DRIVING_LICENCE_FRONT -> R.string.photo_capture_metadata_section_title_front_page
                    PageType.DRIVING_LICENCE_BACK -> R.string.photo_capture_metadata_section_title_back_page
                }
            }
            pageTypeTextId?.let { pageTextId ->
                addLabel(list, uiResources, R.string.photo_capture_metadata_label_page, pageTextId)
            }
            // Each quality row shows the criterion's result. For example, a DEGRADED sharpness
            // criterion yields the focus label with the "degraded" value.
            captureResult.sharpImageQualityCriterion?.let { criterion ->
                addLabel(
                    list,
                    uiResources,
                    R.string.photo_capture_metadata_label_focus,
                    qualityResultTextId(criterion.result),
                )
            }
            captureResult.noGlareOnDocumentQualityCriterion?.let { criterion ->
                addLabel(
                    list,
                    uiResources,
                    R.string.photo_capture_metadata_criteria_title_no_glare_only_captured_side,
                    qualityResultTextId(criterion.result),
                )
            }
            captureResult.noFingerOnDocumentQualityCriterion?.let { criterion ->
                addLabel(
                    list,
                    uiResources,
                    R.string.photo_capture_metadata_criteria_title_no_finger_on_document_captured_side,
                    qualityResultTextId(criterion.result),
                )
            }
            // Feature rows go through featureResultTextId, so an UNKNOWN MRZ result shows the
            // "unknown" text.
            captureResult.mrzFeature?.let { feature ->
                addLabel(list, uiResources, R.string.photo_capture_metadata_label_mrz, featureResultTextId(feature.result))
            }
            captureResult.faceImageFeature?.let { feature ->
                addLabel(list, uiResources, R.string.photo_capture_metadata_label_face, featureResultTextId(feature.result))
            }
            // The QR feature row reuses the QR result section title as its label.
            captureResult.qRCodeFeature?.let { feature ->
                addLabel(list, uiResources, R.string.qrcode_result_section_title, featureResultTextId(feature.result))
            }
        }
    }
}
