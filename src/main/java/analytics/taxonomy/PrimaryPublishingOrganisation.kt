/*
 * A single constant; analytics receives its lowercase value string, not the name.
 */
package analytics.taxonomy

/**
 * The organisation that publishes the app, as analytics events report it.
 */
enum class PrimaryPublishingOrganisation(val value: String) {
    GDS_DI("gds di"),
}
