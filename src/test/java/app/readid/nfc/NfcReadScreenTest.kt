package app.readid.nfc

import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.categories.NfcReadViewModel
import chip.EmulatedPassportChip
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.nfc.R
import com.pelmelin.nfc.flows.NFCOnlyFlow
import com.pelmelin.nfc.results.NFCResult
import httpclient.HttpRequest
import httpclient.TlsSocketFactory
import net.sf.scuba.smartcards.CommandAPDU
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowIsoDep
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import vendor.VendorServer

/**
 * An NFC flow started through ReadIDUI opens the NFC read screen, which waits for the document; the passport's chip
 * (the emulated chip behind the phone's IsoDep) is then read through MRTDManager and the chip engine into the NFC result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [NfcReadScreenTest.ChipIsoDep::class])
class NfcReadScreenTest {

    /** The phone's IsoDep, whose commands reach the emulated chip. */
    @Implements(IsoDep::class)
    class ChipIsoDep : ShadowIsoDep() {
        @Implementation
        override fun transceive(data: ByteArray): ByteArray = chip.transmit(CommandAPDU(data)).bytes
    }

    companion object {
        lateinit var chip: EmulatedPassportChip
    }

    private val server = VendorServer().start()

    @After
    fun clear() {
        server.stop()
        ReadIDUI.clearAllData()
        ServiceLocator.destroy()
    }

    /** Opens the read screen for a passport with this access key and waits until the read waits for the chip. */
    private fun openReadScreen(documentNumber: String): Pair<NfcReadFragment, NfcReadViewModel> {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val flow = NFCOnlyFlow(ICAONFCAccessKey(documentNumber, "740812", "120415", DocumentType.PASSPORT), null).apply {
            baseURL = server.baseUrl.toString()
            accessKey = server.accessKey
            shouldUsePinning = false
        }
        HttpRequest.sslSocketFactory = TlsSocketFactory(server.clientSslContext())
        val activity = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, ReadIDUI.createIntent(context, flow))
            .setup().get()
        val screen = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NfcReadFragment
        val viewModel = ViewModelProvider(screen)[NfcReadViewModel::class.java]
        awaitMain { viewModel.readJob != null && shadowOf(NfcAdapter.getDefaultAdapter(context)).isInReaderMode }
        return screen to viewModel
    }

    private fun awaitMain(done: () -> Boolean) {
        repeat(1200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
    }

    /** Holds the chip to the phone: reader mode gets a tag that speaks ISO-DEP. */
    private fun holdChip(chip: EmulatedPassportChip, viewModel: NfcReadViewModel) {
        NfcReadScreenTest.chip = chip
        val tag = ReflectionHelpers.callStaticMethod<Tag>(Tag::class.java, "createMockTag",
            ClassParameter.from(ByteArray::class.java, byteArrayOf(1, 2, 3, 4)),
            ClassParameter.from(IntArray::class.java, intArrayOf(3)), // TagTechnology.ISO_DEP
            ClassParameter.from(Array<Bundle>::class.java, arrayOf(Bundle())),
            ClassParameter.from(Long::class.javaPrimitiveType, 0L))
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).dispatchTagDiscovered(tag)
        awaitMain { viewModel.navigation.value != null }
    }

    @Test
    fun aPassportHeldToThePhoneIsReadFromItsChipIntoTheNfcResult() {
        val (screen, viewModel) = openReadScreen("L898902C3")
        assertTrue(viewModel.tagWaitJob!!.isActive)
        assertEquals(screen.getString(R.string.FIRST_phone_single), screen.requireView().requireViewById<TextView>(R.id.tvNfcInstructions).text.toString())

        holdChip(EmulatedPassportChip.issue(MRZInfo("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<L898902C36UTO7408122F1204159ZE184226B<<<<<10")), viewModel)

        assertEquals(NavigationRequest.NextToFragment(NfcResultPagerFragment::class.java), viewModel.navigation.value)
        val content = viewModel.dataRepository.getResult(NFCResult::class.java)!!.readIDSession!!.documentContent as ICAODocumentContent
        assertEquals("L898902C3", content.documentNumber)
        assertEquals("ERIKSSON", content.primaryIdentifier)
    }

    @Test
    fun aWrongAccessKeyEndsTheReadWithAnAccessControlError() {
        val (_, viewModel) = openReadScreen("L898902C4")

        holdChip(EmulatedPassportChip.issue(MRZInfo("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<L898902C36UTO7408122F1204159ZE184226B<<<<<10")), viewModel)

        assertEquals(NavigationRequest.CancelWithFailure(FailureReason.NFC_ACCESS_CONTROL_ERROR, viewModel.attempts), viewModel.navigation.value)
    }
}
