package app.context;

/**
 * Entry point of an activity component through which a view built in it builds its component.
 */
public interface ActiveAuthenticationChallenge2 {
}
