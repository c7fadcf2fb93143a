package app.liveness;

/**
 * Where an icon of the scan screen comes from, e.g. a {@link ResourceIcon}.
 */
public abstract class IconSource {
}
