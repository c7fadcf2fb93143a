/*
 * Shared helpers for the app-level tests. openLink resolves a view intent through the manifest's
 * filters and launches the activity it matches. The extension functions then drive the main looper
 * until the session screen's backend sync reaches an outcome. Callers open a link first and then
 * call screenAfterSync or startedSdk on the activity it returns. Both of these poll through
 * waitFor, so they keep running looper work until their condition holds.
 */
package uk.gov.renriria.app

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.app.analytics.AnalyticsPermissionRequestDialogFragment
import uk.gov.renriria.sdk.IdCheckSdkActivity
import uk.gov.renriria.sdk.waitUntil

/** Opens the web journey's link, as IdCheckAppLauncher builds it, through the manifest, on a phone with NFC or without. */
fun openLink(query: String, nfc: Boolean = true): IdCheckAppActivity {
    val app = RuntimeEnvironment.getApplication()
    // The feature is set before the activity is built, so anything the app reads from the package
    // manager at start already reflects nfc.
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, nfc)
    val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.review-b.production.example/dca/app/link?$query"))
        .addCategory(Intent.CATEGORY_BROWSABLE)
    // resolveActivity goes through the manifest's intent filters. The assertion below therefore
    // checks that the link is routed to IdCheckAppActivity, not just that the activity can be
    // opened.
    val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo
    assertEquals(IdCheckAppActivity::class.java.name, target.name)
    // The intent given to the activity is the link itself, now with the resolved component set, so
    // the activity reads the query as it would from a browser.
    val activity = Robolectric.buildActivity(IdCheckAppActivity::class.java, link.setClassName(target.packageName, target.name)).setup().get()
    // Runs whatever the activity posted while it was starting, before the caller looks at it.
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

val IdCheckAppActivity.host get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

/** Runs the main looper, where the backends' answers come back, until [done] holds. */
fun waitFor(done: () -> Boolean) {
    // One more idle after the condition holds runs the tasks already queued by then, so callers
    // see a settled screen.
    waitUntil(done)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The screen on top (a dialog stands over the session screen), once the session screen's sync has an outcome. */
fun IdCheckAppActivity.screenAfterSync(): Fragment {
    // The sync screen stays the current destination until its outcome navigates away. After that,
    // the last child fragment is the one on top, including a dialog.
    waitFor { host.navController.currentDestination?.id != R.id.sync_session_fragment }
    return host.childFragmentManager.fragments.last()
}

/**
 * The SDK that the session screen starts once its sync has fetched the session's biometric token;
 * a first start asks for analytics consent before, which the person allows, and the platform too
 * (or refuses, when [answer] is its deny button).
 */
fun IdCheckAppActivity.startedSdk(answer: Int = R.id.permission_allow): Intent {
    // Kept across polls because nextStartedActivityForResult takes each intent off the queue. Once
    // the SDK's intent has been seen, it must be carried forward rather than lost.
    var started: Intent? = null
    // Each poll answers the consent dialog if it is on top, then takes the next intent that was
    // started for a result.
    waitFor {
        (host.childFragmentManager.fragments.last() as? AnalyticsPermissionRequestDialogFragment)?.let { consent ->
            consent.requireView().findViewById<View>(answer)!!.performClick()
            // When the tap asked the platform for a permission, it is granted on the shadow and
            // the result is delivered by hand, because Robolectric shows no system prompt. When no
            // permission was requested, nothing more happens here.
            val request = shadowOf(this).lastRequestedPermission ?: return@let
            shadowOf(this).grantPermissions(*request.requestedPermissions)
            onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        // The platform's permission request is started for a result too: it is passed over.
        started = shadowOf(this).nextStartedActivityForResult?.intent ?: started
        // The wait ends only when the kept intent targets IdCheckSdkActivity. Any other intent is
        // replaced by the next one seen.
        started?.component?.className == IdCheckSdkActivity::class.java.name
    }
    return started!!
}
