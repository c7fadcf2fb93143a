/*
 * Holds the optional SDK exit state passed to the sync session fragment as a navigation argument,
 * and reads it back from a Bundle.
 */
package app.startup

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import uk.gov.renriria.sdk.IdCheckSdkExitState
import java.io.Serializable

data class SyncSessionFragmentArgs(
  val stubExitState: IdCheckSdkExitState?
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SyncSessionFragmentArgs {
      // Setting the class loader lets the bundle unmarshal IdCheckSdkExitState values.
      bundle.classLoader = SyncSessionFragmentArgs::class.java.classLoader
      val __stubExitState : IdCheckSdkExitState?
      if (bundle.containsKey("stubExitState")) {
        // This check depends only on the type and not on the bundle's contents, so it gives the
        // same answer on every call.
        if (Parcelable::class.java.isAssignableFrom(IdCheckSdkExitState::class.java) ||
            Serializable::class.java.isAssignableFrom(IdCheckSdkExitState::class.java)) {
          __stubExitState = bundle.get("stubExitState") as IdCheckSdkExitState?
        } else {
          throw UnsupportedOperationException(IdCheckSdkExitState::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __stubExitState = null
      }
      return SyncSessionFragmentArgs(__stubExitState)
    }
  }
}
