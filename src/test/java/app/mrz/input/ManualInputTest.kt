package app.mrz.input

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.pelmelin.core.R
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.CANNFCAccessKey
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.EDLNFCAccessKey
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.flows.base.DocumentTypeFlow
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.NFCWithAccessControlFlowInterface
import com.pelmelin.nfc.flows.base.NFCFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The host's flow: a document's chip read whose access data may also be typed in, as MRZ fields or as the CAN. */
private class ManualInputFlow : NFCFlow(), NFCWithAccessControlFlowInterface, DocumentTypeFlowInterface by DocumentTypeFlow() {
    override fun getManualInputMode() = ManualInputMode.ALL
}

/** The VIZ manual input pager with its MRZ and CAN pages, as the capture screen opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ManualInputTest {
    private lateinit var pager: VizManualInputFragment
    private val primary get() = pager.requireView().requireViewById<View>(R.id.btnPrimary)
    private val repository get() = ServiceLocator.readIDDataRepository

    private fun open(documentType: InternalDocumentType = InternalDocumentType.PASSPORT) {
        ServiceLocator.init(RuntimeEnvironment.getApplication(), true)
        ReadIDData.setFlow(ManualInputFlow().apply { dateFormat = DateFormat.DDMMYY })
        ReadIDData.setInternalDocumentType(documentType)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.ReadIDTheme) }.setup().get()
        pager = VizManualInputFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, pager).commitNow()
        idle()
    }

    @After
    fun clear() {
        ReadIDData.resetData(true, true)
        ServiceLocator.destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private inline fun <reified T> page() = pager.childFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun typedMrzFieldsBecomeTheChipKey() {
        open()
        val form = page<ManualMrzInputFragment>().binding!!
        assertFalse(primary.isEnabled)

        form.etDocumentNumber.setText("L898902C3")
        form.etDateOfBirth.setText("120874")
        form.etDateOfExpiry.setText("150412")
        assertTrue(primary.isEnabled)
        primary.performClick()
        idle()

        val key = repository.nfcAccessKey as ICAONFCAccessKey
        assertEquals("L898902C3", key.documentNumber)
        // Typed in the flow's DDMMYY order, stored in the MRZ's YYMMDD.
        assertEquals("740812", key.dateOfBirth)
        assertEquals("120415", key.dateOfExpiry)
        assertTrue(repository.isManualInputUsed)
    }

    @Test
    fun aDrivingLicencesTypedMrzBecomesTheEuLicenceKeyWithItsDocumentInfo() {
        open(InternalDocumentType.DRIVING_LICENCE)
        val form = page<ManualMrzInputFragment>().binding!!

        form.etMRZ.setText("D1NLD1AB12CD34EF56GH78IJ90KLMN")
        primary.performClick()
        idle()

        assertEquals("D1NLD1AB12CD34EF56GH78IJ90KLMN", (repository.nfcAccessKey as EDLNFCAccessKey).mrz)
        assertEquals(listOf("D1", "NLD", "1"), repository.documentInfo!!.run { listOf(documentCode, issuingCountry, edlVersion) })
        assertEquals(InternalDocumentType.EU_DRIVING_LICENCE, repository.internalDocumentType)
    }

    @Test
    fun anImpossibleDateShowsItsFieldErrorAndNothingIsSubmitted() {
        open()
        val form = page<ManualMrzInputFragment>().binding!!

        form.etDocumentNumber.setText("L898902C3")
        form.etDateOfBirth.setText("300274")
        form.etDateOfExpiry.setText("150412")

        assertEquals("Enter your date of birth as DDMMYY", form.tvDateOfBirthError.text.toString())
        assertFalse(primary.isEnabled)
        primary.performClick()
        assertNull(repository.nfcAccessKey)
    }

    @Test
    fun theCanPageAsksForTheNumberThenSubmitsIt() {
        open()
        pager.requireView().requireViewById<ViewPager2>(R.id.pager).currentItem = 1
        idle()
        val canPage = page<ManualInputCanFragment>()
        val form = canPage.binding!!

        // A tap beside the empty field asks for the number.
        canPage.requireView().performClick()
        assertEquals("Enter your card access number", form.tvCanError.text.toString())
        assertFalse(primary.isEnabled)

        form.etCan.setText("123456")
        assertTrue(primary.isEnabled)
        primary.performClick()
        idle()
        assertEquals("123456", (repository.nfcAccessKey as CANNFCAccessKey).can)
    }
}
