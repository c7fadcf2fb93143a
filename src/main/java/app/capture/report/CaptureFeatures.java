/*
 * Groups the capture outcome for three page features (face image, MRZ and QR code), each as an
 * ImageRequirement that pairs a result string with a required flag; any of the three may be null.
 */
package app.capture.report;

import org.jetbrains.annotations.Nullable;

public final class CaptureFeatures {
    private ImageRequirement faceImage;
    private ImageRequirement mrz;
    private ImageRequirement qrCode;

    public final void setFaceImage(@Nullable ImageRequirement faceImage) {
        this.faceImage = faceImage;
    }

    public final void setMrz(@Nullable ImageRequirement mrz) {
        this.mrz = mrz;
    }

    public final void setQrCode(@Nullable ImageRequirement qrCode) {
        this.qrCode = qrCode;
    }
}
