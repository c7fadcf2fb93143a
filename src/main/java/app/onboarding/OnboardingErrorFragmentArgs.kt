/*
 * Navigation arguments for the onboarding error screen, made of three required, non-null strings.
 * fromBundle checks the keys in the order title, content, buttonContent and throws
 * IllegalArgumentException at the first one that is missing or holds null. A bundle must therefore
 * carry all three strings before fromBundle can return.
 */
package app.onboarding

import android.os.Bundle
import androidx.navigation.NavArgs

public data class OnboardingErrorFragmentArgs(
    public val title: String,
    public val content: String,
    public val buttonContent: String,
) : NavArgs {
    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): OnboardingErrorFragmentArgs {
            // The class loader is set before any key is read, so unparcelling uses this class's
            // loader.
            bundle.setClassLoader(OnboardingErrorFragmentArgs::class.java.classLoader)
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __content : String?
            if (bundle.containsKey("content")) {
                __content = bundle.getString("content")
                if (__content == null) {
                    throw IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"content\" is missing and does not have an android:defaultValue")
            }
            val __buttonContent : String?
            if (bundle.containsKey("buttonContent")) {
                __buttonContent = bundle.getString("buttonContent")
                if (__buttonContent == null) {
                    throw IllegalArgumentException("Argument \"buttonContent\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"buttonContent\" is missing and does not have an android:defaultValue")
            }
            // Reached only when all three strings were found and non-null.
            return OnboardingErrorFragmentArgs(__title, __content, __buttonContent)
        }
    }
}
