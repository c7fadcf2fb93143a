/*
 * Pairs the app name shown on a support button with the support form URL it opens, whose host must
 * be non-null.
 */
package app.ui

import android.net.Uri

data class SupportButtonParameters(val appName: String, val supportFormUrl: Uri)
