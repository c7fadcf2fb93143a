/*
 * Receives untyped observed values for a PassportPhotoInstructionsFragment and routes them by
 * switchId. With 0 the value is handled as a navigation option; with any other id it is treated as
 * instruction items and rendered as bullet spans into four text views.
 */
package app.passport.instructions

import app.helpers.applyBulletSpans
import navigation.NavigationOption
import uk.gov.renriria.sdk.passport.photo.instructions.PassportPhotoInstructionsFragment

internal class PhotoInstructionsObserver(
    private val fragment: PassportPhotoInstructionsFragment,
    private val switchId: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (switchId) {
            // The casts are unchecked, so a value of the wrong type, or null, throws
            // ClassCastException instead of being skipped.
            0 -> fragment.handleNavigationOption(value as NavigationOption)
            else -> {
                val items = value as List<*>
                // Throws if the fragment's binding is already null, so this branch must only run
                // while the fragment's view exists.
                val binding = fragment.binding!!
                // The views go to applyBulletSpans in this order: subtitle, footer, detail,
                // heading.
                val views =
                    listOf(
                        binding.subtitleText,
                        binding.footerText,
                        binding.detailText,
                        binding.headingText,
                    )
                applyBulletSpans(binding, items, views)
            }
        }
    }
}
