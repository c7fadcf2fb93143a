package sequences;

import androidx.core.view.a0_2;

import java.util.Iterator;

/**
 * Subclasses yield one value, or the remaining values of an iterator.
 */
public abstract class SequenceBuilder {
    public SequenceBuilder() {
    }

    public abstract void yieldValue(Object obj, P7.a_2 continuation);

    public abstract Object yieldAll(Iterator it, a0_2 bestFrameTracker);

    public SequenceBuilder(int i) {
    }
}
