/*
 * Chooses which image list, face or signature, ImageDownloadUseCase reads from the session.
 */
package app.scan3

/** The chip images that the result screens load from a read session. */
enum class ImageType2 {
    FACE,
    SIGNATURE
}
