/*
 * Second taxonomy level, with one constant reported by its value string.
 */
package analytics.taxonomy

/**
 * The app an analytics event belongs to.
 */
enum class TaxonomyLevel2(val value: String) {
    DOCUMENT_CHECKING_APP("document checking app"),
}
