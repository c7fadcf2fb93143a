package com.pelmelin.core

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.pelmelin.core.activities.AllOrientationsReadIDActivity
import com.pelmelin.core.activities.InheritOrientationsReadIDActivity
import com.pelmelin.core.activities.LandscapeOnlyReadIDActivity
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.core.configuration.AccessControlOption
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.configuration.ScreenOrientation
import com.pelmelin.core.exceptions.NFCNotSupportedException
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.core.flows.base.NFCWithAccessControlFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFallbackFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.results.Failure
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.NfcUtils
import com.pelmelin.core.utils.isClientServerSession
import java.lang.reflect.InvocationTargetException

/**
 * Contains the functionality to operate the ReadID SDK.
 *
 * This is the class a client needs to interact with in order to use the ReadID SDK.
 */
@Keep
object ReadIDUI {

    private const val TAG = "ReadIDUI"

    /**
     * Without a client-server session, verification happens on the device and needs the verifier
     * class on the classpath.
     */
    private fun checkClientOnlyDependencies(flow: Flow) {
        if (!flow.isClientServerSession()) {
            try {
                Class.forName("nl.galtatia.mrtd.verifier.MRTDVerifierImpl")
            } catch (e: ClassNotFoundException) {
                throw IllegalStateException(
                    "Could not find verifier dependency. Add nl.galtatia.mrtd:galtatia-mrtd-verifier-android dependency, or set Flow.accessKey, Flow.oAuthToken or Flow.readIDSession (from the previous flow result) to use the SDK as client-server variant."
                )
            }
        }
    }

    private fun checkClientServerDependencies(flow: Flow) {
        flow.isClientServerSession()
    }

    @Throws(IllegalStateException::class)
    private fun checkNfcDependencies(flow: Flow, context: Context) {
        // Flows with VIZ fallback may run on devices without NFC, so only other NFC flows require
        // hardware support.
        if (flow is NFCFlowInterface) {
            // NFC fallback does not require NFC device
            if (flow !is NFCWithVIZFallbackFlowInterface) {
                if (!NfcUtils.isNfcSupported(context)) {
                    throw NFCNotSupportedException()
                }
            }
            // Loading the helper object by name fails when the NFC UI module is absent.
            try {
                Class.forName("com.pelmelin.nfc.fragments.NFCNavigationHelper")
            } catch (e: ClassNotFoundException) {
                throw IllegalStateException("Could not find ReadID UI NFC dependency. Add dependency: com.pelmelin:readid-ui-nfc")
            }
        }
    }

    private fun checkVizDependencies(flow: Flow) {
        if (flow is VIZFlowInterface) {
            // Loading the helper object by name fails when the VIZ UI module is absent.
            try {
                Class.forName("com.pelmelin.mrz.fragments.VIZNavigationHelper")
            } catch (e: ClassNotFoundException) {
                throw IllegalStateException("Could not find ReadID UI VIZ dependency. Add dependency: com.pelmelin:readid-ui-viz")
            }
        }
    }

    /**
     * Clears data from the ReadID SDK.
     */
    @JvmStatic
    fun clearAllData() {
        ReadIDData.setReadIDSession(null)
        ReadIDData.resetData(true, true)
    }

    /**
     * Creates an intent configured with the ReadID SDK [Flow].
     *
     * @param context The current application context.
     * @param flow The [Flow] configured for the ReadID instance.
     */
    @JvmStatic
    @Throws(IllegalArgumentException::class)
    @Suppress("MemberVisibilityCanBePrivate")
    fun createIntent(context: Context, flow: Flow): Intent {
        // All checks run before any data is cleared, so a rejected flow leaves the previous state
        // untouched.
        checkClientServerDependencies(flow)
        checkClientOnlyDependencies(flow)
        checkVizDependencies(flow)
        checkNfcDependencies(flow, context)

        // CAN entry makes no sense when only BAC is allowed, so this combination is rejected up
        // front.
        if (flow is NFCWithAccessControlFlowInterface) {
            if (listOf(ManualInputMode.CAN_ONLY, ManualInputMode.ALL).contains(flow.manualInputMode) &&
                flow.accessControlOption == AccessControlOption.BAC_ONLY
            ) {
                throw IllegalArgumentException("Manual input for CAN cannot be enabled in combination with AccessControlOption.BAC_ONY!")
            }
        }

        // Previous session data and failures are wiped before the new flow is stored.
        clearAllData()

        ReadIDData.setFlow(flow)
        // Set after the flow so that the new flow's opaque ID is applied to the session.
        ReadIDData.setReadIDSession(flow.readIDSession)
        // NFC-only data is copied after the clear above so it is not wiped again.
        if (flow is NFCOnlyFlowInterface) {
            ReadIDData.documentInfo = flow.documentInfo
            ReadIDData.setNFCAccessKey(flow.nfcAccessKey)
        }
        // The clear above took its document types from the previous flow; the new flow's are set here.
        ReadIDData.resetInternalDocumentTypes()

        // The orientation is fixed by which activity class is launched; a new ScreenOrientation
        // value needs its own activity here.
        val screenOrientationActivityClass: Class<*> = when (flow.screenOrientation) {
            ScreenOrientation.ALLOW_ALL -> AllOrientationsReadIDActivity::class.java
            ScreenOrientation.PORTRAIT_ONLY -> PortraitOnlyReadIDActivity::class.java
            ScreenOrientation.LANDSCAPE_ONLY -> LandscapeOnlyReadIDActivity::class.java
            ScreenOrientation.INHERIT -> InheritOrientationsReadIDActivity::class.java
        }

        return Intent(context, screenOrientationActivityClass)
    }

