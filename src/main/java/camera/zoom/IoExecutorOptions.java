package camera.zoom;

import B.b0_2;
import B.c_2;

import java.util.concurrent.Executor;

public interface IoExecutorOptions extends b0_2 {
   /**
    * Option key named by this string, typed to Executor values.
    */
   c_2 IO_EXECUTOR = new c_2("camerax.core.io.ioExecutor", Executor.class, null);
}
