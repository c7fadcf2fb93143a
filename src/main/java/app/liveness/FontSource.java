package app.liveness;

/**
 * Where the scan screen's font comes from, e.g. a {@link ResourceFont}.
 */
public abstract class FontSource {
}
