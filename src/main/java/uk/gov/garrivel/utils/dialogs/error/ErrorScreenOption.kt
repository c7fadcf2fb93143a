package uk.gov.garrivel.utils.dialogs.error

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

/**
 * Class that extends the [android.os.Parcelable] interface that
 * will indicate which button the user has tapped.
 *
 * Each item of the sealed class indicates an individual button
 *
 *
 * @property state name of the parcel
 */
@Keep
sealed class ErrorScreenOption(private val state: String) : Parcelable {
  @Keep
  @Parcelize
  object PrimaryButtonTapped : ErrorScreenOption(PRIMARY_BUTTON)

  @Keep
  @Parcelize
  object SecondaryButtonTapped : ErrorScreenOption(SECONDARY_BUTTON)

  /**
   * Equality and hash rest only on state, so any two instances with the same state compare equal
   * even when they are not the same object.
   */
  override fun equals(other: Any?): Boolean = (other as? ErrorScreenOption)?.state == state

  override fun hashCode(): Int = state.hashCode()

  companion object {

    /**
     * Create a [ErrorOfflineDialogListener] that has @param is an observer
     * to know when the user has tapped the primary or secondary button
     *
     * @param onPrimaryButtonHandler    Handler to execute when primary button is tapped
     * @param onSecondaryButtonHandler  Handler to execute when secondary button is tapped
     *
     * @return the [ErrorOfflineDialogListener] created
     */
    fun create(
      onPrimaryButtonHandler: () -> Unit,
      onSecondaryButtonHandler: () -> Unit
    ): ErrorOfflineDialogListener =
      ErrorOfflineDialogListener(onPrimaryButtonHandler, onSecondaryButtonHandler)

    // These values must stay distinct, or both options would compare equal.
    private const val PRIMARY_BUTTON = "primaryButton"
    private const val SECONDARY_BUTTON = "secondaryButton"
  }
}
