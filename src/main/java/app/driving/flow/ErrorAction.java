package app.driving.flow;

import app.navigation.NavigationAction;

/**
 * A navigation action with three shared instances, CANCEL, RETRY and SKIP, each built by passing 7
 * to the NavigationAction constructor.
 */
public final class ErrorAction extends NavigationAction {

    public static final ErrorAction CANCEL = new ErrorAction(7);
    public static final ErrorAction RETRY = new ErrorAction(7);
    public static final ErrorAction SKIP = new ErrorAction(7);

    public ErrorAction(int i) {
        super(i);
    }
}
