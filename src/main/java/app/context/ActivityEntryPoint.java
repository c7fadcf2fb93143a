package app.context;

/**
 * Entry point of an activity component through which a hosted fragment builds its component.
 */
public interface ActivityEntryPoint {
}
