/*
 * Declares the option key "camerax.core.thread.backgroundExecutor", whose values are Executor
 * instances.
 */
package camera.zoom;

import B.b0_2;
import B.c_2;

import java.util.concurrent.Executor;

public interface BackgroundExecutorOptions extends b0_2 {
   c_2 BACKGROUND_EXECUTOR = new c_2("camerax.core.thread.backgroundExecutor",Executor.class, null);
}
