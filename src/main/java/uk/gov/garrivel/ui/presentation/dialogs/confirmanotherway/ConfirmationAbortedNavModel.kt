/*
 * Parcelable navigation argument carrying the guidance text, the part of it to highlight, and the
 * Intent launched on proceeding.
 */
package uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway

import android.content.Intent
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ConfirmationAbortedNavModel(
    val section: String,
    val additionalInfoText: String,
    val substringToColour: String,
    val intentToStart: Intent
) : Parcelable
