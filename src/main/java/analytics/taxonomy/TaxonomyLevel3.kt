/*
 * Third taxonomy level; it repeats SavedDocType's values and adds FACE_SCAN beside them.
 */
package analytics.taxonomy

/**
 * The part of the journey an analytics event belongs to: the document checked, or the face scan.
 */
enum class TaxonomyLevel3(val value: String) {
    DRIVING_LICENCE("driving licence"),
    PASSPORT("passport"),
    BRP("brp"),
    UNDEFINED("undefined"),
    FACE_SCAN("face scan"),
}
