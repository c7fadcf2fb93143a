package uk.gov.renriria.sdk.brp.permission.camera

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/**
 * Holds string resource ids rather than text; the error screen resolves them when binding.
 */
@Keep
@Parcelize
data class BrpCameraPermissionErrorDialogContentArgs(
    @StringRes val buttonContent: Int,
    @StringRes val content: Int,
    @StringRes val title: Int,
) : Parcelable
