/*
 * Carries three string resource IDs (title, body, button) as Parcelable navigation arguments for
 * the camera-permission error screen.
 */
package uk.gov.garrivel.brp.permission.camera

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class BrpCameraPermissionErrorDialogContentArgs(
    @StringRes val buttonContent: Int,
    @StringRes val content: Int,
    @StringRes val title: Int,
) : Parcelable
