/*
 * Abstract base for code that emits values into a sequence, one value at a time or every item of
 * an iterator. Each call carries a Kotlin Continuation, and both constructors do nothing.
 */
package sequences;

import kotlin.coroutines.Continuation;

import java.util.Iterator;

public abstract class SequenceBuilder {
    public SequenceBuilder() {
    }

    public abstract void yieldValue(Object obj, Continuation continuation);

    public abstract Object yieldAll(Iterator it, Continuation bestFrameTracker);

    public SequenceBuilder(int i) {
    }
}
