/*
 * Request subclass for the completed state; INSTANCE carries flag false.
 */
package app.liveness;

public final class CompletedState extends Request {

    public static final CompletedState INSTANCE = new CompletedState(false);

    public CompletedState(boolean flag) {
        super(flag);
    }
}
