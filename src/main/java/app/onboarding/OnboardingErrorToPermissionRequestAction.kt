/*
 * Navigation action from the onboarding error screen to the permission request screen, carrying
 * title and content as bundle strings under the keys "title" and "content".
 */
package app.onboarding

import android.os.Bundle
import app.R
import androidx.navigation.NavDirections

public data class OnboardingErrorToPermissionRequestAction(
    public val title: String,
    public val content: String,
) : NavDirections {
    public override val actionId: Int get() = R.id.from_onboardingErrorFragment_to_onboardingPermissionRequestFragment

    /**
     * A new Bundle is built on every read of arguments.
     */
    public override val arguments: Bundle get() {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("content", this.content)
        return result
    }

    public override fun toString(): String =
        "FromOnboardingErrorFragmentToOnboardingPermissionRequestFragment(title=$title, content=$content)"
}
