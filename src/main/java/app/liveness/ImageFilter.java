package app.liveness;

/**
 * How the scan screen's background is drawn: a {@link NaturalFilter} or a {@link BorderStyle}.
 */
public abstract class ImageFilter {
}
