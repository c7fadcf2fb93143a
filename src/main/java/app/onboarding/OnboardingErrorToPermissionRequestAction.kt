package app.onboarding

import android.os.Bundle
import app.R
import t2.B_2

public data class OnboardingErrorToPermissionRequestAction(
    public val title: String,
    public val content: String,
) : B_2 {
    /**
     * The navigation id this action targets.
     */
    public override fun b(): Int = R.id.from_onboardingErrorFragment_to_onboardingPermissionRequestFragment

    /**
     * A new Bundle per call; keys must match those read at the destination.
     */
    public override fun a(): Bundle {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("content", this.content)
        return result
    }

    public override fun toString(): String =
        "FromOnboardingErrorFragmentToOnboardingPermissionRequestFragment(title=$title, content=$content)"
}
