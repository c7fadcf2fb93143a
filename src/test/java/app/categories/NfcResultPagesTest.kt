/*
 * Builds the shared reader state that the NFC result view models read, then checks what
 * NfcResultViewModel, NFCResultSecurityViewModel and ResultPagerViewModel produce from it. Each
 * test must call read() first. It starts the ServiceLocator, registers an NFCOnlyFlow and its
 * access key, stores a ReadIDSession with fixed document content and the given verification
 * status, and stores an NFCResult for that session. The view models take no arguments, so
 * everything they show comes from that shared ReadIDData and repository state, which clear() wipes
 * after each test. Tests change the returned flow before they create the view model that should
 * see the change.
 */
package app.categories

import chip.EmulatedPassportChip
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.NFCResultDataMode
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.Status
import com.pelmelin.nfc.R
import com.pelmelin.nfc.flows.NFCOnlyFlow
import com.pelmelin.nfc.results.NFCResult
import nl.galtatia.mrtd.model.HashMatchResult
import nl.galtatia.mrtd.model.ICAODocumentContentBuilder
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.SessionType
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.mrtd.model.VerificationStatus.ReasonCode
import nl.galtatia.mrtd.model.VerificationStatus.Verdict
import org.jmrtd.lds.icao.MRZInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The NFC result pages (data and security) of a read chip, as the result pager shows them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NfcResultPagesTest {

    @After
    fun clear() {
        // Resets the shared data and tears down the ServiceLocator, so the next test's read()
        // starts from nothing.
        ReadIDData.resetData(true, true)
        ServiceLocator.destroy()
    }

    // The specimen passport's chip (expired in 2012); its signer and country signing CA sign the chain.
    private val chip = EmulatedPassportChip.issue(MRZInfo("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<L898902C36UTO7408122F1204159ZE184226B<<<<<10"))

    private fun read(type: SessionType, status: VerificationStatus): NFCOnlyFlow {
        // The ServiceLocator must be initialised before its readIDDataRepository is used a few
        // lines down.
        ServiceLocator.init(RuntimeEnvironment.getApplication(), true)
        val session = ReadIDSession().apply {
            sessionType = type
            // The content lists data groups 1, 11 and 15. The security page's hash rows follow the
            // status's hash map instead, which holds only 1 and 11.
            documentContent = ICAODocumentContentBuilder().withDocumentCode("P").withDocumentNumber("L898902C3")
                .withDateOfBirth("740812").withInterpretedDateOfExpiry("15.04.2012").withLdsVersion("0107")
                .withDataGroupNumbers(listOf(1, 11, 15)).build()
            nfcSession.verificationStatus = status
        }
        // The access key repeats the document number, birth date and expiry held in the content
        // above.
        val key = ICAONFCAccessKey("L898902C3", "740812", "120415", DocumentType.PASSPORT)
        val flow = NFCOnlyFlow(key, null)
        ReadIDData.setFlow(flow)
        ServiceLocator.readIDDataRepository.setNfcAccessData(key, null)
        ReadIDData.setReadIDSession(session)
        // The result holds the session but no bitmaps, so the pages rest only on the session's
        // content and status.
        ServiceLocator.readIDDataRepository.setResult(NFCResult(session, null, null))
        return flow
    }

    /**
     * Group 11's two hashes differ in their last byte while group 1's agree, so the hash verdict
     * is PRESENT_FAILED. The signature and chain verdicts succeed, with the chip's own document
     * signer and country signing CA as the chain. The last two checks are NOT_PRESENT.
     */
    private fun genuine() = VerificationStatus().apply {
        setHT(Verdict.PRESENT_FAILED, ReasonCode.HASH_MISMATCH_FAILURE, mapOf(
            11 to HashMatchResult(byteArrayOf(1, 2), byteArrayOf(1, 3)), 1 to HashMatchResult(byteArrayOf(10), byteArrayOf(10))))
        setDS(Verdict.PRESENT_SUCCEEDED, ReasonCode.SIGNATURE_CHECKED)
        setCS(Verdict.PRESENT_SUCCEEDED, ReasonCode.FOUND_A_CHAIN_SUCCEEDED, listOf(chip.documentSigner, chip.countrySigningCA))
        setAA(Verdict.NOT_PRESENT, ReasonCode.NOT_SUPPORTED, null)
        setEACCA(Verdict.NOT_PRESENT, ReasonCode.NOT_SUPPORTED, null)
    }

    @Test
    fun dataPageGivesTheChipsVerdictsAndTheHoldersDetailsInTheFlowsFormat() {
        // FULL data mode with verification results turned on makes the data page list both the
        // verdict rows and the holder's details. DDMMYY and masking shape how those details are
        // printed.
        read(SessionType.STANDARD, genuine()).apply {
            nfcResultScreenConfiguration.setShouldShowVerificationResult(true)
            nfcResultScreenConfiguration.nfcResultDataMode = NFCResultDataMode.FULL
            dateFormat = DateFormat.DDMMYY
            shouldMaskPersonalData = true
        }

        // Rows are keyed by label resource, so each assertion picks out one row. The !! relies on
        // resultItems being set by the time the constructor returns.
        val rows = NfcResultViewModel().resultItems.value!!.filterIsInstance<ResultPageLabelText>().associateBy { it.labelResId }

        // A data group whose hash differs fails the document's data check; no AA nor EAC is a warning; 2012 is past.
        assertEquals(R.string.readid_nfc_result_cs_ds_ht_atleast_one_failed, rows.getValue(R.string.readid_nfc_result_cs_ds_ht).valueResId)
        assertEquals(Status.WARNING, rows.getValue(R.string.readid_nfc_result_aa_eacca).status)
        assertEquals(R.string.readid_nfc_result_expiry_date_expired, rows.getValue(R.string.readid_nfc_result_expiry_date).valueResId)
        // DDMMYY reorders the stored birth date, held as year, month and day, into day, month and
        // year joined with dashes.
        assertEquals("12-08-74", rows.getValue(R.string.readid_view_3_date_of_birth).value)
        // With masking on, each of the nine characters of the document number becomes one
        // asterisk.
        assertEquals("*********", rows.getValue(R.string.readid_view_3_document_number).value)
    }

    @Test
    fun securityPageNamesTheChainsCertificatesAndMarksTheChangedDataGroup() {
        read(SessionType.STANDARD, genuine())

        val page = NFCResultSecurityViewModel().resultItems.value!!

        // For a standard session the section headers come in this fixed order: versions,
        // verification, the chip's certificate, the chain's certificate, then hashes.
        assertEquals(listOf(R.string.result_security_ldsdg_versions_category_name, R.string.result_security_verification_category_name,
            R.string.result_security_certificate_chip_section, R.string.result_security_certificate_section,
            R.string.result_security_hash_verification_category_name),
            page.filterIsInstance<ResultPageSectionHeader>().map { it.titleResId })
        val hashRows = page.filterIsInstance<ResultPageLabelText>().filter { it.labelResId == R.string.result_hash_data_group_label }
        // The status map lists 11 before 1, yet the rows come in ascending group order. Group 15
        // has no entry in the map, so it gets no row.
        assertEquals(listOf(1, 11), hashRows.map { it.labelArgument })
        // Only group 11, whose hashes differ, gets the error colour. A matching group keeps the
        // default null colour.
        assertEquals(listOf(null, ReadIDColor.ERROR_COLOR), hashRows.map { it.valueColor })
    }

    @Test
    fun lightSessionShowsOnlyTheDocumentsVersions() {
        read(SessionType.LIGHT, genuine())

        val page = NFCResultSecurityViewModel().resultItems.value!!

        // The same status that fills five sections for a standard session yields only the versions
        // section here, so the light session type alone trims the page.
        assertEquals(listOf(R.string.result_security_ldsdg_versions_category_name),
            page.filterIsInstance<ResultPageSectionHeader>().map { it.titleResId })
        assertFalse(page.any { it is ResultPageLabelText && it.labelResId == R.string.result_access_control_label })
    }

    @Test
    fun resultPagerOffersTheDataPageWhenThereIsDataAndTheSecurityPageWhenTheFlowAsks() {
        val flow = read(SessionType.STANDARD, genuine())

        // With the flow's default configuration there is data to show and no request for the
        // security page, so the pager has a single page.
        assertEquals(listOf(R.string.pager_nfc_data), ResultPagerViewModel().pages.map { it.titleResId })

        flow.nfcResultScreenConfiguration.setShouldShowSecurityResult(true)
        flow.nfcResultScreenConfiguration.nfcResultDataMode = NFCResultDataMode.NONE
        // A new pager is created so that it reads the changed configuration.
        val pager = ResultPagerViewModel()
        assertEquals(listOf(R.string.pager_nfc_security), pager.pages.map { it.titleResId })
        // Even when the only page is the security page, the pager is titled as a document.
        assertEquals(R.string.title_document, pager.titleResId)
    }
}
