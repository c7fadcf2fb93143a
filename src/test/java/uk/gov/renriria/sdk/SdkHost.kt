package uk.gov.renriria.sdk

import android.app.Instrumentation
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import app.di.factories.ActivityScope
import app.dispatch3.ClientServerSession
import app.idcheck.ExitStateConverter
import app.idcheck.SdkIntentFactory
import app.session2.TokenRepository
import com.jallelor.sdk.core.flowscreen.CameraActivity
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowNetworkCapabilities
import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType
import uk.gov.renriria.repositories.api.vendor.BiometricToken

/** Starts the SDK as a host does: its parameters in SdkIntentFactory's intent, on a device with NFC. */
fun startSdk(document: DocumentType, sessionId: String = "s-1", token: BiometricToken = BiometricToken("access", "opaque"), backend: BackendMode = BackendMode.V2): IdCheckSdkActivity {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
    val parameters = IdCheckSdkParameters(document, JourneyType.MOBILE_APP_MOBILE, sessionId, token, backend)
    val activity = Robolectric.buildActivity(IdCheckSdkActivity::class.java, SdkIntentFactory(app).convert(parameters)).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/** The activity as a recreated process brings it back: a new one from its intent and its saved state, with new view models. */
fun IdCheckSdkActivity.recreatedFromItsSavedState(): IdCheckSdkActivity {
    val saved = Bundle().also { Instrumentation().callActivityOnSaveInstanceState(this, it) }
    val restored = Robolectric.buildActivity(IdCheckSdkActivity::class.java, intent).setup(saved).get()
    shadowOf(Looper.getMainLooper()).idle()
    return restored
}

/** A view model as the activity's screens get it: built by the program's component. */
inline fun <reified T : ViewModel> IdCheckSdkActivity.componentViewModel(): T = ViewModelProvider(this)[T::class.java]

/** Runs the main looper until [done] holds (work on other threads posts back to it). */
fun waitUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** The view in this one's tree that shows [text]. */
fun View.withText(text: String): View? = if (this is TextView && this.text.toString() == text) this
    else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).withText(text) } }

/**
 * Goes on to the face scan as a document journey's last screen does, online, with the ReadID session
 * that the document's capture left ([readId], opened at the vendor stand-in): the instructions' start
 * button opens the scanner, whose token request starts the scan. Gives the camera screen it opens
 * (the liveness stand-in must run).
 */
fun startFaceScan(activity: IdCheckSdkActivity, readId: ClientServerSession): ActivityController<CameraActivity> {
    val manager = activity.getSystemService(ConnectivityManager::class.java)!!
    val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
    ((activity.generatedComponent() as ActivityScope).featureScope.readIdSessionRepositoryProvider.get() as TokenRepository).setReadIdSession(readId)
    ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
    val image = File.createTempFile("face", ".png").apply { deleteOnExit() }
    image.outputStream().use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    System.setProperty("jallelor.camera.image", image.path)
    val host = activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
    host.navController.navigate(ActionOnlyNavDirections(R.id.syncSdkSessionToFaceScanJourney))
    shadowOf(Looper.getMainLooper()).idle()
    activity.window.decorView.withText(activity.getString(R.string.jallelor_start_button_text))!!.performClick()
    var started: Intent? = null
    waitUntil { started = shadowOf(activity).nextStartedActivity; started != null }
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(started!!.component!!.className) as Class<CameraActivity>, started).setup()
}

/** The exit state that the SDK hands its host. */
fun IdCheckSdkActivity.exitState(): IdCheckSdkExitState? = ExitStateConverter(3).convert(shadowOf(this).resultIntent) as IdCheckSdkExitState?
