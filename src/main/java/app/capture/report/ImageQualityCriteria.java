/*
 * Groups three QualityCriterion values for one captured image, one per check, each stored by a
 * plain setter. A field is null until set, and passing null clears it again.
 */
package app.capture.report;

import nl.galtatia.mrtd.model.QualityCriterion;

public final class ImageQualityCriteria {

    private QualityCriterion noFinger;
    private QualityCriterion noGlare;
    private QualityCriterion sharpImage;

    public final void setNoFinger(final QualityCriterion qualityCriterion) {
        noFinger = qualityCriterion;
    }

    public final void setNoGlare(final QualityCriterion qualityCriterion) {
        noGlare = qualityCriterion;
    }

    public final void setSharpImage(final QualityCriterion qualityCriterion) {
        sharpImage = qualityCriterion;
    }
}
