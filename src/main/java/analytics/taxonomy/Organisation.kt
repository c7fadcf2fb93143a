/*
 * One fixed organisation code, whose value equals its constant name.
 */
package analytics.taxonomy

/**
 * The organisation code that analytics events report.
 */
enum class Organisation(val value: String) {
    OT1056("OT1056"),
}
