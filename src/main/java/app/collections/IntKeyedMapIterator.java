/*
 * Forms the base for an iterator over an IntKeyedMap held in the untyped map field. index is the
 * next slot to visit, lastReturned is the slot last handed out or -1, and expectedModCount is the
 * map's modCount as last seen. remove and checkForComodification compare that snapshot to detect
 * outside changes. shortAt reuses the same fields differently: map as a ByteBuffer, lastReturned
 * as a base position and expectedModCount as a length limit.
 */
package app.collections;

import app.info.AppInfoReader;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

public abstract class IntKeyedMapIterator {
    public int index;
    public int lastReturned;
    public int expectedModCount;
    public Object map;

    public IntKeyedMapIterator() {
        // Creates the shared AppInfoReader on first construction.
        if (AppInfoReader.instance == null) {
            AppInfoReader.instance = new AppInfoReader();
        }
    }

    /**
     * Offsets at or past expectedModCount yield 0; with lastReturned 8 and offset 2, the short at
     * absolute position 10 is read.
     */
    public int shortAt(int offset) {
        if (offset >= this.expectedModCount) {
            return 0;
        }
        return ((ByteBuffer) this.map).getShort(this.lastReturned + offset);
    }

    // Skips slots whose key is negative.
    public void advanceToNextValid() {
        // With keys [-1, -1, 5] and index 0, index moves to 2 and stops; if all remaining keys are
        // negative, it ends at size.
        while (true) {
            int position = this.index;
            IntKeyedMap intKeyedMap = (IntKeyedMap) this.map;
            if (position >= intKeyedMap.size) {
                return;
            }
            if (intKeyedMap.keys[position] >= 0) {
                return;
            } else {
                this.index = position + 1;
            }
        }
    }

    public void checkForComodification() {
        if (((IntKeyedMap) this.map).modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public boolean hasNext() {
        return this.index < ((IntKeyedMap) this.map).size;
    }

    public void remove() {
        checkForComodification();
        // -1 means next() has not run since the last removal, so a second remove in a row throws.
        if (this.lastReturned == -1) {
            throw new IllegalStateException("Call next() before removing element from the iterator.");
        }
        IntKeyedMap intKeyedMap = (IntKeyedMap) this.map;
        intKeyedMap.checkForComodification();
        intKeyedMap.removeAt(this.lastReturned);
        this.lastReturned = -1;
        // Takes a new snapshot after the removal, so later checks compare against the map as this
        // iterator left it.
        this.expectedModCount = intKeyedMap.modCount;
    }

    public IntKeyedMapIterator(int unused) {
    }
}
