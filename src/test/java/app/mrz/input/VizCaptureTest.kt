package app.mrz.input

import android.Manifest
import android.os.Looper
import com.pelmelin.core.R
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.PageType
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import com.pelmelin.mrz.results.VIZResult
import httpclient.HttpRequest
import httpclient.TlsSocketFactory
import nl.galtatia.ocr.engine.mrz.icao.TD3Data
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import vendor.VendorServer
import java.awt.Color
import java.time.Duration
import uk.gov.renriria.sdk.filmDocument

/** The live page capture, from the flow's start, with the camera filming a passport's data page from an image file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VizCaptureTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val server = VendorServer().start()

    @After
    fun clear() {
        server.stop()
        System.clearProperty("galtatia.camera.image")
        ReadIDUI.clearAllData()
        ServiceLocator.destroy()
    }

    @Test
    fun aFilmedDataPageIsCapturedWithItsMrzReadIntoTheAccessKeyAndShownForConfirmation() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        // The zone that the engine would read off the page
        filmDocument(folder.newFile("page.png"), Color(230, 225, 200), Color(224, 172, 140),
            "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<< L898902C36UTO7408122F1204159ZE184226B<<<<<10", height = 450)
        val flow = VIZOnlyOnePageFlow().apply {
            setAllowedPageTypes(PageType.PASSPORT_DATA_PAGE_FRONT)
            baseURL = server.baseUrl.toString()
            accessKey = server.accessKey
            shouldUsePinning = false
        }
        HttpRequest.sslSocketFactory = TlsSocketFactory(server.clientSslContext())
        val activity = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, ReadIDUI.createIntent(context, flow))
            .setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as VizAnimationFragment).primaryButtonPressed()

        // The capture screen gets its session from the vendor's server, then films the page.
        awaitScreen(activity, VizConfirmationFragment::class.java)
        val result = ReadIDData.getResult(VIZResult::class.java)!!
        assertEquals(640, result.frontCaptureResult!!.documentImage.width)
        assertEquals(PageType.PASSPORT_DATA_PAGE_FRONT, result.frontCaptureResult!!.pageType)
        assertEquals("ERIKSSON", (result.mrzData as TD3Data).lastName)
        assertEquals("L898902C3", (result.nfcAccessKey as ICAONFCAccessKey).documentNumber)

        // The activity blocks navigation for half a second after opening a screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as VizConfirmationFragment).primaryButtonPressed()
        awaitScreen(activity, VizResultFragment::class.java)
    }

    private fun awaitScreen(activity: PortraitOnlyReadIDActivity, screen: Class<*>) {
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (screen.isInstance(activity.supportFragmentManager.findFragmentById(R.id.fragment_container))) break
            Thread.sleep(25)
        }
        assertEquals(screen, activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!::class.java)
    }
}
