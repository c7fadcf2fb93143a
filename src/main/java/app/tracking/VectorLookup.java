/*
 * Reads a value from per-key pairs of Integer vectors kept in this series, using a current
 * position read from a second series, source, under the same keys. A key of -1 counts as absent:
 * with both keys, lookup is used, with only the first lookupFirst, with only the second
 * lookupSecond, and with neither the fallback entry. The index is the source position minus
 * timeTick, clamped to the last element when it runs past the end. valueAtFirst reads vector 0 and
 * valueAtSecond vector 1.
 */
package app.tracking;

import app.readid.io.SeriesSource;
import app.series.ValueSeries;

import java.util.Vector;

public final class VectorLookup extends ValueSeries {
    /**
     * Must be set before either lookup; it holds the current positions as Integer values under the
     * same keys as this series.
     */
    public SeriesSource source;

    public final int valueAtFirst(int authAction, int authGroup, int timeTick) {
        Vector<Integer>[] vectors;
        int current;
        boolean hasAction = authAction != -1;
        boolean hasGroup = authGroup != -1;
        ValueSeries series = this.source;
        if (hasAction && hasGroup) {
            current = (Integer) series.lookup(authAction, authGroup);
            vectors = (Vector[]) lookup(authAction, authGroup);
        } else if (hasAction && !hasGroup) {
            current = (Integer) series.lookupFirst(authAction);
            vectors = (Vector[]) lookupFirst(authAction);
        } else if (!hasAction && hasGroup) {
            current = (Integer) series.lookupSecond(authGroup);
            vectors = (Vector[]) lookupSecond(authGroup);
        } else {
            current = (Integer) series.fallback;
            vectors = (Vector[]) fallback;
        }
        // E.g. current 10 and timeTick 3 give index 7; with 5 recorded values that is past the
        // end, so element 4 is returned. timeTick must not exceed current, because a negative
        // index is not clamped.
        int index = current - timeTick;
        // Past the end of the recorded values, the last one is used
        return vectors[0].size() > index ? vectors[0].elementAt(index).intValue() : vectors[0].elementAt(Integer.valueOf(vectors[0].size() - 1).intValue()).intValue();
    }

    /**
     * Chooses the entry exactly as valueAtFirst does, but reads the second vector of the pair.
     */
    public final int valueAtSecond(int authAction, int authGroup, int timeTick) {
        Vector<Integer>[] vectors;
        int current;
        boolean hasAction = authAction != -1;
        boolean hasGroup = authGroup != -1;
        ValueSeries series = this.source;
        if (hasAction && hasGroup) {
            current = (Integer) series.lookup(authAction, authGroup);
            vectors = (Vector[]) lookup(authAction, authGroup);
        } else if (hasAction && !hasGroup) {
            current = (Integer) series.lookupFirst(authAction);
            vectors = (Vector[]) lookupFirst(authAction);
        } else if (!hasAction && hasGroup) {
            current = (Integer) series.lookupSecond(authGroup);
            vectors = (Vector[]) lookupSecond(authGroup);
        } else {
            current = (Integer) series.fallback;
            vectors = (Vector[]) fallback;
        }
        int index = current - timeTick;
        return vectors[1].size() > index ? vectors[1].elementAt(index).intValue() : vectors[1].elementAt(Integer.valueOf(vectors[1].size() - 1).intValue()).intValue();
    }

    public VectorLookup(int i, int i1, byte b1) {
        super(i, i1, b1);
    }
}
