/*
 * Holds one scan's image and type, with an optional face feature and optional finger, glare and
 * sharpness quality results.
 */
package scan

import android.graphics.Bitmap
import com.pelmelin.mrz.results.Feature
import com.pelmelin.mrz.results.QualityCriterion
import scanning.ScanResult
import uk.gov.renriria.readid.common.api.model.scan.ScanType

data class ScanImpl(
    val faceImageFeature: Feature?,
    val fingerCriterion: QualityCriterion.Result?,
    val image: Bitmap,
    val glareCriterion: QualityCriterion.Result?,
    val scanType: ScanType,
    val sharpnessCriterion: QualityCriterion.Result?
) : ScanResult {

    companion object {
        @JvmStatic
        fun anyFailed(vararg results: QualityCriterion.Result?) : Boolean {
            // A null result counts as failed because it is not PASSED; no arguments at all gives
            // false.
            return results.any { it != QualityCriterion.Result.PASSED }
        }
    }
}