    /**
     * Disables the foreground dispatcher for NFC.
     *
     * @param activity The current activity.
     */
    @JvmStatic
    fun disableForegroundDispatcher(activity: Activity) {
        try {
            LogUtils.i(TAG, "Disable foreground dispatcher")
            // A null adapter is only logged; IllegalStateException from the platform, such as when
            // the activity is not in the foreground, is logged too.
            NfcUtils.getNfcAdapter(activity.applicationContext)?.disableForegroundDispatch(activity)
                ?: LogUtils.e(TAG, "Unable to disable foreground dispatcher! NfcAdapter == null")
        } catch (e: IllegalStateException) {
            LogUtils.e(TAG, e.message)
        }
    }

    /**
     * Enables the foreground dispatcher for NFC.
     *
     * @param activity The current activity.
     */
    @JvmStatic
    fun enableForegroundDispatcher(activity: Activity) {
        try {
            LogUtils.i(TAG, "Enable foreground dispatcher")
            NfcUtils.getNfcAdapter(activity.applicationContext)?.let {
                // SINGLE_TOP makes the tag intent reach the running activity rather than starting
                // a new instance.
                val intent = Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // FLAG_MUTABLE lets the system add the tag extras to the intent.
                val pendingIntent =
                    PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE)
                // Null filters and tech lists dispatch every discovered tag to this activity.
                it.enableForegroundDispatch(activity, pendingIntent, null, null)
            } ?: LogUtils.e(TAG, "Unable to enable foreground dispatcher! NfcAdapter == null")
        } catch (e: IllegalStateException) {
            LogUtils.e(TAG, e.message)
        }
    }

    /**
     * Get the [Failure] object.
     *
     * @return The [Failure] object or null if none is found.
     */
    @JvmStatic
    @Suppress("MemberVisibilityCanBePrivate")
    fun getFailure(): Failure? {
        return ReadIDData.failure
    }

    /**
     * Gets the generic result object.
     *
     * @param clazz The type of the result object to get.
     * @param intent The [Intent] to get the result from.
     *
     * @return The generic result object. Or null if not found.
     */
    @JvmStatic
    @Suppress("unused")
    fun <T: BaseResult> getResult(clazz: Class<T>, intent: Intent?): T? =
        ReadIDData.getResult(clazz)

    /**
     * Inits the OCR engine by calling VIZCaptureView.initEngine through reflection.
     */
    @JvmStatic
    @Suppress("MemberVisibilityCanBePrivate")
    fun initEngine(context: Context?) {
        try {
            try {
                // initEngine is static, hence the null receiver; reflection errors are only
                // logged, so a missing engine never stops the caller.
                Unit::class.java.cast(
                    Class.forName("nl.galtatia.ocr.vizcapture.api.VIZCaptureView").getDeclaredMethod("initEngine", Context::class.java).invoke(null, context)
                )
            } catch (e: ClassNotFoundException) {
                LogUtils.e("ReflectionUtils", "Could not invoke method \"nl.galtatia.ocr.vizcapture.api.VIZCaptureView.initEngine\" by reflection: ${e.message}")
            } catch (e: NoSuchMethodException) {
                LogUtils.e("ReflectionUtils", "Could not invoke method \"nl.galtatia.ocr.vizcapture.api.VIZCaptureView.initEngine\" by reflection: ${e.message}")
            } catch (e: IllegalAccessException) {
                LogUtils.e("ReflectionUtils", "Could not invoke method \"nl.galtatia.ocr.vizcapture.api.VIZCaptureView.initEngine\" by reflection: ${e.message}")
            }
        } catch (e: InvocationTargetException) {
            // Wraps an exception thrown inside initEngine itself; it is logged as a warning and
            // not rethrown.
            LogUtils.w(TAG, "Unable to init ReadID engine!", e)
        }
    }

}
