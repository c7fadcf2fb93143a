/*
 * Gives each quality assessment a small case number, indexed by the enum's ordinal, so a switch
 * can branch on assessments in a fixed order.
 */
package app.ui.state;

import nl.galtatia.ocr.vizcapture.api.QualityAssessment;

/**
 * Maps a quality assessment's ordinal to its case label in VizCaptureFragment.captureStatusUpdated,
 * starting at 1; NO_QUALITY_PROBLEMS keeps the default 0 (no problem to show).
 */
public abstract class QualityAssessmentSwitchMap {
    public static final int[] $SwitchMap$nl$galtatia$ocr$vizcapture$api$QualityAssessment;

    static {
        // The array is sized from the enum itself, so every ordinal is a valid index. Constants
        // not set below stay 0 and fall to the default.
        int[] assessments = new int[QualityAssessment.values().length];
        assessments[QualityAssessment.TOO_FAR_FROM_CAMERA.ordinal()] = 1;
        assessments[QualityAssessment.FINGER_ON_DOCUMENT.ordinal()] = 2;
        assessments[QualityAssessment.GLARE_ON_DOCUMENT.ordinal()] = 3;
        assessments[QualityAssessment.OUT_OF_FOCUS.ordinal()] = 4;
        assessments[QualityAssessment.NO_MRZ_FOUND.ordinal()] = 5;
        assessments[QualityAssessment.NO_FACE_IMAGE_FOUND.ordinal()] = 6;
        assessments[QualityAssessment.NO_QR_CODE_FOUND.ordinal()] = 7;
        $SwitchMap$nl$galtatia$ocr$vizcapture$api$QualityAssessment = assessments;
    }
}
