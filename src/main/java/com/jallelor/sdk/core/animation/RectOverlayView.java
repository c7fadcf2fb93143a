/*
 * Draws up to four coloured rectangle outlines on a custom View, each but the magenta one with a
 * dot at its exact centre. Constructors and public methods pack their arguments into an Object
 * array and call dispatch, which routes by selector to a private static handler: constructors
 * build the four paints, setters store a Rect, and redraw invalidates. The framework's draw then
 * calls onDraw, which paints every non-null rect with its matching paint. Two static counters,
 * shared by all instances, are rewritten by each handler and by both draw methods.
 */
package com.jallelor.sdk.core.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class RectOverlayView extends View {
    // Guard counters updated by the arithmetic below; the throwing branches fire only on an unexpected parity.
    private static int flagCounter;
    private static int flagSlot;
    /**
     * Each Rect stays null until its setter runs, and onDraw skips a null rect, so passing null
     * hides that colour.
     */
    private Rect blueRect;
    /**
     * Each paint is built on the constructor path and reused by every later draw of this view.
     */
    private Paint bluePaint;
    private Rect greenRect;
    private Paint greenPaint;
    private Rect magentaRect;
    private Paint magentaPaint;
    private Rect redRect;
    private Paint redPaint;

    static {
        flagSlot = 0;
        flagCounter = 1;
    }

    /**
     * Every constructor hands itself to dispatch with selector 3, which creates and colours the
     * four paints before any draw can run.
     */
    public RectOverlayView(Context context) {
        super(context);
        Object[] param1 = new Object[] { this };
        dispatch(param1, 2042990340, -2042990337, System.identityHashCode(this));
    }

    public RectOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Object[] param1 = new Object[] { this };
        dispatch(param1, 2042990340, -2042990337, System.identityHashCode(this));
    }

    public RectOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Object[] param1 = new Object[] { this };
        dispatch(param1, 2042990340, -2042990337, System.identityHashCode(this));
    }

    /**
     * Repeats the constructors' paint set-up; calling it again replaces all four paints with fresh
     * ones.
     */
    private void initPaints() {
        Object[] param1 = new Object[] { this };
        dispatch(param1, 2042990340, -2042990337, System.identityHashCode(this));
    }

    /**
     * Selector 5 only marks the view dirty; the new rects appear when the framework next calls
     * draw and onDraw.
     */
    public final void redraw() {
        Object[] param1 = new Object[] { this };
        dispatch(param1, 1116114922, -1116114917, System.identityHashCode(this));
    }

    /**
     * Setters store the rect without redrawing, so callers can change one or more rects and then
     * call redraw once. The view keeps the caller's Rect object itself, so later edits to it show
     * on the next draw.
     */
    public final void setBlueRect(Rect rect) {
        Object[] param1 = new Object[] { this, rect };
        dispatch(param1, 1663112495, -1663112493, System.identityHashCode(this));
    }

    public final void setGreenRect(Rect rect) {
        Object[] param1 = new Object[] { this, rect };
        dispatch(param1, -222835180, 222835184, System.identityHashCode(this));
    }

    public final void setRedRect(Rect rect) {
        Object[] param1 = new Object[] { this, rect };
        dispatch(param1, 1895033518, -1895033517, System.identityHashCode(this));
    }

    public final void setMagentaRect(Rect rect) {
        Object[] param1 = new Object[] { this, rect };
        dispatch(param1, 54532267, -54532267, System.identityHashCode(this));
    }

    @Override
    public void draw(Canvas canvas) {
        // Both branches pass the canvas to View.draw, which in turn calls onDraw. The counter
        // arithmetic around it reduces to adding 125 and then 117, each mod 128.
        int slot = flagSlot;
        int both = slot & 0x7d;
        int next = both - ~(slot ^ 0x7d | both) - 1;
        flagCounter = next % 128;
        if (next % 2 == 0) {
            super.draw(canvas);
            int unused = 12 / 0;
        } else {
            super.draw(canvas);
        }
        int counter = flagCounter;
        flagSlot = (((counter ^ 0x75 | counter & 0x75) << 1) - (~counter & 0x75 | counter & ~0x75)) % 128;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int slot = flagSlot;
        int next = (slot ^ 0x38) + ((slot & 0x38) << 1) - 1;
        int counter = next % 128;
        flagCounter = counter;
        if (next % 2 == 0) {
            throw null;
        }

        // Rects are drawn in the order green, red, blue, magenta, so where they overlap the later
        // colour covers the earlier.
        Rect green = this.greenRect;
        if (green != null) {
            flagSlot = (((counter | 0x4b) << 1) - (counter ^ 0x4b)) % 128;
            canvas.drawRect(green, this.greenPaint);
            // An 8-unit stroke centred on a radius of 4 spans radius 0 to 8, so the centre mark
            // shows as a solid disc about 16 units across.
            canvas.drawCircle(this.greenRect.exactCenterX(), this.greenRect.exactCenterY(), 4.0F, this.greenPaint);
            int greenCounter = flagCounter;
            int greenBoth = greenCounter & 0x1b;
            int greenEither = -(-(greenCounter | 0x1b));
            flagSlot = ((greenBoth ^ greenEither) + ((greenEither & greenBoth) << 1)) % 128;
        }

        Rect red = this.redRect;
        if (red != null) {
            int redSlot = flagSlot;
            int redBoth = redSlot & 0x27;
            int redEither = redSlot ^ 0x27 | redBoth;
            flagCounter = (((redBoth | redEither) << 1) - (redEither ^ redBoth)) % 128;
            canvas.drawRect(red, this.redPaint);
            canvas.drawCircle(this.redRect.exactCenterX(), this.redRect.exactCenterY(), 4.0F, this.redPaint);
            int redCounter = flagCounter;
            flagSlot = ((redCounter & 0x1b) - (~-(-(redCounter | 0x1b))) - 1) % 128;
        }

        Rect blue = this.blueRect;
        if (blue != null) {
            int blueStep = flagSlot + 113;
            flagCounter = blueStep % 128;
            if (blueStep % 2 == 0) {
                canvas.drawRect(blue, this.bluePaint);
                canvas.drawCircle(this.blueRect.exactCenterX(), this.blueRect.exactCenterY(), 4.0F, this.bluePaint);
                throw null;
            }
            canvas.drawRect(blue, this.bluePaint);
            canvas.drawCircle(this.blueRect.exactCenterX(), this.blueRect.exactCenterY(), 4.0F, this.bluePaint);
        }

        // Magenta gets only the rectangle outline, with no centre mark.
        Rect magenta = this.magentaRect;
        if (magenta != null) {
            int magentaStep = flagCounter + 56;
            int magentaNext = ~magentaStep + (magentaStep << 1);
            flagSlot = magentaNext % 128;
            if (magentaNext % 2 != 0) {
                canvas.drawRect(magenta, this.magentaPaint);
                throw null;
            }
            canvas.drawRect(magenta, this.magentaPaint);
            int magentaCounter = flagCounter;
            int magentaXor = magentaCounter ^ 0x2f;
            int magentaCarry = -(-((magentaCounter & 0x2f) << 1));
            flagSlot = ((magentaXor ^ magentaCarry) + ((magentaCarry & magentaXor) << 1)) % 128;
        }

        int finalCounter = flagCounter;
        int finalBoth = finalCounter & 7;
        int finalNext = ((finalCounter ^ 7 | finalBoth) << 1) - ~-((finalCounter | 7) & ~finalBoth) - 1;
        flagSlot = finalNext % 128;
        if (finalNext % 2 != 0) {
            throw null;
        }
    }

    /**
     * Handler for selector 1: argArray holds the view at index 0 and the Rect at index 1. The
     * counter steps reduce to +41 and then +39, each mod 128.
     */
    private static Object storeRedRect(Object[] param0) {
        RectOverlayView view = (RectOverlayView) param0[0];
        Rect rect = (Rect) param0[1];
        int step = (flagCounter + 41) % 128;
        flagSlot = step;
        view.redRect = rect;
        int next = ((step ^ 0x27 | step & 0x27) << 1) - (step & ~0x27 | ~step & 0x27);
        flagCounter = next % 128;
        if (next % 2 == 0) {
            int unused = 96 / 0;
        }
        return null;
    }

    /**
     * Selector 4 uses the same argument layout as the red handler and writes greenRect.
     */
    private static Object storeGreenRect(Object[] param0) {
        RectOverlayView view = (RectOverlayView) param0[0];
        Rect rect = (Rect) param0[1];
        int counter = flagCounter;
        int next = (counter ^ 0x4b) + ((counter & 0x4b) << 1);
        flagSlot = next % 128;
        if (next % 2 != 0) {
            view.greenRect = rect;
            throw null;
        }
        view.greenRect = rect;
        return null;
    }

    /**
     * Selector 2 writes blueRect from the same two-slot argument array.
     */
    private static Object storeBlueRect(Object[] param0) {
        RectOverlayView view = (RectOverlayView) param0[0];
        Rect rect = (Rect) param0[1];
        int counter = flagCounter;
        int either = counter | 0x61;
        int doubled = either << 1;
        int negated = -(~(counter & 0x61) & either);
        int next = ((doubled | negated) << 1) - (negated ^ doubled);
        flagSlot = next % 128;
        if (next % 2 != 0) {
            view.blueRect = rect;
            throw null;
        }
        view.blueRect = rect;
        return null;
    }

    /**
     * Selector 6 ignores its arguments and returns a new Paint on each call, 8 units wide in
     * STROKE style, so rectangles are drawn as outlines. Its colour stays at the Paint default
     * until the caller sets one.
     */
    private static Object createStrokePaint(Object[] param0) {
        Paint paint = new Paint();
        paint.setStrokeWidth(8.0F);
        paint.setStyle(Paint.Style.STROKE);
        int counter = flagCounter;
        int both = counter & 0x21;
        int either = -(-(counter ^ 0x21 | both));
        int next = ((both | either) << 1) - (either ^ both);
        flagSlot = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return paint;
    }

    /**
     * Selector 5; like View.invalidate itself, this must run on the UI thread.
     */
    private static Object invalidateView(Object[] param0) {
        RectOverlayView view = (RectOverlayView) param0[0];
        int slot = flagSlot;
        int next = (slot & ~3 | ~slot & 3) - ~-(-((slot & 3) << 1)) - 1;
        flagCounter = next % 128;
        if (next % 2 == 0) {
            view.invalidate();
            throw null;
        }
        view.invalidate();
        int after = flagSlot;
        flagCounter = ((after & 0x55) + (after | 0x55)) % 128;
        return null;
    }

    /**
     * Builds one fresh stroke paint through selector 6 (2091503422 + -2091503416).
     */
    private static Paint createPaint() {
        return (Paint) dispatch(new Object[0], 2091503422, -2091503416, (int) System.currentTimeMillis());
    }

    /**
     * Each caller pairs p1 and p2 so they sum to a small selector; for example 1663112495 +
     * -1663112493 = 2 reaches storeBlueRect. A sum with no case, including 0 from setMagentaRect,
     * falls to default.
     */
    public static Object dispatch(Object[] argArray, int p1, int p2, int p3) {
        // The selector reduces to p1 + p2; p3 cancels out.
        switch ((p1 | ~(p2 | ~p3)) * 56 + (~(p1 | p2) * -56 + ((~(p1 | p3) | p2) * 56 + (p2 * -55 + p1 * -55)))) {
            case 1:
                return storeRedRect(argArray);
            case 2:
                return storeBlueRect(argArray);
            // Selector 3, the constructor set-up: each paint comes from its own dispatch call, so
            // the four setColor calls act on four separate Paint objects rather than recolouring
            // one.
            case 3: {
                RectOverlayView view = (RectOverlayView) argArray[0];
                int before = flagCounter;
                flagSlot = ((before & 1) + (before | 1)) % 128;
                view.greenPaint = (Paint) dispatch(new Object[0], 2091503422, -2091503416, (int) System.currentTimeMillis());
                view.greenPaint.setColor(-16711936);
                view.redPaint = (Paint) dispatch(new Object[0], 2091503422, -2091503416, (int) System.currentTimeMillis());
                view.redPaint.setColor(-65536);
                view.magentaPaint = (Paint) dispatch(new Object[0], 2091503422, -2091503416, (int) System.currentTimeMillis());
                view.magentaPaint.setColor(-65281);
                view.bluePaint = (Paint) dispatch(new Object[0], 2091503422, -2091503416, (int) System.currentTimeMillis());
                view.bluePaint.setColor(-16776961);
                int after = flagCounter;
                flagSlot = ((after & ~0x45 | ~after & 0x45) + ((after & 0x45) << 1)) % 128;
                return null;
            }
            case 4:
                return storeGreenRect(argArray);
            case 5:
                return invalidateView(argArray);
            case 6:
                return createStrokePaint(argArray);
            // Reached by setMagentaRect (selector 0); it expects the view at index 0 and the Rect
            // at index 1, and writes magentaRect.
            default: {
                RectOverlayView view = (RectOverlayView) argArray[0];
                Rect rect = (Rect) argArray[1];
                int counter = flagCounter;
                flagSlot = (counter + 81) % 128;
                view.magentaRect = rect;
                int both = counter & 0x33;
                int either = -(-(counter ^ 0x33 | both));
                flagSlot = (((both | either) << 1) - (both ^ either)) % 128;
                return null;
            }
        }
    }
}
