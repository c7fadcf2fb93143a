/*
 * Records the options a document capture was started with: a description, fast mode, whether
 * quality limits may be lowered, after how long manual capture is allowed, which of the face
 * image, MRZ and QR code are required and which of those requirements may be set aside, the
 * demands on fingers, glare and sharpness, and the MRZ validation mode. Fields are boxed so that
 * null can mark an option that was never given, and each setter just stores its argument.
 */
package app.capture.report;

import org.jetbrains.annotations.Nullable;

public final class CaptureRequest2 {
    private String description;
    private Boolean fastCaptureMode;
    private Boolean allowLoweringQualityRequirements;
    /**
     * A duration stored as a Long whose unit this class does not fix; null means no value was set.
     */
    private Long allowManualCaptureAfter;
    private Boolean allowDisregardingFaceImageRequirement;
    private Boolean allowDisregardingMRZRequirement;
    private Boolean allowDisregardingQRCodeRequirement;
    /**
     * The require flags and the matching allowDisregarding flags are stored independently, and
     * this class never checks them against each other.
     */
    private Boolean requireFaceImage;
    private Boolean requireMRZ;
    private Boolean requireQRCode;
    private Boolean requireNoFingerOnDocument;
    private Boolean requireNoGlareOnDocument;
    private Boolean requireSharpImage;
    /**
     * A free-form string that is not checked against any set of values here.
     */
    private String mrzValidation;

    public final void setDescription(@Nullable String description) {
        this.description = description;
    }

    public final void setFastCaptureMode(@Nullable Boolean fastCaptureMode) {
        this.fastCaptureMode = fastCaptureMode;
    }

    public final void setAllowLoweringQualityRequirements(@Nullable Boolean allowLoweringQualityRequirements) {
        this.allowLoweringQualityRequirements = allowLoweringQualityRequirements;
    }

    public final void setAllowManualCaptureAfter(@Nullable Long allowManualCaptureAfter) {
        this.allowManualCaptureAfter = allowManualCaptureAfter;
    }

    public final void setAllowDisregardingFaceImageRequirement(@Nullable Boolean allowDisregardingFaceImageRequirement) {
        this.allowDisregardingFaceImageRequirement = allowDisregardingFaceImageRequirement;
    }

    public final void setAllowDisregardingMRZRequirement(@Nullable Boolean allowDisregardingMRZRequirement) {
        this.allowDisregardingMRZRequirement = allowDisregardingMRZRequirement;
    }

    public final void setAllowDisregardingQRCodeRequirement(@Nullable Boolean allowDisregardingQRCodeRequirement) {
        this.allowDisregardingQRCodeRequirement = allowDisregardingQRCodeRequirement;
    }

    public final void setRequireFaceImage(@Nullable Boolean requireFaceImage) {
        this.requireFaceImage = requireFaceImage;
    }

    public final void setRequireMRZ(@Nullable Boolean requireMRZ) {
        this.requireMRZ = requireMRZ;
    }

    public final void setRequireQRCode(@Nullable Boolean requireQRCode) {
        this.requireQRCode = requireQRCode;
    }

    public final void setRequireNoFingerOnDocument(@Nullable Boolean requireNoFingerOnDocument) {
        this.requireNoFingerOnDocument = requireNoFingerOnDocument;
    }

    public final void setRequireNoGlareOnDocument(@Nullable Boolean requireNoGlareOnDocument) {
        this.requireNoGlareOnDocument = requireNoGlareOnDocument;
    }

    public final void setRequireSharpImage(@Nullable Boolean requireSharpImage) {
        this.requireSharpImage = requireSharpImage;
    }

    public final void setMrzValidation(@Nullable String mrzValidation) {
        this.mrzValidation = mrzValidation;
    }
}
