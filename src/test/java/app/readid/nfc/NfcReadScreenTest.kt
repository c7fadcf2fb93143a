package app.readid.nfc

import android.content.pm.PackageManager
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.categories.NfcReadViewModel
import backend.BackendServer
import chip.EmulatedPassportChip
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.results.FailureReason
import com.pelmelin.nfc.R
import com.pelmelin.nfc.flows.NFCOnlyFlow
import com.pelmelin.nfc.results.NFCResult
import httpclient.HttpRequest
import httpclient.TlsSocketFactory
import nl.galtatia.mrtd.model.ICAODocumentContent
import org.jmrtd.lds.icao.MRZInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uk.gov.renriria.sdk.waitUntil
import vendor.VendorServer

/**
 * An NFC flow started through ReadIDUI opens the NFC read screen, which waits for the document; the passport's chip
 * (the emulated chip behind the phone's IsoDep) is then read through MRTDManager and the chip engine into the NFC result,
 * and the read's log is posted to the program's backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ChipIsoDep::class])
class NfcReadScreenTest {

    companion object {
        const val MRZ = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<L898902C36UTO7408122F1204159ZE184226B<<<<<10"
    }

    private val server = VendorServer().start()
    private val backend = BackendServer(port = 18080).start()
    private lateinit var activity: PortraitOnlyReadIDActivity

    @After
    fun clear() {
        server.stop()
        backend.stop()
        ReadIDUI.clearAllData()
        ServiceLocator.destroy()
    }

    /** Opens the read screen for a passport with this access key and waits until the read waits for the chip. */
    private fun openReadScreen(documentNumber: String): NfcReadFragment {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val flow = NFCOnlyFlow(ICAONFCAccessKey(documentNumber, "740812", "120415", DocumentType.PASSPORT), null).apply {
            baseURL = server.baseUrl.toString()
            accessKey = server.accessKey
            shouldUsePinning = false
        }
        HttpRequest.sslSocketFactory = TlsSocketFactory(server.clientSslContext())
        activity = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, ReadIDUI.createIntent(context, flow))
            .setup().get()
        val screen = awaitReadScreen(activity)
        assertTrue(ViewModelProvider(screen)[NfcReadViewModel::class.java].tagWaitJob!!.isActive)
        return screen
    }

    @Test
    fun aPassportHeldToThePhoneIsReadFromItsChipIntoTheNfcResult() {
        val screen = openReadScreen("L898902C3")
        assertEquals(screen.getString(R.string.FIRST_phone_single), screen.requireView().requireViewById<TextView>(R.id.tvNfcInstructions).text.toString())

        holdChip(EmulatedPassportChip.issue(MRZInfo(MRZ))) { activity.isFinishing || !screen.isAdded }

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is NfcResultPagerFragment)
        val content = ReadIDData.getResult(NFCResult::class.java)!!.readIDSession!!.documentContent as ICAODocumentContent
        assertEquals("L898902C3", content.documentNumber)
        assertEquals("ERIKSSON", content.primaryIdentifier)
        // The read's log reaches the program's backend.
        waitUntil { backend.logs.isNotEmpty() }
        assertTrue(backend.logs.single().contains("\"chipReadSuccessful\":true"))
    }

    @Test
    fun aWrongAccessKeyEndsTheReadWithAnAccessControlError() {
        val screen = openReadScreen("L898902C4")

        holdChip(EmulatedPassportChip.issue(MRZInfo(MRZ))) { activity.isFinishing || !screen.isAdded }

        assertTrue(activity.isFinishing)
        assertEquals(FailureReason.NFC_ACCESS_CONTROL_ERROR, ReadIDUI.getFailure()!!.failureReason)
    }
}
