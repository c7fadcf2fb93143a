/*
 * Builds the MRZ data result page once at construction and publishes it through pageData.
 * buildPage reads the flow and VIZ result from the shared repository and returns without
 * publishing if either is missing. It then branches on the concrete MRZ data type (TDData,
 * CNISData or EDLData) and, for VIZ flows, on the configured VIZResultDataMode to choose which
 * fields and sections to add. Field rows carry a Correctness derived from check digits, and those
 * values are combined to flag the raw MRZ lines. An MRZ image section and a masked QR code section
 * are then appended when present and allowed by the flow.
 */
package app.ui.state

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.helpers.getMrzImage
import app.helpers.getQrCodeValue
import app.helpers.getVizResult
import app.readid.helpers.ResultPageBuilder
import app.readid.helpers.shouldShowMrzImage
import app.readid.helpers.shouldShowQrCodeResult
import app.resultpage.MrzResultSections
import com.pelmelin.core.R
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.VIZResultDataMode
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.setBackgrounds
import com.pelmelin.core.utils.FormatUtils
import com.pelmelin.mrz.utils.Correctness
import nl.galtatia.ocr.engine.mrz.cnis.CNISData
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.edl.EDLFraData
import nl.galtatia.ocr.engine.mrz.icao.TDData

class MrzResultViewModel : ViewModel() {
    /**
     * Stays without any value when buildPage returns early. This differs from
     * CaptureResultViewModel, which publishes an empty list in that case.
     */
    val pageData: MutableLiveData<List<Any>> = MutableLiveData()

    init {
        buildPage()
    }

