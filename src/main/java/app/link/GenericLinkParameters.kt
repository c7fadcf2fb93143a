/*
 * Holds an app name together with a link Uri, compared by value.
 */
package app.link

import android.net.Uri

data class GenericLinkParameters(
    val appName: String,
    val genericLinkUrl: Uri,
)
