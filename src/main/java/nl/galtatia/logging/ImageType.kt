/*
 * Its names key the vizData and vizScores maps that RemoteLogger fills.
 */
package nl.galtatia.logging

/** The VIZ page images of a session whose OCR results the NFC read's analytics refer to. */
enum class ImageType {
    FRONT,
    BACK,
    CUSTOM
}
