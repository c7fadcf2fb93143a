/*
 * Kind 0 applies a list of strings as bullet spans to the title, value and subtitle views, and any
 * other kind hands a navigation option to the fragment.
 */
package quanomex

import androidx.appcompat.widget.AppCompatTextView
import app.helpers.applyBulletSpans
import kotlin.jvm.functions.Function1
import navigation.NavigationOption
import uk.gov.renriria.sdk.driving.front.instructions.LicenceFrontInstructionsFragment

/** Handles values observed by the fragment; [kind] selects which handler runs. */
class InstructionsObserver(
    val frag: LicenceFrontInstructionsFragment,
    val kind: Int,
) : Function1<Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            // Each binding!! throws if the binding is null, and a value of the wrong type fails
            // the cast.
            0 -> applyBulletSpans(frag.binding!!, value as List<String>, listOf<AppCompatTextView>(frag.binding!!.textTitle, frag.binding!!.valueView, frag.binding!!.subtitleView))
            else -> frag.handleNavigation(value as NavigationOption)
        }
    }
}
