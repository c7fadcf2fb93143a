package app.context;

/**
 * Entry point of the retained scope (FeatureScope) through which ComponentViewModel reaches the
 * retained lifecycle when it is cleared.
 */
public interface ImageType2 {
}
