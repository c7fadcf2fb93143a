/*
 * Extends ValueSeries so that each store through putFirst, put or putSecond also tracks the
 * largest first and second components seen so far. Stored values must be Integer arrays of at
 * least two elements.
 */
package app.tracking;

import app.series.ValueSeries;

public final class PairMaxTracker extends ValueSeries {
    public int maxFirst;
    public int maxSecond;

    @Override // app.series.ValueSeries
    public final void putFirst(int key, Object obj) {
        super.putFirst(key, obj);
        updateMax((Integer[]) obj);
    }

    @Override // app.series.ValueSeries
    public final void put(int firstKey, int secondKey, Object obj) {
        super.put(firstKey, secondKey, obj);
        updateMax((Integer[]) obj);
    }

    @Override // app.series.ValueSeries
    public final void putSecond(int key, Object obj) {
        super.putSecond(key, obj);
        updateMax((Integer[]) obj);
    }

    /**
     * Both maxima start at 0, so negative components never raise them. E.g. storing {3, 7} then
     * {5, 2} leaves maxFirst 5 and maxSecond 7.
     */
    public final void updateMax(Integer[] values) {
        if (values[0].intValue() > this.maxFirst) {
            this.maxFirst = values[0].intValue();
        }
        if (values[1].intValue() > this.maxSecond) {
            this.maxSecond = values[1].intValue();
        }
    }

    public PairMaxTracker(int i, int i1, byte b) {
        super(i, i1, b);
    }
}
