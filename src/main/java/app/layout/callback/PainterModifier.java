/*
 * Sizes and draws a Painter for a layout node, with sizes packed into longs as two float bit
 * patterns: width in the high 32 bits, height in the low 32. measure picks constraints for the
 * wrapped measurable from the painter's intrinsic size, sizeToIntrinsics and contentScale, then
 * lays out at the measured size. draw fits the intrinsic size into the draw area with
 * contentScale, places it with alignment, and draws the painter shifted by that offset. All
 * settings are public mutable fields, read afresh on each call.
 */
package app.layout.callback;

import app.helpers.ViewModelFactoryProvider;

import app.graphics.Placeholder;

import app.draw.ActiveAuthenticationChallenge2;

import app.canvas.CanvasDrawScope;

import app.geometry.SizeKey;

import app.constraints.DimensionConstraints;
import app.constraints.SizeConstraints;

import app.measure.DimensionHelper;
import app.measure.ScaleFactor;
import app.measure.DocumentSelectionAction;
import app.measure.RetryState;

import app.node.BestFrameEvaluator;
import app.node.ReadSessionContinuation;
import app.node.MeasureScope;
import app.node.DrawModifier;
import app.node.NfcViewState;

import app.ui.ImageType2;
import app.ui.NodeLink;

import painter.Painter;

public final class PainterModifier extends NodeLink implements NfcViewState, DrawModifier {
    public Painter painter;
    public boolean sizeToIntrinsics;

    @Override
    public final boolean shouldAutoInvalidate() {
        return false;
    }

    @Override
    public final void draw(BestFrameEvaluator bestFrameEvaluator) {
        // Any half of the intrinsic size that is not finite, or the whole sentinel size, is
        // replaced by the matching half of the draw area. For an intrinsic size of 100 by infinite
        // height in a 300x200 area, srcSize becomes 100x200.
        long intrinsicSize = this.painter.getIntrinsicSize();
        boolean finiteHigh = hasFiniteHeight(intrinsicSize);
        CanvasDrawScope drawScope = bestFrameEvaluator.drawScope;
        float srcWidth;
        float srcHeight;
        if (finiteHigh) {
            srcWidth = Float.intBitsToFloat((int) (intrinsicSize >> 32));
        } else {
            srcWidth = Float.intBitsToFloat((int) (drawScope.size() >> 32));
        }
        if (hasFiniteWidth(intrinsicSize)) {
            srcHeight = Float.intBitsToFloat((int) (intrinsicSize & 4294967295L));
        } else {
            srcHeight = Float.intBitsToFloat((int) (drawScope.size() & 4294967295L));
        }
        long srcSize = (((long) Float.floatToRawIntBits(srcWidth)) << 32) | (((long) Float.floatToRawIntBits(srcHeight)) & 4294967295L);
        long scaledSize;
        // An empty draw area leaves nothing to scale into.
        if (Float.intBitsToFloat((int) (drawScope.size() >> 32)) == 0.0f || Float.intBitsToFloat((int) (drawScope.size() & 4294967295L)) == 0.0f) {
            scaledSize = 0L;
        } else {
            scaledSize = ViewModelFactoryProvider.scale(srcSize, this.contentScale.computeScaleFactor(srcSize, drawScope.size()));
        }
        // Both the scaled size and the area are rounded to whole pixels before alignment, so
        // 100.4x50.6 becomes 100x51. The offset comes back packed as two ints, x high and y low,
        // not as float bits.
        long offset = this.alignment.computeSize(
                (((long) Math.round(Float.intBitsToFloat((int) (scaledSize >> 32)))) << 32)
                        | (((long) Math.round(Float.intBitsToFloat((int) (scaledSize & 4294967295L)))) & 4294967295L),
                (((long) Math.round(Float.intBitsToFloat((int) (drawScope.size() >> 32)))) << 32)
                        | (((long) Math.round(Float.intBitsToFloat((int) (drawScope.size() & 4294967295L)))) & 4294967295L),
                bestFrameEvaluator.getLayoutDirection());
        float offsetX = (float) ((int) (offset >> 32));
        float offsetY = (float) ((int) (offset & 4294967295L));
        ((Placeholder) drawScope.context.canvas).translate(offsetX, offsetY);
        // The finally block undoes the translation even if the painter throws, so later drawing on
        // the same canvas is not shifted.
        try {
            this.painter.draw(bestFrameEvaluator, scaledSize, this.alpha, this.colorFilter);
        } finally {
            ((Placeholder) drawScope.context.canvas).translate(-offsetX, -offsetY);
        }
        bestFrameEvaluator.flush();
    }

    public float alpha;
    public ActiveAuthenticationChallenge2 colorFilter;
    public ImageType2 alignment;
    public ScaleFactor contentScale;

