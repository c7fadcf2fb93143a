/*
 * Checks that DocumentFactory.parseVizImage turns a server's JSON VIZ image into the model. The
 * capture mode and feature results map onto their enums. The image becomes a RemoteImage whose URL
 * is built from the configuration's base URL, the session id and the image type. The OCR session
 * keeps its MRZ type. An unknown capture mode makes the whole parse return null.
 */
package app.dispatch3

import java.net.URL
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.Feature
import nl.galtatia.mrtd.model.MRZType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DocumentFactoryVizImageTest {
    private val configuration = ConnectorConfiguration(URL("https://127.0.0.1:18443/api/"))

    /**
     * Every feature is marked as required; only the result differs between them.
     */
    private fun feature(result: String) = JSONObject(mapOf("required" to true, "result" to result))

    @Test
    fun serverVizImageBecomesTheModelImageWithItsRemoteImageUrl() {
        // The capture mode string and each feature's result must name existing enum constants,
        // which the assertions below read back.
        val json = JSONObject()
            .put("captureMode", "AUTOMATIC_DEGRADED")
            .put("features", JSONObject(mapOf("faceImage" to feature("PASSED"), "mrz" to feature("DEGRADED"),
                "qrCode" to feature("FAILED"), "document" to feature("PASSED"))))
            .put("qualityCriteria", JSONObject().put("noGlare", JSONObject().put("result", "PASSED")))
            .put("image", JSONObject(mapOf("mimeType" to "image/jpeg", "width" to 640, "height" to 480)))
            .put("ocrSession", JSONObject(mapOf("mrz" to "P<NLD", "mrzType" to "TD3")))

        val image = DocumentFactory.parseVizImage(json, configuration, "s-1", VizImageType.VIZ_IMAGE_BACK)!!

        assertEquals(CaptureMode.AUTOMATIC_DEGRADED, image.captureMode)
        assertEquals(Feature.Result.DEGRADED, image.features!!.mrz.result)
        // One criterion only: all three are needed, so none are set.
        assertNull(image.qualityCriteria)
        // VIZ_IMAGE_BACK gives the vizBack path segment, placed under the session's segment in the
        // configuration's base path.
        assertEquals(
            URL("https://127.0.0.1:18443/api/Sessions('s-1')/vizImages/vizBack/image/image"),
            (image.image as RemoteImage).dataSource
        )
        // The MRZ type string TD3 becomes the matching MRZType constant.
        assertEquals(MRZType.TD3, image.vizocrSession!!.mrzType)
        // SOMETIMES is not a capture mode, so the parse gives null instead of throwing.
        assertNull(DocumentFactory.parseVizImage(JSONObject().put("captureMode", "SOMETIMES"), configuration, "s-1", VizImageType.VIZ_IMAGE_FRONT))
    }
}
