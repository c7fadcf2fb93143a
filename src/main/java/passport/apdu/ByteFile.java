package passport.apdu;

import app.support.FileInfoBase;
import app.buffer.ByteRange;
import app.buffer.FragmentBuffer;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

// Holds a file identifier together with the buffer of the fragments read so far.
public final class ByteFile extends FileInfoBase implements Serializable {

    public final short fileId;
    public final FragmentBuffer storage;

    public ByteFile(final short fileId, final int size)
    {
        super(0);

        this.fileId = fileId;

        final FragmentBuffer fragmentBuffer1 = new FragmentBuffer();
        // The buffer size is fixed here. A negative size makes the array creation throw
        // NegativeArraySizeException.
        fragmentBuffer1.data = new byte[size];
        fragmentBuffer1.ranges = new HashSet<ByteRange>();

        this.storage = fragmentBuffer1;
    }

    /**
     * The returned range is not added to the stored ranges. A result length of 0 means the request
     * is fully covered. With several ranges, the result depends on the HashSet's iteration order.
     * Example: stored {0,10}, request offset 5 length 10 gives start 10 length 5.
     */
    public final ByteRange allocate(final int offset, int length) {
        // returns the part of the requested range that is not yet covered
        // by one of the ranges already stored in the buffer

        FragmentBuffer fragmentBuffer = this.storage;
        // Locks the buffer so the scan sees a stable set of ranges. Code changing the ranges must
        // lock the same object.
        synchronized (fragmentBuffer) {
            int realOffset = offset;

            FragmentBuffer fragmentBuffer2 = this.storage;
            Set<ByteRange> ranges = fragmentBuffer2.ranges;
            Iterator<ByteRange> iterator = ranges.iterator();

            while (iterator.hasNext()) {
                ByteRange existingRange = iterator.next();
                int existingRangeStart = existingRange.start;
                int existingRangeCutoff = existingRangeStart + existingRange.length;
                // Recomputed on each pass because an earlier match may already have moved
                // realOffset and shortened length.
                int incomingRangeCutoff = realOffset + length;

                // the requested range lies entirely inside an existing range
                if (existingRangeStart <= realOffset && incomingRangeCutoff <= existingRangeCutoff) {
                    length = 0;
                    break;

                    // the requested range starts inside an existing range: continue after its end
                } else if (existingRangeStart <= realOffset && realOffset < existingRangeCutoff) {
                    length = incomingRangeCutoff - existingRangeCutoff;
                    realOffset = existingRangeCutoff;

                    // an existing range starts inside the requested range: stop before it,
                    // unless that existing range lies entirely inside the requested range
                } else if (!(realOffset <= existingRangeStart && existingRangeCutoff <= incomingRangeCutoff)
                        && realOffset <= existingRangeStart && existingRangeStart < incomingRangeCutoff) {
                    // Example: stored {20,10}, request offset 15 length 10 gives start 15 length
                    // 5. A stored range wholly inside the request is not cut out, so the result
                    // can span it.
                    length = existingRangeStart - realOffset;
                }
            }

            ByteRange byteRange = new ByteRange();
            byteRange.start = realOffset;
            byteRange.length = length;

            return byteRange;
        }
    }
    @Override
    public final String toString() {
        // Example: id 0x0101 prints "101". A negative short is sign-extended first, so 0x8001
        // prints "ffff8001".
        return Integer.toHexString(this.fileId);
    }
}
