/*
 * Rebuilds the destination's argument from a Bundle. fromBundle requires the urlString key and a
 * non-null string value, and throws IllegalArgumentException when either is missing.
 */
package web

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of the allow-app-web destination of the onboarding graph: the web journey's URL.
 */
data class AllowAppWebFragmentArgs(
  val urlString: String
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AllowAppWebFragmentArgs {
      // The class loader is set before anything is read, so values unparcelled from the bundle
      // load with this class's loader.
      bundle.classLoader = AllowAppWebFragmentArgs::class.java.classLoader
      // The argument has no default, so a bundle without it, or with a null value, is refused.
      if (!bundle.containsKey("urlString")) {
        throw IllegalArgumentException("Required argument \"urlString\" is missing and does not have an android:defaultValue")
      }
      val __urlString = bundle.getString("urlString")
        ?: throw IllegalArgumentException("Argument \"urlString\" is marked as non-null but was passed a null value.")
      return AllowAppWebFragmentArgs(__urlString)
    }
  }
}
