/*
 * Holds all face detections, a map from each detection to its candidate, page metrics, a count and
 * a match flag.
 */
package app.document2

public class FaceMatchResult(
    @JvmField val allFaces: List<FaceDetection>,
    @JvmField val matchingFaces: MutableMap<FaceDetection?, FaceCandidate?>,
    @JvmField val matchingPageMetrics: MutableList<FaceDetectionMetrics>,
    @JvmField val faceCount: Int,
    @JvmField val hasMatch: Boolean,
)
