package app.readid.nfc

import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.categories.NfcReadViewModel
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.nfc.R
import com.pelmelin.nfc.flows.NFCOnlyFlow
import httpclient.HttpRequest
import httpclient.TlsSocketFactory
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
import vendor.VendorServer

/** An NFC flow started through ReadIDUI opens the NFC read screen, which asks for the document and waits for its chip. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NfcReadScreenTest {

    private val server = VendorServer().start()

    @After
    fun clear() {
        server.stop()
        ReadIDUI.clearAllData()
        ServiceLocator.destroy()
    }

    @Test
    fun anNfcOnlyFlowOpensTheReadScreenWhichStartsWaitingForTheChip() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val flow = NFCOnlyFlow(ICAONFCAccessKey("L898902C3", "740812", "120415", DocumentType.PASSPORT), null).apply {
            baseURL = server.baseUrl.toString()
            accessKey = server.accessKey
            shouldUsePinning = false
        }
        HttpRequest.sslSocketFactory = TlsSocketFactory(server.clientSslContext())
        val activity = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, ReadIDUI.createIntent(context, flow))
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val screen = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NfcReadFragment
        // The vendor's session, the chip lookup and the read request are done: the read waits for the chip, and the wait has its timeouts.
        val viewModel = ViewModelProvider(screen)[NfcReadViewModel::class.java]
        repeat(200) {
            if (viewModel.readJob == null) {
                Thread.sleep(25)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertTrue(viewModel.readJob!!.isActive)
        assertTrue(viewModel.tagWaitJob!!.isActive)
        assertEquals(context.getString(R.string.FIRST_phone_single), screen.requireView().requireViewById<TextView>(R.id.tvNfcInstructions).text.toString())
    }
}