    @Override
    public final ReadSessionContinuation measure(MeasureScope measureScope, DocumentSelectionAction documentSelectionAction, long constraints) {
        boolean hasBoundedSize;
        boolean hasFixedSize;
        if (SizeConstraints.hasBoundedWidth(constraints) && SizeConstraints.hasBoundedHeight(constraints)) {
            hasBoundedSize = true;
        } else {
            hasBoundedSize = false;
        }
        if (SizeConstraints.hasFixedWidth(constraints) && SizeConstraints.hasFixedHeight(constraints)) {
            hasFixedSize = true;
        } else {
            hasFixedSize = false;
        }
        // A size fixed on both axes leaves the child no choice, so it always skips the intrinsic
        // branch. Otherwise that branch runs when sizing to a known intrinsic size or when either
        // axis is unbounded.
        long newConstraints;
        // 9205357640488583168L is the sentinel the painter reports when it has no intrinsic size.
        if (((this.sizeToIntrinsics && this.painter.getIntrinsicSize() != 9205357640488583168L) || !hasBoundedSize) && !hasFixedSize) {
            long intrinsicSize = this.painter.getIntrinsicSize();
            // Unknown halves fall back to the minimum constraint, and both sides are then clamped
            // into the constraints; 120.6 rounds to 121 before clamping.
            int intrinsicWidth = hasFiniteHeight(intrinsicSize) ? Math.round(Float.intBitsToFloat((int) (intrinsicSize >> 32))) : SizeConstraints.minWidth(constraints);
            int intrinsicHeight = hasFiniteWidth(intrinsicSize) ? Math.round(Float.intBitsToFloat((int) (intrinsicSize & 4294967295L))) : SizeConstraints.minHeight(constraints);
            int constrainedWidth = DimensionConstraints.constrainWidth(intrinsicWidth, constraints);
            int constrainedHeight = DimensionConstraints.constrainHeight(intrinsicHeight, constraints);
            long size = (((long) Float.floatToRawIntBits(constrainedWidth)) << 32) | (((long) Float.floatToRawIntBits(constrainedHeight)) & 4294967295L);
            // When sizing to intrinsics, the intrinsic size, with unknown halves taken from the
            // clamped size, is scaled by contentScale to fit that clamped size. A zero side
            // collapses the whole size to 0.
            if (this.sizeToIntrinsics && this.painter.getIntrinsicSize() != 9205357640488583168L) {
                float srcWidth = !hasFiniteHeight(this.painter.getIntrinsicSize()) ? Float.intBitsToFloat((int) (size >> 32))
                        : Float.intBitsToFloat((int) (this.painter.getIntrinsicSize() >> 32));
                float srcHeight = !hasFiniteWidth(this.painter.getIntrinsicSize()) ? Float.intBitsToFloat((int) (size & 4294967295L))
                        : Float.intBitsToFloat((int) (this.painter.getIntrinsicSize() & 4294967295L));
                long widthBits = Float.floatToRawIntBits(srcWidth);
                long srcSize = (Float.floatToRawIntBits(srcHeight) & 4294967295L) | (widthBits << 32);
                if (Float.intBitsToFloat((int) (size >> 32)) == 0.0f || Float.intBitsToFloat((int) (size & 4294967295L)) == 0.0f) {
                    size = 0L;
                } else {
                    size = ViewModelFactoryProvider.scale(srcSize, this.contentScale.computeScaleFactor(srcSize, size));
                }
            }
            // Scaling can leave the allowed range, so the result is rounded and clamped again
            // before it becomes the child's constraints.
            newConstraints = SizeConstraints.copy(DimensionConstraints.constrainWidth(Math.round(Float.intBitsToFloat((int) (size >> 32))), constraints), 0,
                    DimensionConstraints.constrainHeight(Math.round(Float.intBitsToFloat((int) (size & 4294967295L))), constraints), 0, 10, constraints);
        } else {
            // Outside the intrinsic path, the child gets the maximum width and height from the
            // incoming constraints.
            newConstraints = SizeConstraints.copy(SizeConstraints.maxWidth(constraints), 0, SizeConstraints.maxHeight(constraints), 0, 10, constraints);
        }
        // The node reports the child's measured width and height as its own.
        DimensionHelper placeable = documentSelectionAction.measure(newConstraints);
        return RetryState.layout(measureScope, placeable.width, placeable.height, new PlaceAction(placeable, 0));
    }

    @Override
    public final String toString() {
        return "PainterModifier(painter=" + this.painter + ", sizeToIntrinsics=" + this.sizeToIntrinsics + ", alignment=" + this.alignment + ", alpha=" + this.alpha + ", colorFilter=" + this.colorFilter + ')';
    }

    // Checks that the low 32-bit half of a packed size is finite.
    public static boolean hasFiniteWidth(long size) {
        // The sentinel check comes first, so the sentinel never counts as finite. A NaN half also
        // fails, because Math.abs(NaN) < infinity is false.
        if (!SizeKey.sameAs(size, 9205357640488583168L) && Math.abs(Float.intBitsToFloat((int) (size & 4294967295L))) < Float.POSITIVE_INFINITY) {
            return true;
        }
        return false;
    }

    // Checks that the high 32-bit half of a packed size is finite.
    public static boolean hasFiniteHeight(long size) {
        if (!SizeKey.sameAs(size, 9205357640488583168L) && Math.abs(Float.intBitsToFloat((int) (size >> 32))) < Float.POSITIVE_INFINITY) {
            return true;
        }
        return false;
    }
}
