/*
 * Data class; only size 0 counts as a title, so 1 or -1 doesn't.
 */
package styles

/**
 * The size of a content section's heading: 0 is the page title, any other value a sub-heading.
 */
data class TextStyleParameters(val size: Int) {
    val isTitle: Boolean get() = size == 0
}
