/*
 * Request subclass for the error state; INSTANCE carries flag false.
 */
package app.liveness;

public final class ErrorState extends Request {
    public static final ErrorState INSTANCE = new ErrorState(false);

    public ErrorState(boolean flag) {
        super(flag);
    }

}
