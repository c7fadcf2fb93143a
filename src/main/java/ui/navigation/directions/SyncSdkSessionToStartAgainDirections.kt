/*
 * Builds the navigation request for the syncSdkSessionToStartAgain action. It passes navTo and
 * content as ints and screenName as a string, each under a key with the same name. The data class
 * supplies equals and hashCode over all three values.
 */
package ui.navigation.directions

import uk.gov.renriria.sdk.R
import android.os.Bundle
import androidx.navigation.NavDirections

public data class SyncSdkSessionToStartAgainDirections(
    public val navTo: Int, public val content: Int, public val screenName: String) : NavDirections {
  public override val actionId: Int
    get() = R.id.syncSdkSessionToStartAgain

  public override val arguments: Bundle
    get() {
      val result = Bundle()
      // The ints are stored as they are, without checking that they refer to anything.
      result.putInt("navTo", this.navTo)
      result.putInt("content", this.content)
      result.putString("screenName", this.screenName)
      return result
    }

  // Described by the navigation action's name.
  public override fun toString(): String =
      "SyncSdkSessionToStartAgain(navTo=$navTo, content=$content, screenName=$screenName)"
}
