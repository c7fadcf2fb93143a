/*
 * Builds and updates a Camera2 preview capture request for a set of output surfaces. The
 * constructor starts from the preview template and adds every surface as a target. It turns on
 * continuous-picture autofocus and takes the AE frame-rate range from the session. When the
 * scorer's result exceeds 1, it crops the sensor region, then makes the same dispatch calls as
 * setAeAwbLock(false) and setAeRegions. The public methods and both private helpers send their
 * work through the static dispatch method, so one request builder and two static counters are the
 * only state the operations share.
 */
package com.jallelor.sdk.core.camera2;

import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Range;
import android.view.Surface;

import java.util.List;

class CaptureRequestController {
    /**
     * Holds the request settings across calls, so each build reflects every target and key set
     * before it.
     */
    private final CaptureRequest.Builder requestBuilder;

    public CaptureRequestController(CameraDevice cameraDevice, Session session, List<Surface> surfaces, FrameQualityScorer frameQualityScorer, RectF coarseFocusArea) throws CameraAccessException {
        requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        for (Surface surface : surfaces) {
            requestBuilder.addTarget(surface);
        }
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        // The raw Range cast accepts whatever range object the session dispatch returns.
        requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, (Range) Session.dispatch(new Object[]{session}, 332052173, -332052172, System.identityHashCode(session)));

