/*
 * Holds one exported VIZ image together with its capture mode and the optional results gathered
 * for it: quality criteria, detected features and any MRZ or QR code session. Every property is
 * mutable. Value equality covers all seven properties, and `copy` lets the model duplicate an
 * image so that changes to the duplicate's nested result objects do not reach the original.
 * `VIZImages` groups up to three of these images, one per side.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Objects

/**
 * Represents an exported VIZ image.
 */
class VIZImage internal constructor(
  /**
   * A description of the image.
   */
  var description: String?,
  /**
   * The capture mode used to take the image.
   */
  var captureMode: CaptureMode,
  /**
   * The result of the [QualityCriteria].
   */
  var qualityCriteria: QualityCriteria?,
  /**
   * The features detected in the image.
   *
   * @see Features
   */
  var features: Features?,
  /**
   * The exported image.
   */
  var image: Image?,
  /**
   * This object contains various bits of data gathered from MRZ reading.
   */
  @get:JvmName("getVIZOCRSession")
  @set:JvmName("setVIZOCRSession")
  var vizocrSession: VIZOCRSession?,
  @get:JvmName("getVIZQRCodeSession")
  @set:JvmName("setVIZQRCodeSession")
  var vizqrCodeSession: VIZQRCodeSession?
) : Serializable {
    /**
     * Copies quality criteria, features and both sessions through their own `copy`, and a null
     * stays null. Description, capture mode and image are passed on as the same references, so the
     * copy shares the same `Image` object.
     */
    internal fun copy() = VIZImage(
        description = description,
        captureMode = captureMode,
        qualityCriteria = qualityCriteria?.copy(),
        features = features?.copy(),
        image = image,
        vizocrSession = vizocrSession?.copy(),
        vizqrCodeSession = vizqrCodeSession?.copy()
    )


    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Requires the exact class, so a subclass instance is never equal to a `VIZImage`, which
        // keeps `equals` symmetric.
        if (o == null || VIZImage::class.java != o.javaClass) return false
        val vizImages = o as VIZImage
        return description == vizImages.description &&
                captureMode == vizImages.captureMode &&
                qualityCriteria == vizImages.qualityCriteria &&
                features == vizImages.features &&
                image == vizImages.image &&
                vizocrSession == vizImages.vizocrSession &&
                vizqrCodeSession == vizImages.vizqrCodeSession
    }

    /**
     * Hashes the same seven properties that `equals` compares, so equal images always have equal
     * hashes.
     */
    override fun hashCode() = Objects.hash(
        description,
        captureMode,
        qualityCriteria,
        features,
        image,
        vizocrSession,
        vizqrCodeSession
    )

    /**
     * Each property is printed through its own `toString`, so a nested `VIZOCRSession` shows its
     * MRZ type with the MRZ text masked.
     */
    override fun toString(): String {
        return "VIZImage{" +
                ", description='" + description + '\'' +
                ", captureMode=" + captureMode +
                ", qualityCriteria=" + qualityCriteria +
                ", features=" + features +
                ", image=" + image +
                ", vizOCRSession=" + vizocrSession +
                ", vizQRCodeSession=" + vizqrCodeSession +
                "}"
    }

    companion object {
        /**
         * This fixed ID is checked during deserialization, and changing it breaks reading of
         * images stored earlier.
         */
        private const val serialVersionUID = 1L
    }
}
