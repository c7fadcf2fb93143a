/*
 * Rotates, mirrors and crops Android bitmaps. Each public method packs its arguments into an
 * Object array and passes it to dispatch with two constants whose sum picks the worker: doRotate,
 * doCrop, or rotateFlipped. rotateFlipped re-enters dispatch to reach doRotate with mirroring
 * forced on. All calls share the static guard counters, which are rewritten modulo 128 along the
 * way.
 */
package com.jallelor.sdk.core.animation3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import com.jallelor.sdk.core.camera2.ScreenOrientation2;

public final class BitmapOps {
    // Opaque counters that steer the guard branches below.
    private static int guardState = 1;
    private static int guardIndex;

    public static Bitmap rotateBitmap(Bitmap source, ScreenOrientation2 orientation) {
        // The two constants sum to 0, so dispatch routes this call to rotateFlipped, and the
        // bitmap comes back both rotated and mirrored.
        return (Bitmap) dispatch(new Object[]{source, orientation}, 1948439215, -1948439215, (int) System.currentTimeMillis());
    }

    public static Bitmap rotateBitmapMirrored(Bitmap source, ScreenOrientation2 orientation, Boolean mirror) {
        // The constants sum to 1, reaching doRotate with the caller's mirror flag as given.
        return (Bitmap) dispatch(new Object[]{source, orientation, mirror}, 284972796, -284972795, (int) System.currentTimeMillis());
    }

    public static Bitmap cropBitmap(Bitmap source, int x, int y, int width, int height) {
        // The constants sum to 2, reaching doCrop. The last argument, here x, plays no part in
        // choosing the worker.
        return (Bitmap) dispatch(new Object[]{source, x, y, width, height}, -1348647090, 1348647092, x);
    }

    private static Object doRotate(Object[] args) {
        Bitmap source        = (Bitmap) args[0];
        ScreenOrientation2   orientation = (ScreenOrientation2) args[1];
        Boolean mirror       = (Boolean) args[2];
        int step = guardState + 67;
        int idx = step % 128;
        guardIndex = idx;
        if (step % 2 != 0) {
            int degrees = orientation.degrees;
            int trap = 61 / 0;
        }

        // A zero rotation without mirroring returns the same source instance without copying it.
        if (orientation.degrees == 0 && !Boolean.TRUE.equals(mirror)) {
            guardState = (idx + 91) % 128;
            int next = guardState + 63;
            guardIndex = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return source;
        }

        // Rotation is applied first and the horizontal flip second, so the flip mirrors the
        // already rotated image left to right.
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation.degrees);
        float centerX = source.getWidth() / 2.0F;
        float centerY = source.getHeight() / 2.0F;
        if (mirror) {
            guardIndex = (guardState + 51) % 128;
            matrix.postScale(-1.0F, 1.0F, centerX, centerY);
            guardIndex = (guardState + 45) % 128;
        }
        // Given a matrix, createBitmap sizes the output to the transformed bounds, so a 640x480
        // source at 90 degrees gives 480x640. The final true enables filtering when resampling.
        Bitmap result = Bitmap.createBitmap(
                source,
                0,
                0,
                source.getWidth(),
                source.getHeight(),
                matrix,
                true
        );
        guardIndex = (guardState + 33) % 128;
        return result;
    }

    private static Object doCrop(Object[] args) {
        Bitmap source     = (Bitmap) args[0];
        int    x          = ((Number) args[1]).intValue();
        int    y          = ((Number) args[2]).intValue();
        int    targetW    = ((Number) args[3]).intValue();
        int    targetH    = ((Number) args[4]).intValue();
        int step = guardIndex + 11;
        guardState = step % 128;

        // The output size is capped at the source size but is not reduced by x or y. A 100x80
        // source cropped at (10,10) to 200x50 gives 100x50, and its rightmost 10 columns lie past
        // the source edge and stay transparent.
        int resultW  = Math.min(targetW, source.getWidth());
        int resultH  = Math.min(targetH, source.getHeight());
        Bitmap result = Bitmap.createBitmap(resultW, resultH, Bitmap.Config.ARGB_8888);
        if (step % 2 == 0) {
            int trap = 19 / 0;
        }
        if (result == null) {
            guardState = (guardIndex + 67) % 128;
            int next = guardState + 63;
            guardIndex = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return null;
        }

        Canvas canvas = new Canvas(result);
        // Drawing at (-x,-y) lines up source pixel (x,y) with the new bitmap's origin, and
        // anything that falls outside the result is clipped.
        canvas.drawBitmap(source, -x, -y, new Paint());

        int last = guardIndex + 93;
        guardState = last % 128;
        if (last % 2 == 0) {
            int trap = 30 / 0;
        }
        return result;
    }

    private static Object rotateFlipped(Object[] args) {
        Object[] rotationParams = new Object[3];
        rotationParams[0] = (Bitmap) args[0];
        rotationParams[1] = (ScreenOrientation2) args[1];
        guardState = (guardIndex + 97) % 128;
        // Mirroring is set to true whatever the caller intended, so only the bitmap and
        // orientation are taken from args.
        rotationParams[2] = true;

        // The constants sum to 1, so this nested dispatch reaches doRotate.
        Bitmap rotated = (Bitmap) dispatch(rotationParams, 284972796, -284972795, (int) System.currentTimeMillis());

        int step = guardIndex + 31;
        guardState = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return rotated;
    }

    // The selector evaluates to funcId + decodeHash: 1 rotates, 2 crops, anything else rotates mirrored.
    public static Object dispatch(Object[] args, int funcId, int decodeHash, int saltedGate) {
        int invertedGate = ~saltedGate;
        int selector = (~(funcId | invertedGate) | decodeHash) * 216
                + ((~decodeHash | funcId | invertedGate) * -216
                + (~(funcId | saltedGate) * 216 + (decodeHash * -215 + funcId * 217)));

        if (selector != 1) {
            if (selector != 2) {
                return rotateFlipped(args);
            }
            return doCrop(args);
        }
        return doRotate(args);
    }
}
