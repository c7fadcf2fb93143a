/*
 * Callback that receives an outcome through resumeWith and exposes its coroutine context.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
