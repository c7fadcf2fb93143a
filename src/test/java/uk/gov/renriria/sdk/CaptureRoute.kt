/*
 * Shared helpers for SDK capture tests. CaptureServers starts the backend and vendor servers,
 * registers a session and fetches its biometric token over HTTP. filmDocument writes a drawn page
 * photo and points the capture camera's system property at it. runCapture builds the capture
 * activity from the intent the host launched, drives it until it finishes and hands its result
 * back to the host. buttons and composeButtons collect what the person could press, while onWifi
 * and allowCamera set the device state the capture needs. close resets the servers, the camera
 * property and the capture library's static state, so each test should close its CaptureServers,
 * for example with use.
 */
package uk.gov.renriria.sdk

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import android.media.ExifInterface
import android.os.Looper
import backend.BackendServer
import backend.BackendSession
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.mrz.results.VIZResult
import app.mrz.input.VizAnimationFragment
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import java.util.Base64
import java.time.Duration
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import uk.gov.renriria.repositories.api.vendor.BiometricToken
import vendor.VendorServer

/**
 * The servers a capture reaches, on the ports the program's settings name: the backend stand-in,
 * which issues the session's biometric token, and the vendor's, which takes that token.
 */
class CaptureServers(sessionId: String, document: String) : AutoCloseable {
    val backend = BackendServer(port = 18080).start()
    val vendor = VendorServer(port = 18443, backend = backend).start()

    /** The token the backend issued for the session, as the host hands it to the SDK. */
    val token: BiometricToken

    init {
        backend.sessions[sessionId] = BackendSession(sessionId, listOf(document))
        // A real HTTP GET against the running backend. The session is registered on the line
        // above, so the request names a known session.
        val answer = Json.parseToJsonElement(URL("${backend.baseUrl}/biometricToken/v2?sessionId=$sessionId").readText()).jsonObject
        // getValue throws NoSuchElementException if either field is missing from the answer.
        token = BiometricToken(answer.getValue("accessToken").jsonPrimitive.content, answer.getValue("opaqueId").jsonPrimitive.content)
    }

    /** The chip's files that the capture's one session was committed with, by file id. */
    fun committedChipFiles(): Map<Int, ByteArray> =
        vendor.sessions.values.single().committed!!.getValue("nfcSession").jsonObject.getValue("data").jsonArray.associate {
            it.jsonObject.getValue("fid").jsonPrimitive.int to Base64.getDecoder().decode(it.jsonObject.getValue("data").jsonPrimitive.content)
        }

    /**
     * Stops the servers in reverse start order and clears the camera property, the capture
     * library's stored data and its service locator, so the next test starts without them.
     */
    override fun close() {
        vendor.stop()
        backend.stop()
        System.clearProperty("galtatia.camera.image")
        ReadIDUI.clearAllData()
        ServiceLocator.destroy()
    }
}

/**
 * A photo of a document's page for the capture's camera: [width] x [height], with printed fields, the
 * holder's photo (a [face]-toned face) when [face] is given, and its MRZ lines in the EXIF description.
 */
fun filmDocument(file: File, width: Int, height: Int, vararg mrz: String, face: Color? = null) {
    val page = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    page.createGraphics().apply {
        color = Color(220, 225, 235); fillRect(0, 0, width, height)
        // MRZ lines are drawn 14 px apart, counted up from the bottom. With two lines and height
        // 300 they land at y=272 and y=286.
        color = Color.BLACK; mrz.forEachIndexed { i, line -> drawString(line, 10, height - 14 * (mrz.size - i)) }
        // The border is inset 8 px, so its right edge lies at width - 9.
        drawRect(8, 8, width - 17, height - 17)
        // Five fields are drawn at y=70 to 190 in steps of 30, starting 40 px left of centre. Each
        // number is field*7919 mod 1000, for example 919 for field 1 and 838 for field 2.
        for (field in 1..5) drawString("FIELD $field  HOLDER DATA ${field * 7919 % 1000}", width / 2 - 40, 40 + field * 30)
        // The face is a 200x230 backdrop at (30,40) with a 120x160 oval in the given tone and two
        // dark eye ovals.
        if (face != null) {
            color = Color(110, 120, 150); fillRect(30, 40, 200, 230)
            color = face; fillOval(70, 70, 120, 160)
            color = Color.BLACK; fillOval(100, 125, 16, 10); fillOval(144, 125, 16, 10)
        }
    }
    // The JPEG is written first, because ExifInterface edits the tags of a file that already
    // exists.
    ImageIO.write(page, "jpg", file)
    // The MRZ lines are joined by single spaces into one description tag.
    ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, mrz.joinToString(" ")); saveAttributes() }
    System.setProperty("galtatia.camera.image", file.path)
}

