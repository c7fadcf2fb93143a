/*
 * Navigates to the syncSdkSessionToNfcChipCloneError action with no caller input. The arguments
 * always carry an endpoint of NFC_CONFIRMATION and a fixed chip-clone reason. Because there are no
 * fields, every instance is equal, hashes alike and prints the same description.
 */
package ui.navigation.directions

import uk.gov.renriria.sdk.R
import android.os.Bundle
import androidx.navigation.NavDirections

public class SyncSdkSessionToNfcChipCloneErrorDirections : NavDirections {
  public override val actionId: Int
    get() = R.id.syncSdkSessionToNfcChipCloneError

  public override val arguments: Bundle
    get() {
      val result = Bundle()
      // The destination receives these two constant strings on every navigation through this
      // action.
      result.putString("endpoint", "NFC_CONFIRMATION")
      result.putString("reason", "Chip Clone Detected")
      return result
    }

  public override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    // Only an object of exactly this class counts as equal. Anything else, including null, gives
    // false.
    if (other == null || other::class.java != this::class.java) {
      return false
    }
    return true
  }

  /**
   * The hash comes from the two constant strings alone, so it never varies between instances.
   */
  public override fun hashCode(): Int {
    var result = 0
    result = 31 * result + ("NFC_CONFIRMATION".hashCode())
    result = 31 * result + ("Chip Clone Detected".hashCode())
    return result
  }

  public override fun toString(): String {
    var result = "SyncSdkSessionToNfcChipCloneError("
    result += "endpoint=" + "NFC_CONFIRMATION"
    result += ", "
    result += "reason=" + "Chip Clone Detected"
    result += ")"
    return result
  }
}
