/*
 * Request subclass for the ready state; INSTANCE carries flag false.
 */
package app.liveness;

public final class ReadyState extends Request {

    public static final ReadyState INSTANCE = new ReadyState(false);

    public ReadyState(boolean flag) {
        super(flag);
    }

}
