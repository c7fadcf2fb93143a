/*
 * Smooths a rectangle by running each of its four edges through its own ExponentialSmoother and
 * caching the smoothed edges as doubles. setRect feeds the new left, top, right and bottom edges,
 * in that order, to their smoothers and copies each result back into the matching field. getRect
 * builds a fresh RectF from those cached fields, so it reflects the last setRect and never calls
 * the smoothers itself. reset clears the four smoothers but leaves the cached edges in place.
 * Every public call is routed through a static dispatch keyed by two constants and an identity
 * hash, and it calls ExponentialSmoother the same way.
 */
package com.jallelor.sdk.core.animation3;

import android.graphics.RectF;

public final class RectSmoother {
    /**
     * All four edges use the same 0.2 s time constant, so they settle toward a new rectangle at
     * the same rate.
     */
    private final ExponentialSmoother smoothBottom = new ExponentialSmoother(0.2d);
    private final ExponentialSmoother smoothLeft = new ExponentialSmoother(0.2d);
    private final ExponentialSmoother smoothRight = new ExponentialSmoother(0.2d);
    private final ExponentialSmoother smoothTop = new ExponentialSmoother(0.2d);
    /**
     * Cached smoothed edges, 0.0 until the first setRect; getRect reads these rather than the
     * smoothers.
     */
    private double bottom;
    private double left;
    private double right;
    private double top;

    /**
     * Each call is one sample per edge. An edge whose previous sample came within the same
     * millisecond keeps its current value, because ExponentialSmoother drops zero-interval
     * samples.
     */
    public final void setRect(RectF newRect) {
        dispatch(new Object[]{this, newRect}, -1699689411, 1699689413, System.identityHashCode(this));
    }

    /**
     * Builds a new RectF on each call, so changes the caller makes to it do not reach the cached
     * edges.
     */
    public final RectF getRect() {
        return (RectF) dispatch(new Object[]{this}, -1049518755, 1049518755, System.identityHashCode(this));
    }

    /**
     * After reset, the next setRect seeds each edge with the raw rectangle, so the output jumps to
     * it instead of gliding.
     */
    public final void reset() {
        dispatch(new Object[]{this}, 632553354, -632553353, System.identityHashCode(this));
    }

    // Selects the operation encoded by the key arguments
    public static Object dispatch(Object[] args, int n, int d, int id) {
        // The selector is a weighted sum of bitwise terms of the two key constants and the
        // identity hash; any result other than 1 or 2 falls through to building the rectangle.
        int notD = ~d;
        int notN = ~n;
        int notId = ~id;
        int selector = (~(n | d) | (~(notId | d) | ~(notD | notN))) * 494
                + ((d | notN | notId) * 494 + ((n | notD) * -988 + (d * -493 + n * 495)));
        switch (selector) {
            case 1:
                return RectSmoother.reset(args);
            case 2:
                return RectSmoother.applyRect(args);
            default:
                return RectSmoother.buildRect(args);
        }
    }

    // Obfuscation state counters
    private static int halfOffset = 1;

    private static int halfCursor;

    public RectSmoother(double timeConstant) {
    }

    /**
     * Sends the clear keys to each edge smoother, passing that smoother's identity hash as the
     * third key. The left, top, right and bottom fields are not zeroed, so getRect keeps returning
     * the last smoothed rectangle until the next setRect.
     */
    private static Object reset(Object[] args) {
        Object[] bottomArgs = new Object[1];
        Object[] rightArgs = new Object[1];
        Object[] topArgs = new Object[1];
        Object[] leftArgs = new Object[1];
        RectSmoother smoother = (RectSmoother) args[0];
        halfCursor = (halfOffset + 43) % 128;
        ExponentialSmoother.dispatch(leftArgs, 1718837435, -1718837434, System.identityHashCode(leftArgs[0] = smoother.smoothLeft));
        ExponentialSmoother.dispatch(topArgs, 1718837435, -1718837434, System.identityHashCode(topArgs[0] = smoother.smoothTop));
        ExponentialSmoother.dispatch(rightArgs, 1718837435, -1718837434, System.identityHashCode(rightArgs[0] = smoother.smoothRight));
        ExponentialSmoother.dispatch(bottomArgs, 1718837435, -1718837434, System.identityHashCode(bottomArgs[0] = smoother.smoothBottom));
        int cursor = halfOffset;
        int masked = cursor & 0x4f;
        halfCursor = (((cursor | 0x4f) & ~masked) + (masked << 1)) % 128;
        return null;
    }

