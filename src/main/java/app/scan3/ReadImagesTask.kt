/*
 * Reads the face and signature images of one session at the same time and returns them together as
 * an ImagePair.
 */
package app.scan3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

import nl.galtatia.mrtd.model.ReadIDSession

class ReadImagesTask(
    private val scope: CoroutineScope,
    private val reader: ImageDownloadUseCase,
    private val session: ReadIDSession,
) {
    suspend fun read(): ImagePair {
        val face = scope.async { FaceReadTask(reader, session).read() }
        val signature = scope.async { SignatureReadTask(reader, session).read() }
        // Both loads are already running before either await; an exception from either load is
        // rethrown here.
        return ImagePair(face.await(), signature.await())
    }
}
