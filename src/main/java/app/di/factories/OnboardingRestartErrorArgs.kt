/*
 * Describes a navigation action with a fixed action id whose Bundle holds content plus three fixed
 * integers under "title", "buttonContent" and "buttonDrawableRef". A new Bundle is built on every
 * read.
 */
package app.di.factories

import android.os.Bundle
import androidx.navigation.NavDirections

data class OnboardingRestartErrorArgs(
    val content: String
) : NavDirections {
    override val actionId: Int get() = 2131362443

    override val arguments: Bundle get() {
        val result = Bundle()
        result.putInt("title", 2131952116)
        result.putString("content", this.content)
        result.putInt("buttonContent", 2131952504)
        result.putInt("buttonDrawableRef", 2131230921)
        return result
    }

    override fun hashCode(): Int {
        // Only content varies here, so two instances with equal content get equal hashes, matching
        // the data-class equals.
        val combined = ((Integer.hashCode(2131952116) * 31 + content.hashCode()) * 31 +
                Integer.hashCode(2131952504)) * 31
        return Integer.hashCode(2131230921) + combined
    }

    override fun toString(): String {
        return "OnboardingJourneyToRestartError(title=2131952116, content=" + content +
                ", buttonContent=2131952504, buttonDrawableRef=2131230921)"
    }
}