    /**
     * For each edge in turn, the float coordinate goes through FloatArrayUtil.dispatch, whose
     * result is cast to Double. That Double is then smoothed, and the smoother's stored value is
     * read back into the matching field.
     */
    private static Object applyRect(Object[] args) {
        Object[] bottomValueArgs = new Object[1];
        Object[] bottomArgs = new Object[2];
        Object[] rightValueArgs = new Object[1];
        Object[] rightArgs = new Object[2];
        Object[] topValueArgs = new Object[1];
        Object[] topArgs = new Object[2];
        Object[] leftValueArgs = new Object[1];
        Object[] leftArgs = new Object[2];
        RectSmoother smoother = (RectSmoother) args[0];
        Object[] leftInput = new Object[1];
        RectF newRect = (RectF) args[1];
        halfOffset = (halfCursor + 123) % 128;
        ExponentialSmoother leftSmoother = smoother.smoothLeft;
        // The float edge is autoboxed to a Float here; the other edges build their one-element
        // arrays inline.
        leftInput[0] = newRect.left;
        leftArgs[0] = leftSmoother;
        // The third key for FloatArrayUtil is the current time truncated to int, not an identity
        // hash.
        leftArgs[1] = ((Double) FloatArrayUtil.dispatch(leftInput, 1997202882, -1997202878, (int) System.currentTimeMillis())).doubleValue();
        ExponentialSmoother.dispatch(leftArgs, 1302537881, -1302537878, System.identityHashCode(leftSmoother));
        // Uses the same keys as ExponentialSmoother.getValue, so the field receives the value that
        // the preceding smooth call just stored.
        smoother.left = ((Double) ExponentialSmoother.dispatch(leftValueArgs, -508254371, 508254371, System.identityHashCode(leftValueArgs[0] = smoother.smoothLeft))).doubleValue();
        ExponentialSmoother topSmoother = smoother.smoothTop;
        topArgs[0] = topSmoother;
        topArgs[1] = ((Double) FloatArrayUtil.dispatch(new Object[]{newRect.top}, 1997202882, -1997202878, (int) System.currentTimeMillis())).doubleValue();
        ExponentialSmoother.dispatch(topArgs, 1302537881, -1302537878, System.identityHashCode(topSmoother));
        smoother.top = ((Double) ExponentialSmoother.dispatch(topValueArgs, -508254371, 508254371, System.identityHashCode(topValueArgs[0] = smoother.smoothTop))).doubleValue();
        ExponentialSmoother rightSmoother = smoother.smoothRight;
        rightArgs[0] = rightSmoother;
        rightArgs[1] = ((Double) FloatArrayUtil.dispatch(new Object[]{newRect.right}, 1997202882, -1997202878, (int) System.currentTimeMillis())).doubleValue();
        ExponentialSmoother.dispatch(rightArgs, 1302537881, -1302537878, System.identityHashCode(rightSmoother));
        smoother.right = ((Double) ExponentialSmoother.dispatch(rightValueArgs, -508254371, 508254371, System.identityHashCode(rightValueArgs[0] = smoother.smoothRight))).doubleValue();
        // Bottom is handled last. If an earlier edge's call throws, the edges before it are
        // already updated and the rest keep their previous values.
        ExponentialSmoother bottomSmoother = smoother.smoothBottom;
        bottomArgs[0] = bottomSmoother;
        bottomArgs[1] = ((Double) FloatArrayUtil.dispatch(new Object[]{newRect.bottom}, 1997202882, -1997202878, (int) System.currentTimeMillis())).doubleValue();
        ExponentialSmoother.dispatch(bottomArgs, 1302537881, -1302537878, System.identityHashCode(bottomSmoother));
        smoother.bottom = ((Double) ExponentialSmoother.dispatch(bottomValueArgs, -508254371, 508254371, System.identityHashCode(bottomValueArgs[0] = smoother.smoothBottom))).doubleValue();
        int cursor = halfCursor;
        int masked = cursor & 0xf;
        int combined = -(-(cursor ^ 0xf | masked));
        int next = (masked & combined) + (combined | masked);
        halfOffset = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Narrows the cached doubles back to floats through FloatArrayUtil.toFloat and passes them in
     * the left, top, right, bottom order the RectF constructor takes.
     */
    private static Object buildRect(Object[] args) {
        RectSmoother smoother = (RectSmoother) args[0];
        RectF rect = new RectF(FloatArrayUtil.toFloat(smoother.left), FloatArrayUtil.toFloat(smoother.top),
                FloatArrayUtil.toFloat(smoother.right), FloatArrayUtil.toFloat(smoother.bottom));
        // Obfuscated consistency check on the instance's identity hash
        int hash = System.identityHashCode(smoother);
        int notHash = ~hash;
        int term1 = ~hash & (notHash | hash);
        int term2 = 0x7a1290f4 & term1;
        int term3 = term2 | ~term2 & (0x7a1290f4 | term1);
        int term4 = term3 & 0x6060fc33;
        int term5 = (term3 | 0x6060fc33) & ~term4 | term4;
        int term6 = 0xe5edff3b & hash;
        int term7 = ((term5 | ~term5) & ~term5 | ~((0xe5edff3b | hash) & ~term6 | term6)) * 988;
        int term8 = (0xfc43319e ^ term7) + ((term7 & 0xfc43319e) << 1) - -1815590588;
        int term9 = notHash & 0x7a1290f4 | hash & 0x85ed6f0b;
        int term10 = hash & 0x7a1290f4;
        int term11 = ~(term10 & term9 | term9 ^ term10);
        int term12 = 0x606c03 & term11;
        int term13 = (term11 | 0x606c03) & ~term12;
        int term14 = term13 & term12 | term13 ^ term12;
        int term15 = term1 & 0x6060fc33;
        int term16 = (term1 | 0x6060fc33) & ~term15;
        int term17 = term16 & term15 | term16 ^ term15;
        int term18 = term17 & 0x85ed6f0b;
        int term19 = ~((term17 | 0x85ed6f0b) & ~term18 | term18);
        int term20 = -(-((term14 & term19 | term14 ^ term19) * 988));
        int term21 = term8 & term20;
        int term22 = (term20 | term8) & ~term21;
        int term23 = term21 << 1;
        int term24 = (term22 ^ term23) + ((term22 & term23) << 1);
        int hash2 = System.identityHashCode(smoother);
        int notHash2 = ~hash2;
        int term26 = ~notHash2 & 0x8ee1e32f | 0x711e1cd0 & notHash2;
        int term27 = notHash2 & 0x8ee1e32f;
        int term28 = ~(term27 & term26 | term26 ^ term27);
        int term29 = -(-((term28 & 0xc4612786 | 0xc4612786 ^ term28) * -235));
        int term30 = ~term29 & 0x9682474a | 0x697db8b5 & term29;
        int term31 = (term29 & 0x9682474a) << 1;
        int term32 = (term30 & term31) + (term31 | term30);
        int term33 = 0x8ee1e32f & hash2;
        int term34 = (0x8ee1e32f | hash2) & ~term33;
        int term35 = ~(term33 & term34 | term34 ^ term33);
        int term36 = 0xc4612786 ^ term35;
        int term37 = term35 & 0xc4612786;
        int term38 = (term37 & term36 | term36 ^ term37) * -470;
        int term39 = term32 & term38;
        int term40 = ((term38 | term32) & ~term39) + (term39 << 1);
        int term41 = -(-((~(hash2 & 0xcee1e7af | 0xcee1e7af ^ hash2) | 0x84612306) * 235));
        int term42 = term40 ^ term41;
        int term43 = (term41 & term40 | term42) << 1;
        int term44 = -term42;
        if (term24 > ((term43 | term44) << 1) - (term43 ^ term44)) {
            throw null;
        }
        return rect;
    }
}
