/*
 * Navigates to the globalToAccessControlError action with no caller input. The arguments are
 * always an endpoint of NFC_LOCATION and a fixed reason string. Since the class has no fields, all
 * instances are equal, share one hash and print the same text.
 */
package ui.navigation.directions

import uk.gov.renriria.sdk.R
import android.os.Bundle
import androidx.navigation.NavDirections

public class GlobalToAccessControlErrorDirections : NavDirections {
  public override val actionId: Int
    get() = R.id.globalToAccessControlError

  public override val arguments: Bundle
    get() {
      val result = Bundle()
      result.putString("endpoint", "NFC_LOCATION")
      result.putString("reason", "Access control error")
      return result
    }

  /**
   * Returns true for any other object of exactly this class, because there is no state to compare.
   */
  public override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other == null || other::class.java != this::class.java) {
      return false
    }
    return true
  }

  public override fun hashCode(): Int {
    var result = 0
    // The hash is built only from the two constant strings, so it is the same for every instance,
    // as equals requires.
    result = 31 * result + ("NFC_LOCATION".hashCode())
    result = 31 * result + ("Access control error".hashCode())
    return result
  }

  public override fun toString(): String {
    var result = "GlobalToAccessControlError("
    result += "endpoint=" + "NFC_LOCATION"
    result += ", "
    result += "reason=" + "Access control error"
    result += ")"
    return result
  }
}
