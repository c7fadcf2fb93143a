/*
 * Builds, once when the ViewModel is created, the list of rows for the result page shown after an
 * NFC document read, and publishes it through resultItems. The repository from ServiceLocator
 * supplies the flow, the session and the NFCResult. One mutable list then gets sections appended
 * in a fixed order: face image, three verification rows, document data chosen by the flow's
 * NFCResultDataMode, signature image, MRZ lines and the default section. After each block of
 * document labels removeTrailingHeader is called, and setBackgrounds runs once over the finished
 * list before it is posted. Without a flow the page gets an empty list and none of these steps
 * run.
 */
package app.categories

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.NFCResultDataMode
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageDrivingLicenceCategory
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageMrzText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.Status
import com.pelmelin.core.resultpage.model.setBackgrounds
import com.pelmelin.core.utils.FormatUtils
import com.pelmelin.nfc.R
import com.pelmelin.nfc.flows.base.NFCFlow
import com.pelmelin.nfc.results.NFCResult
import app.dispatch2.getDocumentLines
import app.dispatch2.hasFaceImage
import app.dispatch2.hasMrzResult
import app.dispatch2.hasSignatureImage
import app.dispatch2.hasVerificationResult
import java.util.Date
import java.util.Locale
import nl.galtatia.mrtd.model.CategoryInfo
import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.VerificationStatus.Verdict

/**
 * The class holds no state besides resultItems, and all the work happens in init. The list
 * therefore reflects the repository as it was when the ViewModel was constructed, and nothing in
 * this class rebuilds it later.
 */
class NfcResultViewModel : ViewModel() {

    /**
     * Assigned exactly once, at the end of init. Because LiveData keeps its last value, an
     * observer that attaches later still receives the list straight away.
     */
    val resultItems = MutableLiveData<List<ResultPageItem>>()

    init {
        // Repository state is read from the global ServiceLocator rather than passed in. The flow
        // decides which sections are enabled and supplies the uiResources handed to every row.
        val repo = ServiceLocator.readIDDataRepository
        val flow = repo.flow

        // With no flow the list stays empty, so addDefaultSection and setBackgrounds are skipped
        // too.
        val items = if (flow == null) emptyList<ResultPageItem>() else {
            val session = repo.readIDSession
            // The result is looked up by its class and may be null. Both the face image and the
            // signature sections need it.
            val nfcResult = repo.getResult(NFCResult::class.java)
            val out = ArrayList<ResultPageItem>()

            // Face image (if enabled + present)
            if (nfcResult != null && flow.hasFaceImage(nfcResult)) {
                // The header is added inside let, so it only appears when hasFaceImage is true and
                // an image is actually present.
                nfcResult.faceImage?.let { faceImage ->
                    out.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_view_3_face_image))
                    out.add(
                        ResultPageImage(
                            flow.uiResources,
                            faceImage,
                            R.dimen.readid_result_face_image_size,
                            contentDescriptionResId = R.string.readid_view_3_face_image_description,
                            transitionName = "transition_name_face_image",
                            screenName = "nfc_face_image",
                        ),
                    )
                }
            }