/** The buttons of the screen (or the dialog over it) that the SDK shows, in layout order. */
fun IdCheckSdkActivity.buttons(): List<Button> {
    // A depth-first search in layout order. Views that are neither buttons nor groups give
    // nothing.
    fun buttonsIn(view: View): List<Button> =
        if (view is Button) listOf(view) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { buttonsIn(g.getChildAt(it)) } }.orEmpty()
    val host = supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
    // last() is the most recently added fragment, which is the dialog when one is over the screen.
    val shown = host.childFragmentManager.fragments.last()
    // A dialog's content is searched from its window's decor view; otherwise the fragment's view
    // is used, and requireView throws if there is none. The isShown filter drops buttons that are
    // hidden themselves or under hidden parents.
    return buttonsIn((shown as? DialogFragment)?.dialog?.window?.decorView ?: shown.requireView()).filter { it.isShown }
}

/** The buttons of a Compose screen that the SDK shows, by their text, as their semantics offer them to the person. */
fun IdCheckSdkActivity.composeButtons(): Map<String, () -> Unit> {
    // Compose hosts are the views that implement ViewRootForTest.
    fun rootsIn(view: View): List<ViewRootForTest> =
        if (view is ViewRootForTest) listOf(view) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { rootsIn(g.getChildAt(it)) } }.orEmpty()
    // Collects every node that has an OnClick action, at any depth, each parent before its
    // children.
    fun clickable(node: SemanticsNode): List<SemanticsNode> =
        (if (SemanticsActions.OnClick in node.config) listOf(node) else emptyList()) + node.children.flatMap(::clickable)
    val host = supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
    // Only the primary navigation fragment's view is searched.
    return rootsIn(host.childFragmentManager.primaryNavigationFragment!!.requireView())
        .flatMap { clickable(it.semanticsOwner.rootSemanticsNode) }
        .associate { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString() to { node.config[SemanticsActions.OnClick].action!!.invoke(); Unit }
        }
}

/** The device goes on Wi-Fi (the SDK starts in tests without any transport; the commit checks for one). */
fun onWifi() {
    val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork,
        ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
}

/** The person allows the camera in the system's dialog that the program asked for. */
fun allowCamera(activity: Activity) {
    val request = shadowOf(activity).lastRequestedPermission
    // The system's permission dialog, which the request opened, answers and goes.
    shadowOf(activity).nextStartedActivityForResult
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
    // A new IntArray is all zeros, and zero is PERMISSION_GRANTED, so every requested permission
    // is answered as granted.
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Runs the capture that [host] launched: its screens go on as the person presses on (or, with
 * [backOut], the person leaves with the device's back button, or with [close], with the screen's close
 * button, or with [backOnThePage], goes back with it once the page is read, and again from the
 * instructions) until it finishes, and its answer goes back to [host].
 */
fun runCapture(host: Activity, backOut: Boolean = false, close: Boolean = false, backOnThePage: Boolean = false) {
    // Takes the host's queued launch, so any permission screen started before it must already have
    // been taken, as allowCamera does.
    val launched = shadowOf(host).nextStartedActivityForResult
    val capture = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, launched.intent).setup().get()
    // Back and close each act once, straight after setup and before the loop.
    if (backOut) capture.onBackPressedDispatcher.onBackPressed()
    if (close) capture.findViewById<View>(com.pelmelin.core.R.id.btnClose)!!.performClick()
    // At most 400 rounds of 100 ms, which is 40 s of looper time. The result is then handed back
    // whatever state the capture is in.
    for (i in 0 until 400) {
        if (capture.isFinishing) break
        // The activity takes no navigation within half a second of the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Once the capture has stored the page's VIZ result, the two presses are made in the
        // timing the comment below gives.
        if (backOnThePage && ReadIDUI.getResult(VIZResult::class.java, null) != null) {
            // Within the second before the capture goes on with the page; the instructions take the
            // second press after the half second.
            capture.onBackPressedDispatcher.onBackPressed()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            capture.onBackPressedDispatcher.onBackPressed()
        }
        (capture.supportFragmentManager.findFragmentById(com.pelmelin.core.R.id.fragment_container) as? VizAnimationFragment)?.primaryButtonPressed()
        // A short real sleep lets work on other threads go on between looper rounds.
        Thread.sleep(20)
    }
    // The result answers the exact launch intent. The idle then lets the host handle it.
    shadowOf(host).receiveResult(launched.intent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
    shadowOf(Looper.getMainLooper()).idle()
}
