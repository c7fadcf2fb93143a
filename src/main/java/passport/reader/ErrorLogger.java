/*
 * Callback that reports a throwable at a given logging level.
 */
package passport.reader;

import java.util.logging.Level;

public interface ErrorLogger {

    void log(Level level, Throwable throwable);
}
