/*
 * Records what one capture produced: the mode used, per-feature results, the times until the
 * document was first seen and until it was captured, the named configuration, the count of
 * full-resolution attempts, the quality criteria, file size, image dimension and the MRZ OCR
 * result. The OCR result is the only one that can be read back through a getter here.
 */
package app.capture.report;

import nl.galtatia.logging.data.Dimension;
import nl.galtatia.logging.data.MRZOCR;

import org.jetbrains.annotations.Nullable;

public final class CaptureResult2 {
    private String captureMode;
    private CaptureFeatures features;
    /**
     * Both timing fields are boxed Longs whose unit this class does not fix; null means no value
     * was set.
     */
    private Long documentCapturedAfter;
    private Long documentFirstSeenAfter;
    private String renriTixConfigurationName;
    private Integer numberOfFullResAttempts;
    private ImageQualityCriteria qualityCriteria;
    private Integer fileSize;
    private Dimension dimension;
    private MRZOCR ocrResult;

    /**
     * Returns the stored reference, which is null until setOcrResult has been called with a value.
     */
    @Nullable
    public final MRZOCR getOcrResult() {
        return this.ocrResult;
    }

    public final void setCaptureMode(@Nullable String captureMode) {
        this.captureMode = captureMode;
    }

    public final void setFeatures(@Nullable CaptureFeatures features) {
        this.features = features;
    }

    public final void setDocumentCapturedAfter(@Nullable Long documentCapturedAfter) {
        this.documentCapturedAfter = documentCapturedAfter;
    }

    public final void setDocumentFirstSeenAfter(@Nullable Long documentFirstSeenAfter) {
        this.documentFirstSeenAfter = documentFirstSeenAfter;
    }

    public final void setRenriTixConfigurationName(@Nullable String renriTixConfigurationName) {
        this.renriTixConfigurationName = renriTixConfigurationName;
    }

    public final void setNumberOfFullResAttempts(@Nullable Integer numberOfFullResAttempts) {
        this.numberOfFullResAttempts = numberOfFullResAttempts;
    }

    public final void setQualityCriteria(@Nullable ImageQualityCriteria qualityCriteria) {
        this.qualityCriteria = qualityCriteria;
    }

    public final void setFileSize(@Nullable Integer fileSize) {
        this.fileSize = fileSize;
    }

    public final void setDimension(@Nullable Dimension dimension) {
        this.dimension = dimension;
    }

    public final void setOcrResult(@Nullable MRZOCR ocrResult) {
        this.ocrResult = ocrResult;
    }
}
