/*
 * Declares option keys for a target name, typed String, and a target class, typed Class.
 */
package camera.zoom;

import B.b0_2;
import B.c_2;

public interface TargetOptions extends b0_2 {
   c_2 TARGET_NAME = new c_2("camerax.core.target.name", String.class, null);
   c_2 TARGET_CLASS = new c_2("camerax.core.target.class", Class.class, null);

}
