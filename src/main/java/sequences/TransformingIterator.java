/*
 * Maps each item of a TransformSequence's underlying sequence through its function, one item per
 * next call, with no look-ahead. hasNext just asks the source, and remove is refused.
 */
package sequences;

import java.util.Iterator;

import collections.FeatureCollection;

public final class TransformingIterator implements Iterator, FeatureCollection {
    public final Iterator iterator;
    public final TransformSequence sequence;

    public TransformingIterator(TransformSequence transformSequence) {
        this.sequence = transformSequence;
        this.iterator = transformSequence.sequence.iterator();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        // The function runs only when next is called, so an item that is never requested is never
        // transformed.
        return this.sequence.function.invoke(this.iterator.next());
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
