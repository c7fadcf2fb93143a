/*
 * Top taxonomy level, with a single constant reported by its value string.
 */
package analytics.taxonomy

/**
 * The service an analytics event belongs to.
 */
enum class TaxonomyLevel1(val value: String) {
    ONE_LOGIN("one login"),
}
