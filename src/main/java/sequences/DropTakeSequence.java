/*
 * A Sequence that also offers drop and take, each returning a new Sequence.
 */
package sequences;

import kotlin.sequences.Sequence;

public interface DropTakeSequence extends Sequence {
    Sequence drop(int i);

    Sequence take(int i);
}
