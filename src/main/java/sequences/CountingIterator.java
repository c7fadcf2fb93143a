/*
 * Wraps the iterator of an ImageType2's sequence and counts its count field down. The byte
 * argument of the first constructor only selects mode 1; the other constructor selects mode 0.
 * Skipping is lazy, done on the first hasNext or next call, and remove is refused in both modes.
 */
package sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

import collections.FeatureCollection;

// Mode 0 skips the first elements of the sequence, mode 1 yields at most that many.
public final class CountingIterator implements Iterator, FeatureCollection {
    public final int mode;
    public int remaining;
    public final Iterator source;

    public CountingIterator(ImageType2 imageType2, byte b) {
        this.mode = 1;
        this.remaining = imageType2.count;
        this.source = imageType2.sequence.iterator();
    }

    public CountingIterator(ImageType2 imageType2) {
        this.mode = 0;
        this.source = imageType2.sequence.iterator();
        this.remaining = imageType2.count;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (this.mode) {
            case 0:
                // Skipping happens once: afterwards remaining is 0, or the source ran out first.
                // Example: count 2 over a, b, c gives c first; over just a, hasNext returns false.
                while (this.remaining > 0 && this.source.hasNext()) {
                    this.source.next();
                    this.remaining--;
                }
                return this.source.hasNext();
            default:
                // Example: count 2 over a, b, c yields a and b. Then remaining is 0, so hasNext is
                // false even though c is left.
                return this.remaining > 0 && this.source.hasNext();
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        switch (this.mode) {
            case 0:
                while (this.remaining > 0 && this.source.hasNext()) {
                    this.source.next();
                    this.remaining--;
                }
                // After skipping, nothing is checked here, so an exhausted source decides what
                // this call does.
                return this.source.next();
            default:
                int i = this.remaining;
                // Once the count is used up, next throws NoSuchElementException without touching
                // the source.
                if (i == 0) {
                    throw new NoSuchElementException();
                }
                this.remaining = i - 1;
                return this.source.next();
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
