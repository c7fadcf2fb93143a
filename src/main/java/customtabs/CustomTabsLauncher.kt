/*
 * Builds a default custom tab intent on every call and opens the URI with the caller's context; no
 * state is kept between calls.
 */
package customtabs

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens a web page (a generic link, the support form) in a custom tab over the app. Throws
 * ActivityNotFoundException when nothing can show it; its callers catch and log that.
 */
class CustomTabsLauncher {
    fun launch(context: Context, uri: Uri) {
        CustomTabsIntent.Builder().build().launchUrl(context, uri)
    }
}
