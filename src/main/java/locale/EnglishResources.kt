/*
 * Looks up a string resource as it reads under an English locale by copying the context's
 * configuration, switching its locale and resolving through a derived context.
 */
package locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

class EnglishResources(private val context: Context) {

  fun getEnglishString(resourceId: Int): String {
    val formatArgs = arrayOf<Any>()
    val configuration = Configuration(context.resources.configuration).apply {
      setLocale(Locale.ENGLISH)
    }
    val englishContext = context.createConfigurationContext(configuration)
    // Resolved through the formatting overload, with no arguments
    return englishContext.getString(resourceId, *formatArgs)
  }
}
