/*
 * Drives the capture SDK's activity under Robolectric with one filmed document page, or with none.
 * It waits for the capture screen to give up, opens manual input and checks what the MRZ and CAN
 * pages put into the shared repository. Every test starts with openManualInput, which sets the
 * activity that the getters read, and most end with submit, which waits for the repository's NFC
 * access key. A fresh VendorServer per test serves the flow's base URL and access key, and clear
 * tears it down along with the SDK's process-wide state.
 */
package app.mrz.input

import android.content.pm.PackageManager
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.pelmelin.core.R
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.core.configuration.CANNFCAccessKey
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.EDLNFCAccessKey
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.mrz.components.ProgressTextView
import com.pelmelin.nfc.flows.NFCWithAccessControlFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uk.gov.renriria.sdk.filmDocument
import uk.gov.renriria.sdk.waitOn
import vendor.VendorServer

/**
 * Typing the chip's access data in: the capture SDK's caller hands it an access-control flow that allows
 * manual input, the capture screen offers it, and its MRZ and CAN pages give the chip's key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ManualInputTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val server = VendorServer().start()
    /**
     * Set by openManualInput; the getters below fail if a test reads them before that call.
     */
    private lateinit var activity: FragmentActivity
    /**
     * Looked up again on each use, because the fragment in the container changes as the flow moves
     * on.
     */
    private val screen get() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
    private val primary get() = activity.findViewById<View>(R.id.btnPrimary)!!
    private val repository get() = ServiceLocator.readIDDataRepository

    @After
    fun clear() {
        server.stop()
        // The property, the SDK's static data and the ServiceLocator all outlive the activity, so
        // they are cleared for the next test.
        System.clearProperty("galtatia.camera.image")
        ReadIDUI.clearAllData()
        ServiceLocator.destroy()
    }

    /**
     * Starts the flow for [document] and opens manual input from the capture screen, which shows why it
     * captures nothing: the camera films a page whose code lines can't be read, or no page at all.
     */
    private fun openManualInput(document: DocumentType, page: Boolean = true): String {
        val context = RuntimeEnvironment.getApplication()
        // The shadow package manager reports NFC as present, for the NFC flow built below.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        // 640 by 450 is the size of the filmed page; with page false the camera films nothing.
        if (page) filmDocument(folder.newFile(), 640, 450)
        // DDMMYY is the order in which the form's date fields are read, and the first test checks
        // how it becomes the MRZ's YYMMDD.
        val flow = NFCWithAccessControlFlow(ManualInputMode.ALL).apply {
            setAllowedDocumentTypes(document)
            baseURL = server.baseUrl.toString()
            accessKey = server.accessKey
            dateFormat = DateFormat.DDMMYY
        }
        activity = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, ReadIDUI.createIntent(context, flow)).setup().get()
        // The capture screen asks for the camera, which the person allows.
        waitOn(activity) { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        // The permission is granted in the shadow before the result is delivered, so any later
        // permission check by the screen agrees with the granted callback.
        shadowOf(context).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val status = { activity.findViewById<ProgressTextView>(R.id.ptStatus)?.viewBinding?.text?.text?.toString() }
        // Waits for the status to move away from the "capturing" text. The text shown next says
        // why nothing was captured, and that text is returned.
        waitOn(activity) { status()?.let { it != activity.getString(R.string.vizcapture_status_capturing) } == true }
        val shown = status()!!
        // The screen takes no navigation within half a second of opening, so the person taps until manual input opens.
        waitOn(activity) { screen is VizManualInputFragment || false.also { activity.findViewById<View>(R.id.ivManualInputPortrait)!!.performClick() } }
        return shown
    }

    /**
     * Finds the one child fragment of type T in the manual input screen. The cast fails if manual
     * input is not open, and single() fails if there is no such fragment or more than one.
     */
    private inline fun <reified T> page() = (screen as VizManualInputFragment).childFragmentManager.fragments.filterIsInstance<T>().single()

    private fun submit() {
        primary.performClick()
        // Returns only once the click has stored a key, so the assertions that follow see the
        // repository's final state.
        waitOn(activity) { repository.nfcAccessKey != null }
    }

    @Test
    fun aPageWhoseCodeLinesCannotBeReadOffersManualInputAndItsTypedFieldsBecomeTheChipKey() {
        val shown = openManualInput(DocumentType.PASSPORT)
        assertEquals(activity.getString(R.string.vizcapture_quality_no_mrz), shown)

        val form = page<ManualMrzInputFragment>().binding!!
        // The button stays disabled until all three fields hold valid values.
        assertFalse(primary.isEnabled)
        form.etDocumentNumber.setText("L898902C3")
        form.etDateOfBirth.setText("120874")
        form.etDateOfExpiry.setText("150412")
        assertTrue(primary.isEnabled)
        submit()

        // The cast shows that a passport's typed fields become an ICAO key. The dates are reversed
        // pair by pair: 120874 is day 12, month 08, year 74, and is stored as 740812; likewise
        // 150412 becomes 120415.
        val key = repository.nfcAccessKey as ICAONFCAccessKey
        assertEquals("L898902C3", key.documentNumber)
        // Typed in the flow's DDMMYY order, stored in the MRZ's YYMMDD.
        assertEquals("740812", key.dateOfBirth)
        assertEquals("120415", key.dateOfExpiry)
        // The repository also records that the key was typed rather than read from the page.
        assertTrue(repository.isManualInputUsed)
    }

    @Test
    fun aDrivingLicencesTypedMrzBecomesTheEuLicenceKeyWithItsDocumentInfo() {
        // No page is filmed, so manual input opens from a capture screen that saw no document at
        // all.
        openManualInput(DocumentType.DRIVING_LICENCE, page = false)
        val form = page<ManualMrzInputFragment>().binding!!

        // The whole line is typed into one MRZ field. Its first two characters, D1, come back as
        // the document code, the next three, NLD, as the issuing country, and the sixth, 1, as the
        // licence version.
        form.etMRZ.setText("D1SJO6VN42ML88HA11DE05EO34SJVK")
        submit()

        assertEquals("D1SJO6VN42ML88HA11DE05EO34SJVK", (repository.nfcAccessKey as EDLNFCAccessKey).mrz)
        assertEquals(listOf("D1", "NLD", "1"), repository.documentInfo!!.run { listOf(documentCode, issuingCountry, edlVersion) })
        // The typed licence MRZ also sets the internal document type to the EU driving licence.
        assertEquals(InternalDocumentType.EU_DRIVING_LICENCE, repository.internalDocumentType)
    }

    @Test
    fun anImpossibleDateShowsItsFieldErrorAndNothingIsSubmitted() {
        openManualInput(DocumentType.PASSPORT)
        val form = page<ManualMrzInputFragment>().binding!!

        form.etDocumentNumber.setText("L898902C3")
        // There is no 30 February, so the date-of-birth field shows its format error.
        form.etDateOfBirth.setText("300274")
        form.etDateOfExpiry.setText("150412")

        assertEquals("Enter your date of birth as DDMMYY", form.tvDateOfBirthError.text.toString())
        assertFalse(primary.isEnabled)
        // A click on the disabled button stores no key. submit() is not used here because its wait
        // needs a key to appear.
        primary.performClick()
        assertNull(repository.nfcAccessKey)
    }

    @Test
    fun theCanPageAsksForTheNumberThenSubmitsIt() {
        openManualInput(DocumentType.PASSPORT)
        // Page 1 of the pager is the CAN page.
        activity.findViewById<ViewPager2>(R.id.pager)!!.currentItem = 1
        // The condition already holds, so this wait only gives the looper a turn. That lets the
        // pager attach the CAN fragment that page() then requires.
        waitOn(activity) { true }
        val canPage = page<ManualInputCanFragment>()
        val form = canPage.binding!!

        // A tap beside the empty field asks for the number.
        canPage.requireView().performClick()
        assertEquals("Enter your card access number", form.tvCanError.text.toString())
        assertFalse(primary.isEnabled)

        // Once the number is typed in, the button turns on, and submit stores the number as a CAN
        // key.
        form.etCan.setText("123456")
        assertTrue(primary.isEnabled)
        submit()
        assertEquals("123456", (repository.nfcAccessKey as CANNFCAccessKey).can)
    }
}