    private fun buildPage() {
        val options = ServiceLocator.readIDDataRepository
        val context = options.flow
        val result = options.getVizResult()
        // Nothing is published when the flow or the VIZ result is missing. Observers are not
        // notified at all.
        if (context == null || result == null) return

        // The branches depend on the runtime type of mrzData. Any other type yields an empty list,
        // which can still receive the MRZ image and QR sections appended below.
        val items = when (val mrzData = result.mrzData) {
            is TDData -> ArrayList<Any>().apply {
                // Data rows come only from VIZ flows. For any other flow this branch contributes
                // no rows, and only the later image and QR sections can appear.
                if (context is VIZFlowInterface) {
                    when (context.vizResultScreenConfiguration.vizResultDataMode) {
                        // ALL and ADVANCE_PASSENGER_INFORMATION differ only in whether the
                        // optional data section is shown.
                        VIZResultDataMode.ALL -> MrzResultSections.addDataSections(this, mrzData, context, showMasked = true)
                        VIZResultDataMode.ADVANCE_PASSENGER_INFORMATION -> MrzResultSections.addDataSections(this, mrzData, context, showMasked = false)
                        // Access control shows only the masked document number, date of birth and
                        // date of expiry under the MRZ title, followed by the MRZ lines.
                        VIZResultDataMode.ACCESS_CONTROL -> {
                            add(ResultPageSectionHeader(context.uiResources, R.string.mrz_title_section))
                            // A failed document number check digit marks that field ERROR. There
                            // is no intermediate level for individual check digits.
                            val docNumberCorrectness = if (mrzData.isDocumentNumberCheckDigitCorrect()) Correctness.CORRECT else Correctness.ERROR
                            ResultPageBuilder.addMaskedMrzLabel(this, context, R.string.photocapture_metadata_photo_label_mrz_document_number, mrzData.documentNumber, mrzData.documentNumberBitmap, docNumberCorrectness)
                            val dobCorrectness = if (mrzData.isDateOfBirthCheckDigitCorrect()) Correctness.CORRECT else Correctness.ERROR
                            ResultPageBuilder.addMrzLabelText(this, context, R.string.photocapture_metadata_photo_label_mrz_date_of_birth, mrzData.dateOfBirth, mrzData.dateOfBirthBitmap, dobCorrectness)
                            val doeCorrectness = if (mrzData.isDateOfExpiryCheckDigitCorrect()) Correctness.CORRECT else Correctness.ERROR
                            ResultPageBuilder.addMrzLabelText(this, context, R.string.photocapture_metadata_photo_label_mrz_date_of_expiry, mrzData.dateOfExpiry, mrzData.dateOfExpiryBitmap, doeCorrectness)
                            // The line-level correctness is computed over the whole MRZ data and
                            // is combined with the three field results below.
                            val lineCorrectness = MrzResultSections.checkCorrectness(mrzData)
                            // The three field results and the line result go into
                            // worstCorrectness. Its single value is what flags the MRZ lines.
                            val combined = ResultPageBuilder.worstCorrectness(docNumberCorrectness, dobCorrectness, doeCorrectness, lineCorrectness)
                            ResultPageBuilder.addMrzLinesIfAllowed(this, context, mrzData, combined)
                        }
                        // In NONE mode only the MRZ lines are offered, flagged by checkCorrectness
                        // alone, without any field rows.
                        VIZResultDataMode.NONE -> ResultPageBuilder.addMrzLinesIfAllowed(this, context, mrzData, MrzResultSections.checkCorrectness(mrzData))
                    }
                }
                setBackgrounds(this)
            }
            is CNISData -> ArrayList<Any>().apply {
                if (context is VIZFlowInterface) {
                    when (context.vizResultScreenConfiguration.vizResultDataMode) {
                        // For CNIS, all three non-NONE modes produce the same rows: a document
                        // section followed by a personal information section.
                        VIZResultDataMode.ALL, VIZResultDataMode.ADVANCE_PASSENGER_INFORMATION, VIZResultDataMode.ACCESS_CONTROL -> {
                            add(ResultPageSectionHeader(context.uiResources, R.string.photo_capture_metadata_section_title_document))
                            val docNumberCorrectness = if (mrzData.isDocumentNumberCheckDigitCorrect()) Correctness.CORRECT else Correctness.ERROR
                            ResultPageBuilder.addMaskedMrzLabel(this, context, R.string.photocapture_metadata_photo_label_mrz_document_number, mrzData.documentNumber, mrzData.documentNumberBitmap, docNumberCorrectness)
                            // Fields without their own check digit are flagged from the composite
                            // check, with a WARNING on failure. The same composite flag gives
                            // ERROR for the line result below. So if the composite check fails but
                            // the other digits pass, the issuing country, names and gender show
                            // WARNING while lineCorrectness is ERROR.
                            val compositeCorrectness = if (mrzData.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.WARNING
                            ResultPageBuilder.addMrzLabelText(this, context, R.string.mrz_criteria_issuing_country, mrzData.issuingCountry, mrzData.issuingCountryBitmap, compositeCorrectness)
                            ResultPageBuilder.addMrzLabelText(this, context, R.string.photocapture_metadata_photo_label_mrz_document_code, mrzData.documentCode, mrzData.documentCodeBitmap, compositeCorrectness)
                            ResultPageBuilder.addMrzLabelText(this, context, R.string.mrz_criteria_issuing_department, mrzData.issuingDepartment, mrzData.issuingDepartmentBitmap, compositeCorrectness)
                            ResultPageBuilder.addMrzLabelText(this, context, R.string.mrz_criteria_issuing_office, mrzData.issuingOffice, mrzData.issuingOfficeBitmap, compositeCorrectness)
                            ResultPageBuilder.addMrzLabelText(this, context, R.string.photocapture_metadata_photo_label_mrz_date_of_issue, mrzData.dateOfIssue, mrzData.dateOfIssueBitmap, compositeCorrectness)
                            add(ResultPageSectionHeader(context.uiResources, R.string.photo_capture_metadata_section_title_personal_information))
                            ResultPageBuilder.addMrzLabelText(this, context, R.string.photocapture_metadata_photo_label_mrz_holder_lastname, mrzData.lastName, mrzData.lastNameBitmap, compositeCorrectness)
                            ResultPageBuilder.addMrzLabelText(this, context, R.string.photocapture_metadata_photo_label_mrz_holder_firstname, mrzData.firstName, mrzData.firstNameBitmap, compositeCorrectness)
                            // Date of birth has its own check digit, so it uses that instead of
                            // the composite flag and gets ERROR on failure.
                            val dobCorrectness = if (mrzData.isDateOfBirthCheckDigitCorrect()) Correctness.CORRECT else Correctness.ERROR
                            ResultPageBuilder.addMrzLabelText(this, context, R.string.photocapture_metadata_photo_label_mrz_date_of_birth, mrzData.dateOfBirth, mrzData.dateOfBirthBitmap, dobCorrectness)
                            ResultPageBuilder.addMrzLabelText(this, context, R.string.photocapture_metadata_photo_label_mrz_gender, mrzData.gender, mrzData.genderBitmap, compositeCorrectness)
                            val lineCorrectness = if (mrzData.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.ERROR
                            // Only three inputs are combined here because this CNIS branch shows
                            // no date of expiry.
                            val combined = ResultPageBuilder.worstCorrectness(docNumberCorrectness, dobCorrectness, lineCorrectness)

                            ResultPageBuilder.addMrzLinesIfAllowed(this, context, mrzData, combined)
                        }
                        // In NONE mode the CNIS lines are flagged from the composite check only:
                        // CORRECT when it passes, ERROR otherwise.
                        VIZResultDataMode.NONE -> ResultPageBuilder.addMrzLinesIfAllowed(this, context, mrzData, if (mrzData.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.ERROR)
                    }
                }
                setBackgrounds(this)
            }
            is EDLData -> ArrayList<Any>().apply {
                if (context is VIZFlowInterface) {
                    when (context.vizResultScreenConfiguration.vizResultDataMode) {
                        // For EDL data, ALL and ADVANCE_PASSENGER_INFORMATION produce identical
                        // rows.
                        VIZResultDataMode.ALL -> MrzResultSections.addEdlResultSections(this, mrzData, context)
                        VIZResultDataMode.ADVANCE_PASSENGER_INFORMATION -> MrzResultSections.addEdlResultSections(this, mrzData, context)
                        VIZResultDataMode.ACCESS_CONTROL -> {
                            // In ACCESS_CONTROL only EDLFraData gets the full sections. Other EDL
                            // data shows just the MRZ lines, when the flow allows them.
                            if (mrzData is EDLFraData) MrzResultSections.addEdlResultSections(this, mrzData, context)
                            else ResultPageBuilder.addMrzLinesIfAllowed(this, context, mrzData, if (mrzData.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.ERROR)
                        }
                        // In NONE mode EDL data is handled the same way as non-French EDL data in
                        // access control, using only the composite check.
                        VIZResultDataMode.NONE -> ResultPageBuilder.addMrzLinesIfAllowed(this, context, mrzData, if (mrzData.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.ERROR)
                    }
                }
                setBackgrounds(this)
            }
            else -> ArrayList<Any>()
        }

        // The image section needs both a non-null MRZ image and shouldShowMrzImage. It is appended
        // after the type-specific rows, whatever type matched.
        getMrzImage(result)?.let { mrzImage ->
            if (context.shouldShowMrzImage(result)) {
                items.add(ResultPageSectionHeader(context.uiResources, R.string.incremental_mrz_title_mrz_image))
                items.add(
                    ResultPageImage(
                        uiResources = context.uiResources,
                        bitmap = mrzImage,
                        contentDescriptionResId = R.string.photo_preview_fullscreen_image_label_mrz,
                        transitionName = "transition_name_mrz_image",
                        screenName = "mrz_image",
                    ),
                )
            }
        }
        // Both a non-null QR value and shouldShowQrCodeResult are required. The value is passed
        // through FormatUtils.mask with the flow before it is shown.
        val qrCode = getQrCodeValue(result)
        if (qrCode != null && context.shouldShowQrCodeResult(result)) {
            items.add(ResultPageSectionHeader(context.uiResources, R.string.qrcode_result_section_title))
            items.add(
                ResultPageLabelText(
                    uiResources = context.uiResources,
                    labelResId = R.string.photo_preview_fullscreen_image_label_qr_code,
                    value = FormatUtils.mask(qrCode, context),
                ),
            )
        }
        // Runs again because the image and QR rows were appended after the per-type setBackgrounds
        // call. Without it, those rows would be left out of the background pass.
        setBackgrounds(items)
        pageData.value = items
    }
}
