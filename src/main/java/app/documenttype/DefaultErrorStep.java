/*
 * A navigation action whose shared DEFAULT instance passes 8 to the NavigationAction constructor.
 */
package app.documenttype;

import app.navigation.NavigationAction;

public final class DefaultErrorStep extends NavigationAction {

    public static final DefaultErrorStep DEFAULT = new DefaultErrorStep(8);

    public DefaultErrorStep(int i) {
        super(i);
    }
}
