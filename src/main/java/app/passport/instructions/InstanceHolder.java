package app.passport.instructions;

import navigation.NavigationOption2;

public final class InstanceHolder implements NavigationOption2 {
   /**
    * The class has no state, so this one shared instance is enough.
    */
   public static final InstanceHolder INSTANCE = new InstanceHolder();
}
