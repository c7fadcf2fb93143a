/*
 * Builds an analytics session event from facts read at call time: the app's package name, version
 * and label, whether Flutter or React Native classes can be loaded, and device details such as NFC
 * presence, network country, screen size and build fields. createEvent puts these into App and
 * Device models, then picks one of two event shapes by EventType. Both shapes carry the same app
 * and device data and differ only in the Lib baseUrl. The private helpers probe for classes by
 * name with Class.forName, so their answers depend on what the running process can load. Nothing
 * is cached, so every call repeats every lookup.
 */
package analytics

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.telephony.TelephonyManager
import android.view.WindowManager
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.App
import nl.galtatia.analytics.models.BaseEvent
import nl.galtatia.analytics.models.Device
import nl.galtatia.analytics.models.Dimensions
import nl.galtatia.analytics.models.Lib
import nl.galtatia.analytics.models.SessionCreatedSdkData
import nl.galtatia.analytics.models.SessionCreatedSdkEvent
import nl.galtatia.analytics.models.SessionReceivedData
import nl.galtatia.analytics.models.SessionReceivedEvent

object AnalyticsEvents {

    /** The session events that createEvent builds. */
    enum class EventType { SessionCreatedSdk, SessionReceived }

    /**
     * Throws NameNotFoundException when getPackageInfo cannot find this app's own package.
     * datagender is used only as the baseUrl of a SessionReceived event and is ignored for
     * SessionCreatedSdk.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun createEvent(
        baseEventData: AnalyticsManager.BaseEventData,
        context: Context,
        eventType: EventType,
        datagender: String?,
    ): BaseEvent {
        // Gather required data from context.
        val appPackage: String
        val appVersion: String
        val appName: String
        context.packageManager.also { packageManager ->
            appPackage = context.packageName
            // A null versionName becomes "unknown", so the App model gets a non-null version.
            appVersion = packageManager.getPackageInfo(appPackage, 0).versionName ?: "unknown"
            // getApplicationLabel returns a CharSequence, so this cast throws ClassCastException
            // if the label is any other CharSequence type.
            appName = packageManager.getApplicationLabel(context.applicationInfo) as String
        }
        val multiplatformFramework = detectFramework()
        // The wrapper is reported only when the isReadIdPluginPresent probe succeeds. For example,
        // with Flutter classes present and the probe failing, the framework is FLUTTER but the
        // wrapper is NOT_FOUND.
        val multiplatformWrapper = if (isReadIdPluginPresent()) detectFramework().toWrapper()
        else App.MultiplatformWrapper.NOT_FOUND
        val app = App(
            customerName = appName,
            multiplatformFramework = multiplatformFramework,
            multiplatformWrapper = multiplatformWrapper,
            packageName = appPackage,
            version = appVersion,
        )
        // NFC support is judged only by a non-null NFC service; whether the adapter is switched on
        // is not checked.
        val hasNfc = context.getSystemService(Context.NFC_SERVICE) != null
        // The safe cast leaves mobileCountryCode null when no TelephonyManager is returned.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val networkCountryIso = telephonyManager?.networkCountryIso
        val windowManager = (context.getSystemService(Context.WINDOW_SERVICE)) as WindowManager
        // From API 30 the size comes from the current window bounds; older versions take the real
        // size of the default display, whose accessor is deprecated from API 30.
        val dimensions = if (android.os.Build.VERSION.SDK_INT >= 30) {
            windowManager.currentWindowMetrics.bounds.let { bounds ->
                Dimensions(
                    width = bounds.width(),
                    height = bounds.height(),
                )
            }
        } else {
            // getRealSize fills the Point it is given, and also returns that same filled Point.
            val size = Point().also(windowManager.defaultDisplay::getRealSize)
            Dimensions(
                width = size.x,
                height = size.y,
            )
        }
        val device = Device(
            brand = Build.BRAND,
            canReadNfc = hasNfc,
            manufacturer = Build.MANUFACTURER,
            mobileCountryCode = networkCountryIso,
            model = Build.MODEL,
            osVersion = Build.VERSION.RELEASE,
            platform = "android",
            screenResolution = dimensions,
        )

        // Build the proper event.
        return when (eventType) {
            EventType.SessionCreatedSdk -> {
                // For this event type baseUrl is always null, and the core library version is a
                // fixed string.
                val sdkData = Lib(
                    baseUrl = null,
                    coreLibVersion = "4.113.0",
                ).let { sdk ->
                    SessionCreatedSdkData(
                        app = app,
                        lib = sdk,
                        device = device,
                    )
                }
                SessionCreatedSdkEvent(
                    base = baseEventData,
                    data = sdkData,
                )
            }

            EventType.SessionReceived -> {
                // Same structure as the branch above, except that baseUrl comes from datagender
                // and may be null.
                val sdkData = Lib(
                    baseUrl = datagender,
                    coreLibVersion = "4.113.0",
                ).let { sdk ->
                    SessionReceivedData(
                        app = app,
                        lib = sdk,
                        device = device,
                    )
                }
                SessionReceivedEvent(
                    base = baseEventData,
                    data = sdkData,
                )
            }
        }
    }

    /**
     * Flutter is probed first, so FLUTTER wins when both Flutter and React Native classes load.
     * Only ClassNotFoundException is caught; any other loading error propagates to createEvent.
     */
    private fun detectFramework(): App.MultiplatformFramework {
        return try {
            Class.forName("io.flutter.embedding.engine.plugins.FlutterPlugin")
            App.MultiplatformFramework.FLUTTER
        } catch (e: ClassNotFoundException) {
            try {
                Class.forName("com.facebook.react.ReactApplication")
                App.MultiplatformFramework.REACT_NATIVE
            } catch (e1: ClassNotFoundException) {
                App.MultiplatformFramework.NOT_FOUND
            }
        }
    }

    /**
     * Maps each framework to the wrapper of the same name. Because the when is exhaustive, a new
     * framework constant needs a branch here before this compiles.
     */
    private fun App.MultiplatformFramework.toWrapper(): App.MultiplatformWrapper {
        return when (this) {
            App.MultiplatformFramework.NOT_FOUND -> App.MultiplatformWrapper.NOT_FOUND
            App.MultiplatformFramework.FLUTTER -> App.MultiplatformWrapper.FLUTTER
            App.MultiplatformFramework.REACT_NATIVE -> App.MultiplatformWrapper.REACT_NATIVE
        }
    }

    /**
     * Returns true when Class.forName loads the named class and false only on
     * ClassNotFoundException.
     */
    private fun isReadIdPluginPresent(): Boolean {
        return try {
            Class.forName("com.pelmelin.interop.ReadIDInteropAdapterKt")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
