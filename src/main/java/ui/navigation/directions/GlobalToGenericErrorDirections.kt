/*
 * Builds the navigation request for the globalToGenericError action. It passes the previous
 * screen, endpoint and reason through to the destination as strings. The data class supplies
 * equals and hashCode over those three fields.
 */
package ui.navigation.directions

import uk.gov.renriria.sdk.R
import android.os.Bundle
import androidx.navigation.NavDirections

data class GlobalToGenericErrorDirections(public val previousScreen: String, public val endpoint: String,
        public val reason: String) : NavDirections
{
  override val actionId: Int
    get() = R.id.globalToGenericError

  override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      // Each value is copied into the Bundle under a key with the same name as its property.
      // Destination code must read these exact keys.
      result.putString("previousScreen", this.previousScreen)
      result.putString("endpoint", this.endpoint)
      result.putString("reason", this.reason)
      return result
    }

  // Described by the navigation action's name.
  override fun toString(): String =
      "GlobalToGenericError(previousScreen=$previousScreen, endpoint=$endpoint, reason=$reason)"
}
