/*
 * Builds a session whose document content holds a single JPEG face image, encoded from a blank 30
 * by 40 bitmap. It then runs ReadImagesTask.read in a blocking coroutine scope and checks the
 * returned pair. The first element is the face as a bitmap; the second is null because no
 * signature image was added.
 */
package app.scan3

import android.graphics.Bitmap
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import nl.galtatia.mrtd.model.FaceImage
import nl.galtatia.mrtd.model.ICAODocumentContentBuilder
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.ReadIDSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The images of a read chip, as the NFC read hands them to its result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReadImagesTaskTest {

    @Test
    fun theChipsFaceImageComesOutAsABitmapAndAMissingSignatureAsNothing() {
        // Compresses a real bitmap so the face image carries decodable JPEG bytes; the quality of
        // 90 has no effect on the dimensions.
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        val session = ReadIDSession().apply {
            documentContent = ICAODocumentContentBuilder().withDocumentCode("P").withDocumentNumber("L898902C3").build()
            // The declared width and height match the encoded bitmap, so either source gives 30 by
            // 40.
            documentContent!!.addFaceImage(FaceImage(30, 40, "image/jpeg", Image.ImageColorSpace.RGB24,
                FaceImage.SourceType.STATIC_PHOTO_DIGITAL_CAM, ByteArrayInputStream(jpeg)))
        }

        // The runBlocking scope is passed in as the task's coroutine scope, and read completes
        // before the assertions run.
        val images = runBlocking { ReadImagesTask(this, ImageDownloadUseCase(), session).read() }

        assertEquals(30 to 40, images.first.width to images.first.height)
        assertNull(images.second)
    }
}
