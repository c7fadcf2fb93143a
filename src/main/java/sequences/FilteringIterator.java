/*
 * Lazily walks a source iterator and yields only some of its items, in one of two modes fixed by
 * the constructor. Mode 0, built from a FilterSequence, yields every item whose predicate result
 * equals matchValue. Mode 1, built from a TransformSequence, yields items while its function
 * returns true, and stops for good at the first false. hasNext computes and caches one item ahead,
 * and next hands it out and clears the cache.
 */
package sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

import collections.FeatureCollection;

import kotlin.sequences.Sequence;

public final class FilteringIterator implements Iterator, FeatureCollection {
    public Object nextItem;
    public final Sequence sequence;
    // -1: not computed yet, 0: no more items, 1: nextItem holds the next item
    public int state;
    public final int mode;
    public final Iterator iterator;

    /**
     * Pulls source items until one's predicate result equals matchValue; with matchValue false,
     * this keeps the items the predicate rejects. Sets state 0 once the source runs dry.
     */
    public void calcNextMatching() {
        while (true) {
            Iterator iterator = this.iterator;
            if (iterator.hasNext()) {
                Object next = iterator.next();
                FilterSequence filterSequence = (FilterSequence) this.sequence;
                if (((Boolean) filterSequence.predicate.invoke(next)).booleanValue() == filterSequence.matchValue) {
                    this.nextItem = next;
                    this.state = 1;
                    return;
                }
            } else {
                this.state = 0;
                return;
            }
        }
    }

    /**
     * Reads exactly one source item. If the function returns true, that item becomes nextItem;
     * otherwise state goes to 0 and is never reset. Example: over 1, 2, 5, 3 with x < 3, it yields
     * 1 and 2; 5 is consumed and dropped, and 3 is never read.
     */
    public void calcNextMapped() {
        Iterator iterator = this.iterator;
        if (iterator.hasNext()) {
            Object next = iterator.next();
            if (((Boolean) ((TransformSequence) this.sequence).function.invoke(next)).booleanValue()) {
                this.state = 1;
                this.nextItem = next;
                return;
            }
        }
        this.state = 0;
    }

    public FilteringIterator(FilterSequence filterSequence) {
        this.mode = 0;
        this.sequence = filterSequence;
        this.iterator = filterSequence.sequence.iterator();
        this.state = -1;
    }

    public FilteringIterator(TransformSequence transformSequence) {
        this.mode = 1;
        this.sequence = transformSequence;
        this.iterator = transformSequence.sequence.iterator();
        this.state = -1;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (this.mode) {
            case 0:
                // Computes only when nothing is cached, so calling hasNext twice does not advance
                // the source.
                if (this.state == -1) {
                    calcNextMatching();
                }
                return this.state == 1;
            default:
                if (this.state == -1) {
                    calcNextMapped();
                }
                return this.state == 1;
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        switch (this.mode) {
            case 0:
                if (this.state == -1) {
                    calcNextMatching();
                }
                // Reached once the source is exhausted or mode 1 has hit its first false; state 0
                // stays, so every later call throws too.
                if (this.state == 0) {
                    throw new NoSuchElementException();
                }
                Object obj = this.nextItem;
                // Clearing nextItem releases the returned item, and state -1 makes the next call
                // fetch a fresh one.
                this.nextItem = null;
                this.state = -1;
                return obj;
            default:
                if (this.state == -1) {
                    calcNextMapped();
                }
                if (this.state == 0) {
                    throw new NoSuchElementException();
                }
                Object obj2 = this.nextItem;
                this.nextItem = null;
                this.state = -1;
                return obj2;
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
