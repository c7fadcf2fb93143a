/*
 * An immutable holder of a capture's requirements. It has require flags, and flags that let the
 * MRZ, face and QR requirements be dropped or the quality requirements lowered. It also holds a
 * nullable MRZ validation level and a nullable delay before manual capture. It is a plain class,
 * so equality is by identity.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/**
 * The requirements a VIZ capture ran with.
 */
class VIZCaptureRequest(
    val description: String?,
    val requireSharpImage: Boolean,
    val requireNoGlareOnDocument: Boolean,
    val requireNoFingerOnDocument: Boolean,
    val requireMRZ: Boolean,
    val requireFaceImage: Boolean,
    val requireQRCode: Boolean,
    val allowLoweringQualityRequirements: Boolean,
    val allowDisregardingFaceImageRequirement: Boolean,
    val allowDisregardingMRZRequirement: Boolean,
    val allowDisregardingQRCodeRequirement: Boolean,
    val mrzValidation: MRZValidation?,
    val allowManualCaptureAfter: Long?
) : Serializable {

    enum class MRZValidation {
        NO_VALIDATION,
        ACCESS_CONTROL,
        FULL
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
