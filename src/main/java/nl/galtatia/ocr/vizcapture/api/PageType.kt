/*
 * Carried by every RenriTixConfiguration; none of the built-in pages uses CUSTOM.
 */
package nl.galtatia.ocr.vizcapture.api

/** Which side of a document a page configuration captures. */
enum class PageType {
    FRONT,
    BACK,
    CUSTOM
}
