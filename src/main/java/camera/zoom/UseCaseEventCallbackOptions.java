/*
 * Declares the option key "camerax.core.useCaseEventCallback", typed to d0_2 values.
 */
package camera.zoom;

import B.b0_2;
import B.c_2;

import z.d0_2;

public interface UseCaseEventCallbackOptions extends b0_2 {
   c_2 USE_CASE_EVENT_CALLBACK = new c_2("camerax.core.useCaseEventCallback", d0_2.class, null);

}
