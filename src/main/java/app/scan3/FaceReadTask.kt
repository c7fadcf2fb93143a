package app.scan3

import mrz.helper.MrzResultHelper

import nl.galtatia.mrtd.model.ReadIDSession

class FaceReadTask(
    private val reader: MrzResultHelper,
    private val session: ReadIDSession,
) {
    /**
     * Uses the same loader as SignatureReadTask; only the image type differs.
     */
    suspend fun read() =
        reader.loadFaceOrSignatureImage(session, ImageType2.FACE)
}