            // Verification checks
            if (session != null && flow.hasVerificationResult(session)) {
                // The whole verification block, including its header, is skipped unless the
                // session exists, hasVerificationResult passes and the status object is non-null.
                val s = session.nfcSession.verificationStatus
                if (s != null) {
                    // CS + DS + HT
                    val csDsHt = when {
                        // All three must be PRESENT_SUCCEEDED to count as success. Any single
                        // failure or absence gives an error. Any other mix falls to the unknown
                        // message, for example cs and ds succeeded but ht UNKNOWN.
                        s.cs == Verdict.PRESENT_SUCCEEDED &&
                            s.ds == Verdict.PRESENT_SUCCEEDED &&
                            s.ht == Verdict.PRESENT_SUCCEEDED -> Status.SUCCESS to R.string.readid_nfc_result_cs_ds_ht_all_succeeded
                        s.cs == Verdict.PRESENT_FAILED ||
                            s.cs == Verdict.NOT_PRESENT ||
                            s.ds == Verdict.PRESENT_FAILED ||
                            s.ds == Verdict.NOT_PRESENT ||
                            s.ht == Verdict.PRESENT_FAILED ||
                            s.ht == Verdict.NOT_PRESENT -> Status.ERROR to R.string.readid_nfc_result_cs_ds_ht_atleast_one_failed
                        else -> Status.ERROR to R.string.readid_nfc_result_unknown
                    }

                    // AA + EAC/CA
                    val aaEacCa = when {
                        // The branch order matters here: a success on either check wins over a
                        // failure on the other. For example, aa PRESENT_FAILED with eacca
                        // PRESENT_SUCCEEDED gives success. A failure is reported only when neither
                        // check succeeded.
                        s.aa == Verdict.PRESENT_SUCCEEDED || s.eacca == Verdict.PRESENT_SUCCEEDED ->
                            Status.SUCCESS to R.string.readid_nfc_result_aa_or_eacca_succeeded
                        s.aa == Verdict.PRESENT_FAILED || s.eacca == Verdict.PRESENT_FAILED ->
                            Status.ERROR to R.string.readid_nfc_result_aa_or_eacca_failed
                        // This gives a warning rather than an error, but only when both checks are
                        // NOT_PRESENT. With aa NOT_PRESENT and eacca UNKNOWN, this branch fails
                        // and the next one yields unknown.
                        s.aa == Verdict.NOT_PRESENT && s.eacca == Verdict.NOT_PRESENT ->
                            Status.WARNING to R.string.readid_nfc_result_aa_and_eacca_not_present
                        // Null or UNKNOWN on either side gives the unknown message. Any
                        // combination that no earlier branch matched falls through to the
                        // not-checked message.
                        s.aa == null || s.aa == Verdict.UNKNOWN || s.eacca == null || s.eacca == Verdict.UNKNOWN ->
                            Status.ERROR to R.string.readid_nfc_result_unknown
                        else -> Status.ERROR to R.string.readid_nfc_result_aa_and_eacca_not_checked
                    }

                    // Expiry check
                    val expiry = when (val doc = session.documentContent) {
                        null -> Status.ERROR to R.string.readid_nfc_result_unknown
                        else -> {
                            val expirationDateStr = doc.interpretedDateOfExpiry
                            if (expirationDateStr == null) {
                                // A missing date, missing content or a string that
                                // formatStringToDate cannot parse all produce the same unknown
                                // error.
                                Status.ERROR to R.string.readid_nfc_result_unknown
                            } else {
                                // Date.after is strict, so a current time equal to the parsed
                                // instant still counts as valid. Which instant a date string maps
                                // to is decided by FormatUtils.formatStringToDate.
                                val now = Date()
                                val expirationDate = FormatUtils.formatStringToDate(expirationDateStr)
                                when {
                                    expirationDate == null -> Status.ERROR to R.string.readid_nfc_result_unknown
                                    now.after(expirationDate) -> Status.ERROR to R.string.readid_nfc_result_expiry_date_expired
                                    else -> Status.SUCCESS to R.string.readid_nfc_result_expiry_date_valid
                                }
                            }
                        }
                    }

                    // The header is followed by the three rows in a fixed order. Each row's status
                    // also picks its value colour through colorFor, so success rows get no
                    // explicit colour.
                    out.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_view_3_logical_data_verification_section))

