/*
 * Groups four Feature values (document, face image, MRZ and QR code) into one mutable,
 * serializable bundle whose equality covers all four.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable
import java.util.Objects

class Features internal constructor(
    var document: Feature,
    var faceImage: Feature,
    var mrz: Feature,
    @get:JvmName("getQRCode") @set:JvmName("setQRCode")
    var qrCode: Feature
) :
    Serializable {
    /**
     * Calls copy() on each field rather than sharing it, so how deep the copy goes depends on
     * Feature.copy.
     */
    internal fun copy(): Features {
        return Features(document.copy(), faceImage.copy(), mrz.copy(), qrCode.copy())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null) {
            return false
        }
        // Compares exact runtime classes, so a subclass instance never equals a plain Features,
        // which keeps equals symmetric.
        if (javaClass != other.javaClass) {
            return false
        }
        val features = other as Features
        return document == features.document && faceImage == features.faceImage && mrz == features.mrz && qrCode == features.qrCode
    }

    /**
     * Hashes the same four fields that equals compares, so equal bundles give equal hash codes.
     */
    override fun hashCode(): Int {
        return Objects.hash(document, faceImage, mrz, qrCode)
    }

    override fun toString(): String {
        return "Features [document=" + document + ", faceImage=" + faceImage + ", mrz=" + mrz + ", QRCode=" + qrCode + "]"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
