/*
 * Loads the signature image of a read session through the image download use case.
 */
package app.scan3

import nl.galtatia.mrtd.model.ReadIDSession

class SignatureReadTask(
    private val reader: ImageDownloadUseCase,
    private val session: ReadIDSession,
) {
    suspend fun read() =
        reader.loadFaceOrSignatureImage(session, ImageType2.SIGNATURE)
}
