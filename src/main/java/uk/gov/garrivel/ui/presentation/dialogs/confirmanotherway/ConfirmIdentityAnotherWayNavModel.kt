/*
 * Parcelable value holding a screen's title, content, section, analytics screen name, handback URL
 * and app name, plus an isSdkActivity flag that defaults to false.
 */
package uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@SuppressLint("ParcelCreator")
@Parcelize
data class ConfirmIdentityAnotherWayNavModel(
    val analyticsScreenName: String,
    val webHandbackUrl: String,
    val section: String,
    val content: String,
    val title: String,
    val fullAppName: String,
    val isSdkActivity: Boolean = false
): Parcelable
