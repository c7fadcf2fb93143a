/*
 * Builds the VIZ result page from MrzResultViewModel for a passport, an identity card and a
 * driving licence, each parsed from fixed MRZ text. pageOf initialises the service locator and
 * sets a one-page VIZ flow with the chosen data mode and line visibility. It then stores a
 * VIZResult holding only the MRZ data and reads the view model's page list. That list mixes
 * section headers, labelled rows and raw MRZ lines, and the tests filter it by type, comparing row
 * colours keyed by label resource. clear resets the global data and locator after each test, since
 * pageOf writes to both.
 */
package app.ui.state

import com.pelmelin.core.R
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.configuration.VIZResultDataMode
import com.pelmelin.core.resultpage.model.ResultPageMrzLabelText
import com.pelmelin.core.resultpage.model.ResultPageMrzText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import com.pelmelin.mrz.results.VIZResult
import app.valvono.MrzResult
import nl.galtatia.ocr.engine.OCRResult
import nl.galtatia.ocr.engine.mrz.MRZData
import nl.galtatia.ocr.engine.mrz.cnis.CNISData
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.icao.TD3DataFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The VIZ result's data page: the MRZ sections of the captured document, each field coloured by its check. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MrzResultViewModelTest {

    // The specimen passport with its document number misread (C3 -> C8): its check digit and the composite fail.
    private val passport = TD3DataFactory().create(OCRResult(arrayOf("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", "L898902C86UTO7408122F1204159ZE184226B<<<<<10"), null, null, null, null))

    /**
     * Runs after every test, so the flow and result that pageOf stores globally do not carry into
     * the next test.
     */
    @After
    fun clear() {
        ReadIDData.resetData(true, true)
        ServiceLocator.destroy()
    }

    private fun pageOf(mode: VIZResultDataMode, mrzData: MRZData = passport, showLines: Boolean = true): List<Any> {
        ServiceLocator.init(RuntimeEnvironment.getApplication(), true)
        ReadIDData.setFlow(VIZOnlyOnePageFlow().apply {
            vizResultScreenConfiguration.vizResultDataMode = mode
            vizResultScreenConfiguration.shouldShowMRZText = showLines
        })
        // Only the MRZ slot of the result is filled, so the page is built from the MRZ data alone.
        ServiceLocator.readIDDataRepository.setResult(VIZResult(null, mrzData, null, null, null, null, null, null, null))
        // pageData is read straight after construction, so it must already be filled from the
        // stored result; the !! fails the test otherwise.
        return MrzResultViewModel().pageData.value!!
    }

    @Test
    fun passportSectionsMarkTheFailedCheckAndTheLinesTakeTheWorstVerdict() {
        val page = pageOf(VIZResultDataMode.ALL)

        // The section order is checked as well as the section set: document, personal information,
        // optional data, then the MRZ lines.
        val headers = page.filterIsInstance<ResultPageSectionHeader>().map { it.titleResId }
        assertEquals(listOf(R.string.photo_capture_metadata_section_title_document, R.string.photo_capture_metadata_section_title_personal_information,
            R.string.photo_capture_metadata_section_title_optional_data, R.string.sectionHeaderMRZ), headers)
        // associate keeps the last row for each label, so a label shown twice would be compared by
        // its final colour.
        val rows = page.filterIsInstance<ResultPageMrzLabelText>().associate { it.labelResId to it.textColor }
        // Only the row under code_field_error shows the error colour. The birth date, surname and
        // optional data rows keep the text colour, so one failed check marks only its own field.
        assertEquals(ReadIDColor.ERROR_COLOR, rows[R.string.code_field_error])
        assertEquals(ReadIDColor.TEXT_COLOR, rows[R.string.date_of_birth_field_error])
        assertEquals(ReadIDColor.TEXT_COLOR, rows[R.string.photocapture_metadata_photo_label_mrz_holder_lastname])
        assertEquals(ReadIDColor.TEXT_COLOR, rows[R.string.photocapture_metadata_photo_label_mrz_optional_data])
        val lines = page.filterIsInstance<ResultPageMrzText>()
        assertEquals(2, lines.size)
        // Both lines carry the failed checks, and each takes the worst verdict among them, so both
        // are error-coloured.
        lines.forEach { assertEquals(ReadIDColor.ERROR_COLOR, it.textColor) }

        // A second page from the same stored result, under the passenger-information mode, leaves
        // out the optional data section.
        val passengerInformation = pageOf(VIZResultDataMode.ADVANCE_PASSENGER_INFORMATION)
        assertFalse(passengerInformation.any { it is ResultPageSectionHeader && it.titleResId == R.string.photo_capture_metadata_section_title_optional_data })
    }

    @Test
    fun identityCardFieldsWithoutTheirOwnCheckWarnWhenTheCheckOverBothLinesFailsWhileTheLinesShowAnError() {
        // The French identity card's specimen with a misread surname letter.
        val card = CNISData(MrzResult("IDFRABERTHIEP<<<<<<<<<<<<<<<<<<<<<<<\n8806923102858CORINNE<<<<<<<6512068F6", null, null, 0, arrayOf()))

        val page = pageOf(VIZResultDataMode.ACCESS_CONTROL, card)

        val rows = page.filterIsInstance<ResultPageMrzLabelText>().associate { it.labelResId to it.textColor }
        // The document number row stays plain because its own check passes. The surname has no
        // check of its own, so it shows the warning colour when the check over both lines fails.
        assertEquals(ReadIDColor.TEXT_COLOR, rows[R.string.photocapture_metadata_photo_label_mrz_document_number])
        assertEquals(ReadIDColor.WARNING_COLOR, rows[R.string.photocapture_metadata_photo_label_mrz_holder_lastname])
        // The raw lines still show the error colour, not the warning colour that the unchecked
        // field got.
        assertEquals(listOf(ReadIDColor.ERROR_COLOR, ReadIDColor.ERROR_COLOR), page.filterIsInstance<ResultPageMrzText>().map { it.textColor })
    }

    @Test
    fun aLicencesCodeLineIsNotShownOnAFlowThatHidesTheCodeLines() {
        val licence = EDLData(MrzResult("D1NLD11234567890ABCDEFGHIJKLM4", null, null, 0, arrayOf()))

        // With shouldShowMRZText off, no raw line appears at all, whatever the checks found.
        assertTrue(pageOf(VIZResultDataMode.ACCESS_CONTROL, licence, showLines = false).none { it is ResultPageMrzText })
    }
}
