/*
 * Bundles the settings of one capture request; two presets are ready as constants, and callers
 * test which options apply with hasCaptureOption.
 */
package nl.galtatia.ocr.vizcapture.api

/**
 * What one capture request asks of the pages it captures: its options, the MRZ validation, and
 * after how many milliseconds a manual capture is offered (null: never).
 */
class CaptureRequestConfiguration(
    val description: String,
    val captureOptions: Array<CaptureRequestOption>,
    val mrzValidation: MRZValidation,
    val allowManualCaptureAfter: Long?
) {
    /**
     * A linear scan with equals, which is identity for enum entries; an empty array gives false,
     * and a repeated option changes nothing.
     */
    fun hasCaptureOption(option: CaptureRequestOption): Boolean = option in captureOptions

    /**
     * Returns the description, so a preset logs as its constant's name.
     */
    override fun toString(): String = description

    companion object {
        /** Just enough of the MRZ for the chip's access key, captured as fast as possible. */
        @JvmField
        val ACCESS_CONTROL = CaptureRequestConfiguration(
            "ACCESS_CONTROL",
            arrayOf(CaptureRequestOption.REQUIRE_MRZ, CaptureRequestOption.FAST_CAPTURE_MODE),
            MRZValidation.ACCESS_CONTROL,
            null
        )

        /** A full page with its MRZ and face image and good image quality, captured automatically. */
        @JvmField
        val DEFAULT_AUTO = CaptureRequestConfiguration(
            "DEFAULT_AUTO",
            arrayOf(
                CaptureRequestOption.REQUIRE_MRZ,
                CaptureRequestOption.REQUIRE_FACE_IMAGE,
                CaptureRequestOption.ALLOW_DISREGARDING_FACE_IMAGE_REQUIREMENT,
                CaptureRequestOption.ALLOW_LOWERING_QUALITY_REQUIREMENTS,
                CaptureRequestOption.REQUIRE_SHARP_IMAGE,
                CaptureRequestOption.REQUIRE_NO_GLARE_ON_DOCUMENT,
                CaptureRequestOption.REQUIRE_NO_FINGER_ON_DOCUMENT
            ),
            MRZValidation.ACCESS_CONTROL,
            null
        )
    }
}