                    out.add(
                        ResultPageLabelText(
                            flow.uiResources,
                            R.string.readid_nfc_result_cs_ds_ht,
                            valueResId = csDsHt.second,
                            valueColor = colorFor(csDsHt.first),
                            status = csDsHt.first,
                        ),
                    )
                    out.add(
                        ResultPageLabelText(
                            flow.uiResources,
                            R.string.readid_nfc_result_aa_eacca,
                            valueResId = aaEacCa.second,
                            valueColor = colorFor(aaEacCa.first),
                            status = aaEacCa.first,
                        ),
                    )
                    out.add(
                        ResultPageLabelText(
                            flow.uiResources,
                            R.string.readid_nfc_result_expiry_date,
                            valueResId = expiry.second,
                            valueColor = colorFor(expiry.first),
                            status = expiry.first,
                        ),
                    )
                }
            }

            // Document data section (enabled modes)
            val mode = (flow as? NFCFlow)?.nfcResultScreenConfiguration?.nfcResultDataMode

            // The mode is null when the flow is not an NFCFlow or has no result screen
            // configuration. That case falls to the else branch, which shows no document data.
            when (mode) {
                // FULL shows personal details and document details. For driving licence content it
                // also adds a per-category section with dates.
                NFCResultDataMode.FULL -> {
                    if (session != null) {
                        val doc = session.documentContent
                        if (doc != null) {
                            out.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_view_3_personal_details_section))

                            // Fields are gated by content type. ICAO content gets title, other
                            // names, gender, nationality, place of birth, address, profession,
                            // telephone and custodian. EDL content gets its own place and country
                            // of birth. Content of neither type shows only the common fields.
                            if (doc is ICAODocumentContent) {
                                out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_title, doc.title)
                            }
                            out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_name_of_holder, doc.nameOfHolder)
                            out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_surname_at_birth, doc.secondaryIdentifier)
                            out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_last_name, doc.primaryIdentifier)
                            if (doc is ICAODocumentContent) {
                                // List fields are flattened with joinToString's default ", "
                                // separator. An empty list becomes an empty string, not null.
                                out.addOptionalLabel(
                                    flow.uiResources,
                                    R.string.readid_view_3_other_names,
                                    doc.otherNames.joinToString(),
                                )
                                // Gender goes through addLabel rather than addOptionalLabel, with
                                // the label chosen by toResId on the gender value.
                                out.addLabel(flow.uiResources, doc.gender.toResId())
                                out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_nationality, doc.interpretedNationality)
                            }
                            out.addOptionalLabel(
                                flow.uiResources,
                                R.string.readid_view_3_date_of_birth,
                                FormatUtils.formatDate(flow, doc.dateOfBirth),
                            )
                            if (doc is EDLDocumentContent) {
                                out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_place_of_birth, doc.placeOfBirth)
                                out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_country_of_birth, doc.countryOfBirth)
                            } else if (doc is ICAODocumentContent) {
                                out.addOptionalLabel(
                                    flow.uiResources,
                                    R.string.readid_view_3_place_of_birth,
                                    doc.placeOfBirth.joinToString(),
                                )
                                out.addOptionalLabel(
                                    flow.uiResources,
                                    R.string.readid_view_3_permanent_address,
                                    doc.permanentAddress.joinToString(),
                                )
                                out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_profession, doc.profession)
                                out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_telephone, doc.telephone)
                                out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_custodian, doc.custodian)
                            }
                            // The personal number is passed through FormatUtils.mask with the flow
                            // before display. A null number stays null.
                            out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_personal_number, doc.personalNumber?.let { FormatUtils.mask(it, flow) })

                            // Called after the last personal detail label and before the next
                            // header is added.
                            out.removeTrailingHeader()

                            out.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_view_3_document_details_section))
                            // Document code is read only from ICAO content. Every other label in
                            // this section uses fields common to both content types.
                            if (doc is ICAODocumentContent) {                   // MRTD documents
                                out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_document_code, doc.documentCode)
                            }
                            out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_document_number, doc.documentNumber?.let { FormatUtils.mask(it, flow) })
                            out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_issuing_authority, doc.issuingAuthority)
                            out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_issuing_state, doc.interpretedIssuingCountry)
                            out.addOptionalLabel(
                                flow.uiResources,
                                R.string.readid_view_3_date_of_issue,
                                FormatUtils.formatDate(flow, doc.dateOfIssue),
                            )
                            out.addOptionalLabel(
                                flow.uiResources,
                                R.string.readid_view_3_date_of_expiry,
                                FormatUtils.formatDate(flow, doc.dateOfExpiry),
                            )

                            // Only a short summary built by formatCategories goes into document
                            // details. The full list with dates follows in its own section.
                            if (doc is EDLDocumentContent) {
                                out.addOptionalLabel(
                                    flow.uiResources,
                                    R.string.readid_view_3_driving_categories,
                                    formatCategories(doc.categories),
                                )
                            }

                            out.removeTrailingHeader()

                            // Driving licence categories with their dates
                            if (doc is EDLDocumentContent) {
                                val categories = doc.categories
                                // The header is added when the raw list has entries, before null
                                // entries and dateless categories are filtered out.
                                if (categories != null && !categories.isEmpty()) {
                                    out.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_view_3_driving_categories))

                                    // Only categories with at least one non-empty date are kept.
                                    // They are sorted by the raw category string, which is
                                    // case-sensitive, so "B", "B+", "B1" and "BE" come in that
                                    // order. The drawable lookup uppercases with Locale.ROOT, so
                                    // "be" still matches "BE". A1 and A2 share one drawable, while
                                    // "ALL" and any unlisted category get 0.
                                    val rpcats = categories
                                        .filterNotNull()
                                        .filter {
                                            !it.dateOfIssuance.isNullOrEmpty() || !it.dateOfExpiry.isNullOrEmpty()
                                        }
                                        .sortedBy { it.drivingCategory }
                                        .map { cat ->
                                            val imageResource = when (cat.drivingCategory.uppercase(Locale.ROOT)) {
                                                "A" -> R.drawable.driving_category_a
                                                "A1" -> R.drawable.driving_category_a12
                                                "A2" -> R.drawable.driving_category_a12
                                                "AM" -> R.drawable.driving_category_am
                                                "B" -> R.drawable.driving_category_b
                                                "B+" -> R.drawable.driving_category_b_plus
                                                "B1" -> R.drawable.driving_category_b1
                                                "BE" -> R.drawable.driving_category_be
                                                "C" -> R.drawable.driving_category_c
                                                "C1" -> R.drawable.driving_category_c1
                                                "C1E" -> R.drawable.driving_category_c1e
                                                "CE" -> R.drawable.driving_category_ce
                                                "D" -> R.drawable.driving_category_d
                                                "D1" -> R.drawable.driving_category_d1
                                                "D1E" -> R.drawable.driving_category_d1e
                                                "DE" -> R.drawable.driving_category_de
                                                "T" -> R.drawable.driving_category_t
                                                "ALL" -> 0
                                                else -> 0
                                            }
                                            // The row shows the category text as read, not
                                            // uppercased, with its issue and expiry dates
                                            // formatted for the flow.
                                            ResultPageDrivingLicenceCategory(
                                                flow.uiResources,
                                                imageResource,
                                                cat.drivingCategory,
                                                FormatUtils.formatDate(flow, cat.dateOfIssuance),
                                                FormatUtils.formatDate(flow, cat.dateOfExpiry),
                                            )
                                        }
                                    // Rows are appended after the document details, keeping the
                                    // sorted order.
                                    out.addAll(rpcats)
                                }
                            }
                        }
                    }
                }
                // MRZ_BASIC shows a subset of FULL. It leaves out name of holder, title, other
                // names, ICAO place of birth, address, profession, telephone, custodian, issuing
                // authority, date of issue and the per-category section.
                NFCResultDataMode.MRZ_BASIC -> {
                    if (session != null) {
                        val doc = session.documentContent
                        if (doc != null) {
                            out.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_view_3_personal_details_section))

                            out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_surname_at_birth, doc.secondaryIdentifier)
                            out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_last_name, doc.primaryIdentifier)
                            if (doc is ICAODocumentContent) {
                                out.addLabel(flow.uiResources, doc.gender.toResId())
                                out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_nationality, doc.interpretedNationality)
                            }
                            out.addOptionalLabel(
                                flow.uiResources,
                                R.string.readid_view_3_date_of_birth,
                                FormatUtils.formatDate(flow, doc.dateOfBirth),
                            )

                            // Only EDL content shows place and country of birth in this mode.
                            if (doc is EDLDocumentContent) { // EDL documents
                                out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_place_of_birth, doc.placeOfBirth)
                                out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_country_of_birth, doc.countryOfBirth)
                            }
                            out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_personal_number, doc.personalNumber?.let { FormatUtils.mask(it, flow) })

                            out.removeTrailingHeader()

                            out.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_view_3_document_details_section))
                            if (doc is ICAODocumentContent) {
                                out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_document_code, doc.documentCode)
                            }

                            out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_document_number, doc.documentNumber?.let { FormatUtils.mask(it, flow) })
                            out.addOptionalLabel(flow.uiResources, R.string.readid_view_3_issuing_state, doc.interpretedIssuingCountry)

                            out.addOptionalLabel(
                                flow.uiResources,
                                R.string.readid_view_3_date_of_expiry,
                                FormatUtils.formatDate(flow, doc.dateOfExpiry),
                            )
                            if (doc is EDLDocumentContent) {
                                out.addOptionalLabel(
                                    flow.uiResources,
                                    R.string.readid_view_3_driving_categories,
                                    formatCategories(doc.categories),
                                )
                            }

                            // As in FULL, removeTrailingHeader runs after both the personal and
                            // the document details blocks.
                            out.removeTrailingHeader()
                        }
                    }
                }
                else -> Unit
            }

            // Optional signature image
            if (nfcResult != null && flow.hasSignatureImage(nfcResult)) {
                // Like the face image, the header is added only when hasSignatureImage passes and
                // the image itself is non-null.
                nfcResult.signatureImage?.let { signatureImage ->
                    out.add(ResultPageSectionHeader(flow.uiResources, R.string.readid_nfc_result_picture_of_signature))
                    out.add(
                        ResultPageImage(
                            flow.uiResources,
                            signatureImage,
                            R.dimen.readid_result_signature_image_size,
                            contentDescriptionResId = R.string.readid_nfc_result_picture_of_signature,
                            transitionName = "transition_name_signature_image",
                            screenName = "nfc_signature_image",
                        ),
                    )
                }
            }

            // MRZ text lines
            val mrz = getDocumentLines(session)
            // getDocumentLines runs even with a null session. Its result is used only if the
            // session exists, the lines are non-null and hasMrzResult passes.
            if (session != null && mrz != null && flow.hasMrzResult(session)) {
                // The header text depends on the content type. Content that is neither ICAO nor
                // EDL adds no header and no MRZ lines.
                val headerId = when (session.documentContent) {
                    is ICAODocumentContent -> R.string.readid_view_3_machine_readable_zone_section
                    is EDLDocumentContent -> R.string.readid_mrz_section
                    else -> null
                }
                if (headerId != null) {
                    out.add(ResultPageSectionHeader(flow.uiResources, headerId))
                    // Each line is masked separately with FormatUtils.mask before it becomes a
                    // row.
                    mrz.forEach { line ->
                        out.add(ResultPageMrzText(flow.uiResources, FormatUtils.mask(line, flow)))
                    }
                }
            }

            // The default section is appended after every document-derived section, so it always
            // comes last.
            out.addDefaultSection(flow.uiResources)

            // Runs once on the complete list, after every item has been added, so it sees the
            // final order.
            setBackgrounds(out)

            out
        }

        // setValue is synchronous and LiveData requires it to be called on the main thread, which
        // holds because ViewModels are normally constructed there.
        resultItems.value = items
    }

    /**
     * This builds a short summary from distinct first letters, in input order, with at most two
     * letters. For example, ["B", "BE", "A1", "C"] reduces to "B", "A1", "C" by first character,
     * then to "B", "A", "C", and gives "B-A". A null or empty list, or one whose strings are all
     * empty, gives "".
     */
    private fun formatCategories(categories: List<CategoryInfo>?): String {
        if (categories == null || categories.isEmpty()) return ""
        return categories
            .asSequence()
            .map { it.drivingCategory }
            .filter { it.isNotEmpty() }
            .distinctBy { it.substring(0, 1) }
            .map { it.substring(0, 1).uppercase(Locale.ROOT) }
            .take(2)
            .joinToString("-")
    }

    /**
     * The when has no else branch, so it must cover every Status value; adding one to Status makes
     * this fail to compile until it is mapped. SUCCESS and NONE return null, meaning no explicit
     * colour is passed to the row.
     */
    private fun colorFor(status: Status): UIResources.ReadIDColor? = when (status) {
        Status.SUCCESS -> null
        Status.WARNING -> UIResources.ReadIDColor.WARNING_COLOR
        Status.ERROR -> UIResources.ReadIDColor.ERROR_COLOR
        Status.NONE -> null
    }
}
