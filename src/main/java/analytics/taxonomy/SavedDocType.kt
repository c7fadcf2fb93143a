/*
 * Analytics receives the lowercase value strings, not the constant names; UNDEFINED sends the
 * literal string undefined.
 */
package analytics.taxonomy

/**
 * The document a journey checks, as analytics events report it.
 */
enum class SavedDocType(val value: String) {
    DRIVING_LICENCE("driving licence"),
    PASSPORT("passport"),
    BRP("brp"),
    UNDEFINED("undefined"),
}
