/*
 * Singleton marker for NavigationOption; the shared INSTANCE holds no state.
 */
package app.passport.instructions;

import navigation.NavigationOption;

public final class InstanceHolder implements NavigationOption {
   public static final InstanceHolder INSTANCE = new InstanceHolder();
}
