/*
 * Supplies the feature array given at construction, returning the same array in both modes.
 */
package app.concurrency;

import app.feature.ApiFeature;
import app.featureapi.FeatureProvider;

public final class InterceptorList implements FeatureProvider {

    public final ApiFeature[] features;
    public final int mode;

    /**
     * The array is stored without copying, so later changes by the caller show through
     * getFeatures.
     */
    public InterceptorList(ApiFeature[] features, int mode) {
        this.mode = mode;
        this.features = features;
    }

    @Override
    public final ApiFeature[] getFeatures() {
        ApiFeature[] features = this.features;
        // Both branches read FeatureConstants.FEATURES so that class is initialized before returning.
        switch (this.mode) {
            case 0: {
                ApiFeature[] defaults = FeatureConstants.FEATURES;
                return features;
            }
            default: {
                ApiFeature[] defaults = FeatureConstants.FEATURES;
                return features;
            }
        }
    }
}