        // The scorer's result is treated as the zoom factor; only values above 1 change the crop,
        // so 1 or less keeps the template's default field of view.
        double zoomFactor = frameQualityScorer.computeQuality(
                CameraSdk.CAMERA2, (Float) Session.dispatch(new Object[]{session}, -1352897716, 1352897718, System.identityHashCode(session)));
        if (zoomFactor > 1) {
            // The crop is derived from the session's rectangle and the zoom factor together, so a
            // larger factor feeds a larger zoom into the calculation.
            Rect cropRegion = (Rect) CropRegionCalculator.dispatch(new Object[]{
                            (Rect) Session.dispatch(new Object[]{session}, 1404947113, -1404947109, System.identityHashCode(session)),
                            zoomFactor},
                    665406450, -665406446, (int) System.currentTimeMillis());
            requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
        }
        // Same arguments as setAeAwbLock(false), so a new request starts with AE and AWB unlocked.
        dispatch(new Object[]{this, false}, 1770325818, -1770325818, System.identityHashCode(this));
        // The same session rectangle used for the crop is the reference that the normalized focus
        // area is scaled against.
        Rect originalRect = (Rect) Session.dispatch(new Object[]{session}, 1404947113, -1404947109, System.identityHashCode(session));
        MeteringRectangle newRectangle = toMeteringRectangle(coarseFocusArea, originalRect);
        // Same arguments as setAeRegions, so the scaled focus area becomes the AE metering region.
        dispatch(new Object[]{this, newRectangle}, -603094880, 603094881, System.identityHashCode(this));
    }

    private void setAeRegions(MeteringRectangle newRectangle) {
        dispatch(new Object[]{this, newRectangle}, -603094880, 603094881, System.identityHashCode(this));
    }

    /**
     * Expects the area in fractions of the reference rectangle's size; the reference's own origin
     * is not added to the result.
     */
    private static MeteringRectangle toMeteringRectangle(RectF coarseFocusArea, Rect rect) {
        return (MeteringRectangle) dispatch(new Object[]{coarseFocusArea, rect}, -1021156513, 1021156515, (int)System.currentTimeMillis());
    }

    /**
     * Static counters shared by every instance, advanced inside each dispatch branch and reduced
     * modulo 128.
     */
    private static int dispatchIndex = 1;
    private static int dispatchTemp;

    // Runs the operation selected by the three selector values on the given arguments.
    public static Object dispatch(Object[] args, int first, int second, int key) {
        int notSecond = ~second;
        int notKey = ~key;
        // Mixes first, second and key through bitwise terms into a branch number; any result other
        // than 1 to 4 falls through to the default branch.
        int index = (~(first | notKey) | ~(notSecond | notKey)) * 865 + (~(key | first) * 865 + ((~(~first | notKey) | notSecond) * -865 + (second * -864 + first * 866)));
        switch (index) {
            case 1: {
                CaptureRequestController thiz = (CaptureRequestController) args[0];
                MeteringRectangle newRectangle = (MeteringRectangle) args[1];
                int state = dispatchTemp;
                int xored = state ^ 0x63;
                int next = ((state & 0x63 | xored) << 1) - ~-xored - 1;
                dispatchIndex = next % 128;

                if (next % 2 == 0) {
                    MeteringRectangle[] rectangles = new MeteringRectangle[0];
                    rectangles[1] = newRectangle;
                    thiz.requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, rectangles);
                } else {
                    // A single-element array replaces any AE regions set earlier, so only one
                    // metering area is active.
                    thiz.requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{newRectangle});
                }
                return null;
            }
            case 2: {
                RectF area = (RectF) args[0];
                Rect rect = (Rect) args[1];
                // Scales fractions by the rectangle's size, for example area 0.25,0.25 to
                // 0.75,0.75 on 4000 by 3000 gives x 1000, y 750, width 2000, height 1500. Negative
                // offsets clamp to 0 and sizes are capped at the rectangle's size. The weight 1000
                // is the maximum MeteringRectangle allows.
                MeteringRectangle rectangle = new MeteringRectangle(Math.max(0, (int) (area.left * rect.width())),
                        Math.max(0, (int) (area.top * rect.height())),
                        Math.min(rect.width(), (int) (area.width() * rect.width())),
                        Math.min(rect.height(), (int) (area.height() * rect.height())), 1000);
                int state = dispatchTemp;
                int doubledOr = (state ^ 0x1b | state & 0x1b) << 1;
                int negatedXor = -(~state & 0x1b | state & ~0x1b);
                dispatchIndex = ((doubledOr ^ negatedXor) + ((negatedXor & doubledOr) << 1)) % 128;
                return rectangle;
            }
            case 3: {
                CaptureRequestController thiz = (CaptureRequestController) args[0];
                int state = dispatchIndex;
                int xored = state ^ 0x1d;
                int doubled = (state & 0x1d | xored) << 1;
                int negated = -xored;
                dispatchTemp = ((doubled & negated) + (doubled | negated)) % 128;
                // Builds an immutable request from the current settings; later changes to the
                // builder do not alter a request already returned.
                CaptureRequest captureRequest = thiz.requestBuilder.build();
                int nextState = dispatchTemp;
                int ored = nextState | 0x3f;
                int shifted = ored << 1;
                int negatedMask = -(~(nextState & 0x3f) & ored);
                int sum = (shifted ^ negatedMask) + ((negatedMask & shifted) << 1);
                dispatchIndex = sum % 128;

                if (sum % 2 == 0) {
                    throw null;
                }
                return captureRequest;
            }
            case 4: {
                CaptureRequestController thiz = (CaptureRequestController) args[0];
                Surface surface = (Surface) args[1];
                int state = dispatchIndex;
                int advanced = state + 53;
                dispatchTemp = advanced % 128;

                if (advanced % 2 != 0) {
                    throw null;
                }
                // A null surface skips removal, so only the counters change.
                if (surface != null) {
                    int step = (state ^ 1) + ((state & 1) << 1);
                    dispatchTemp = step % 128;

                    if (step % 2 != 0) {
                        thiz.requestBuilder.removeTarget(surface);
                        throw null;
                    }
                    thiz.requestBuilder.removeTarget(surface);
                }
                int after = dispatchTemp + 55;
                dispatchIndex = after % 128;

                if (after % 2 == 0) {
                    throw null;
                }
                return null;
            }
            default: {
                // Sets the auto-exposure lock and the auto-white-balance lock to the same flag, so
                // one call locks or unlocks both.
                CaptureRequestController thiz = (CaptureRequestController) args[0];
                boolean locked = (Boolean) args[1];
                int state = dispatchIndex;
                int xored = state & ~0x3b | ~state & 0x3b;
                int carry = -(-((state & 0x3b) << 1));
                int sum = ((xored | carry) << 1) - (carry ^ xored);
                dispatchTemp = sum % 128;

                if (sum % 2 != 0) {
                    thiz.requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, locked);
                    thiz.requestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, locked);
                    throw null;
                }
                thiz.requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, locked);
                thiz.requestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, locked);
                int nextState = dispatchTemp;
                int masked = nextState & 0x75;
                dispatchIndex = (((nextState | 0x75) & ~masked) - (~(masked << 1)) - 1) % 128;
                return null;
            }
        }
    }


    /**
     * Stops the given surface from receiving frames from requests built after this call.
     */
    public final void removeTarget(Surface surface) {
        dispatch(new Object[]{this, surface}, -1653595988, 1653595992, System.identityHashCode(this));
    }

    /**
     * Returns a snapshot of the current settings, to be submitted to the capture session.
     */
    public final CaptureRequest build() {
        return (CaptureRequest) dispatch(new Object[]{this}, -398050750, 398050753, System.identityHashCode(this));
    }

    /**
     * Passing true freezes the current exposure and white balance across later requests, and false
     * lets both adapt again.
     */
    public final void setAeAwbLock(boolean locked) {
        dispatch(new Object[]{this, locked}, 1770325818, -1770325818, System.identityHashCode(this));
    }
}
