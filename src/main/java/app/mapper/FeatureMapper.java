/*
 * Converts model feature and quality-criterion results into report objects, copying the required
 * flag and the result enum's name; a null input gives null. The constructor stores the settings
 * field, but neither static converter reads it.
 */
package app.mapper;

import app.capture.report.ImageRequirement;

import nl.galtatia.logging.data.QualityCriterion;
import nl.galtatia.mrtd.model.Feature;

public final class FeatureMapper {
    public final ValueConverter settings;

    public FeatureMapper(ValueConverter valueConverter) {
        this.settings = valueConverter;
    }

    public static ImageRequirement convertFeature(Feature feature) {
        if (feature == null) {
            return null;
        }
        ImageRequirement imageRequirement = new ImageRequirement();
        imageRequirement.setRequired(feature.isRequired());
        imageRequirement.setResult(feature.getResult().name());
        return imageRequirement;
    }

    public static QualityCriterion convertQualityCriterion(nl.galtatia.mrtd.model.QualityCriterion qualityCriterion) {
        if (qualityCriterion == null) {
            return null;
        }
        QualityCriterion qualityCriterion2 = new QualityCriterion();
        // Both classes share a simple name, so the report type is imported and the model type is
        // written fully qualified.
        qualityCriterion2.setRequired$base_core_release(qualityCriterion.isRequired());
        qualityCriterion2.setResult$base_core_release(qualityCriterion.getResult().name());
        return qualityCriterion2;
    }
}
