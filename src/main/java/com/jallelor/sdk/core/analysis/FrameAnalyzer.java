/*
 * Turns each camera frame and its face detection into a CaptureHolder that pairs a FaceState with
 * FaceMetrics. It crops the inner face area, builds a histogram from the crop and feeds that, with
 * a baseline value, into a per-instance CameraSession. Every entry point packs its arguments into
 * an Object array and calls dispatch, whose key pair picks one static handler; handlers reach each
 * other the same way. For cameras other than CAMERA1, processFrame scores the frame directly. For
 * CAMERA1 it goes through tick, which uses the active flag, the last change time and pendingStop
 * to fire onFrameStart and onFrameStop on the listener. setActive changes state only on CAMERA1,
 * and resets the session when a run starts.
 */
package com.jallelor.sdk.core.analysis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import app.liveness.ApiClient;

import com.jallelor.sdk.core.camera2.CameraApi;
import com.jallelor.sdk.core.camera2.ExifData;
import com.jallelor.sdk.core.camera2.FrameQualityScorer;
import com.jallelor.sdk.core.checks.CaptureHolder;
import com.jallelor.sdk.core.checks.FaceState;
import com.jallelor.sdk.core.face2.FaceDetection;

/**
 * Face-frame processor that keeps one CameraSession per instance; every public method goes
 * through dispatch, and the key pair passed there decides which static handler runs.
 */
public class FrameAnalyzer implements FrameProcessor {
    /**
     * Static counters shared by every instance; the handlers rewrite them from each other with %
     * 128 arithmetic and branch on their parity, and no caller ever receives their values.
     */
    private static int callCounter = 1;
    private static int callCounterMod = 0;
    /**
     * Session holding the baseline and histogram of the latest face and answering the quality and
     * timing queries; built once in the constructor and never replaced.
     */
    private final CameraSession tracker;
    private final FrameProcessor.FrameListener listener;
    /**
     * Read only by updateFrame, once isValid, isDetected and isStable are all false, to decide
     * whether BitmapUtils judges the face's vertical position.
     */
    private final Boolean flag;
    /**
     * Compared with CameraApi.CAMERA1 to pick the processing path in createResult, to gate
     * changeActive and to set FaceMetrics.enabled in applyStatus.
     */
    private final CameraApi cameraType;
    /**
     * Written only by changeActive; while true, tick scores frames and may stop the run, while
     * false it only watches for a restart.
     */
    private boolean active = false;
    /**
     * Set when tick's hasElapsed check fires during an active run; while set, the next inactive
     * tick fires onFrameStart even with no face in view, then clears it.
     */
    private boolean pendingStop = false;
    /**
     * Wall-clock millis of the last accepted setActive call; tick subtracts it from the current
     * time to get the run's elapsed time.
     */
    private long lastChangeTime = 0L;
    /**
     * Cropped inner face bitmap from the last updateFrame call, or null after a frame with no
     * face; getBitmap returns it as stored.
     */
    private Bitmap frame;

    public FrameAnalyzer(Context context, CameraApi cameraType, Labeler labeler, FrameProcessor.FrameListener listener, FrameQualityScorer scorer, ApiClient apiClient) {
        // Built from the context, labeler and scorer; its state carries across frames until
        // resetTracker clears it.
        this.tracker = new CameraSession(context, labeler, scorer);
        this.cameraType = cameraType;
        this.listener = listener;
        // The client's genuine-presence option: whether the face's vertical position is checked.
        this.flag = apiClient.presenceAssurance.controlYPosition;
    }

    @Override
    public final Bitmap getBitmap() {
        // Key sum 7 routes to getFrame.
        return (Bitmap) dispatch(new Object[]{this}, 571824880, -571824873, System.identityHashCode(this));
    }

    /** Routes a call to its handler; the handler is chosen by the key pair {@code i} and {@code i2}. */
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        int notI2 = ~i2;
        // The switch value reduces bit by bit to i + i2, and i3 drops out: getBitmap passes
        // 571824880 and -571824873, whose sum 7 selects getFrame. The identity hash passed as i3
        // therefore never affects which handler runs.
        switch ((~(i | notI2 | i3) | ~(i2 | ~i)) * 366
                + ((~(notI2 | i3) | i) * -366 + ((i | i2) * -366 + (i2 * 367 + i * 367)))) {
            case 1:
                return tick(objArr);
            case 2:
                return isFrontCamera(objArr);
            case 3:
                return getRatio(objArr);
            case 4:
                return changeActive(objArr);
            // Sum 5: returns the session's tickAndCheck on the elapsed millis in objArr[1];
            // isTimedOut and tick's inactive branch come here.
            case 5: {
                FrameAnalyzer frameAnalyzer = (FrameAnalyzer) objArr[0];
                long elapsed = ((Number) objArr[1]).longValue();
                int counter = callCounter;
                int low = counter & 0x29;
                callCounterMod = ((low) - (~-(-(counter ^ 0x29 | low))) - 1) % 128;
                boolean timedOut = frameAnalyzer.tracker.tickAndCheck(elapsed);
                callCounter = (callCounterMod + 79) % 128;
                return timedOut;
            }
            case 6:
                return applyScale(objArr);
            case 7:
                return getFrame(objArr);
            case 8:
                return updateFrame(objArr);
            // Sum 9: hands the session to CameraSession.dispatch in a one-element array and
            // returns the String it yields; getLabel lands here.
            case 9: {
                Object[] objArr2 = new Object[1];
                FrameAnalyzer frameAnalyzer = (FrameAnalyzer) objArr[0];
                int counter = callCounterMod;
                int shifted = (counter | 0x6d) << 1;
                int negated = -(~counter & 0x6d | counter & ~0x6d);
                callCounter = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
                String str = (String) CameraSession.dispatch(objArr2, 370684984, -370684970, System.identityHashCode(objArr2[0] = frameAnalyzer.tracker));
                int counter2 = callCounterMod;
                callCounter = ((counter2 & ~0x57 | ~counter2 & 0x57) + ((counter2 & 0x57) << 1)) % 128;
                return str;
            }
            case 10:
                return handleError(objArr);
            case 11:
                return createResult(objArr);
            case 12:
                return resetTracker(objArr);
            // Any sum without a case, such as hasElapsed's sum of 0, falls through to
            // checkTimeout.
            default:
                return checkTimeout(objArr);
        }
    }

    /**
     * Key sum 0 reaches checkTimeout, which asks the session's checkReady; tick calls this while
     * active to decide whether to stop.
     */
    private boolean hasElapsed(long tickTime) {
        return ((Boolean) dispatch(new Object[]{this, Long.valueOf(tickTime)}, 1347141118, -1347141118, System.identityHashCode(this))).booleanValue();
    }

    /**
     * Key sum 5 runs the session's tickAndCheck; tick calls this while inactive to decide whether
     * to restart with no face in view.
     */
    private boolean isTimedOut(long startTime) {
        return ((Boolean) dispatch(new Object[]{this, Long.valueOf(startTime)}, -1197723968, 1197723973, System.identityHashCode(this))).booleanValue();
    }

    @Override
    public final void setErrorHandler(ExifData errorHandler) {
        // Sum 10 routes to handleError, which passes the ExifData on to the session's applyExif.
        dispatch(new Object[]{this, errorHandler}, 1662127466, -1662127456, System.identityHashCode(this));
    }

    @Override
    public final void setProgress(float value) {
        // Sum 6 routes to applyScale, which hands the value to the session's setFParameter.
        dispatch(new Object[]{this, Float.valueOf(value)}, -1563772729, 1563772735, System.identityHashCode(this));
    }

    /**
     * Handler for setActive. It acts only when isReady reports CAMERA1: it stores the new flag and
     * stamps lastChangeTime, and turning on also calls recycle so the session starts the run
     * empty. For any other camera API the call changes nothing.
     */
    private static Object changeActive(Object[] args) {
        FrameAnalyzer analyzer = (FrameAnalyzer) args[0];
        boolean targetActive = (Boolean) args[1];
        int counter = callCounterMod;
        int low = counter & 0x77;
        int next = low + (counter ^ 0x77 | low);
        callCounter = next % 128;
        if (next % 2 == 0) {
            ((Boolean) dispatch(new Object[]{analyzer}, -780273643, 780273645, System.identityHashCode(analyzer))).booleanValue();
            throw null;
        }
        if (((Boolean) dispatch(new Object[]{analyzer}, -780273643, 780273645, System.identityHashCode(analyzer))).booleanValue()) {
            int next2 = callCounterMod + 101;
            callCounter = next2 % 128;
            if (next2 % 2 == 0) {
                analyzer.active = targetActive;
                analyzer.lastChangeTime = System.currentTimeMillis();
                int trap = 83 / 0;
                if (!targetActive) {
                    callCounterMod = (callCounter + 83) % 128;
                    return null;
                }
            } else {
                analyzer.active = targetActive;
                analyzer.lastChangeTime = System.currentTimeMillis();
                if (!targetActive) {
                    callCounterMod = (callCounter + 83) % 128;
                    return null;
                }
            }
            // Reached only on activation; deactivation returns earlier and leaves the session's
            // state intact.
            dispatch(new Object[]{analyzer}, -845886916, 845886928, System.identityHashCode(analyzer));
            int counter2 = callCounterMod;
            int low2 = counter2 & 0x71;
            int high2 = counter2 ^ 0x71 | low2;
            callCounter = ((low2 & high2) + (high2 | low2)) % 128;
        }
        callCounterMod = (callCounter + 83) % 128;
        return null;
    }

    /**
     * Handler for getBitmap: returns the frame field, which is null until a face has been
     * processed or after a faceless frame.
     */
    private static Object getFrame(Object[] args) {
        FrameAnalyzer analyzer = (FrameAnalyzer) args[0];
        int counter = callCounterMod;
        int next = ((counter | 0x75) << 1) - (counter ^ 0x75);
        int mod = next % 128;
        callCounter = mod;
        int parity = next % 2;
        Bitmap bitmap = analyzer.frame;
        if (parity == 0) {
            throw null;
        }
        mod++;
        callCounterMod = mod % 128;
        return bitmap;
    }

    /**
     * Key sum 1 routes to tick, the CAMERA1 path with start and stop events.
     */
    private CaptureHolder buildResultLegacy(Bitmap frameBitmap, FaceDetection faceDetection) {
        return (CaptureHolder) dispatch(new Object[]{this, frameBitmap, faceDetection}, -1504198571, 1504198572, System.identityHashCode(this));
    }

    /**
     * Handler for processFrame. isReady chooses the path: for cameras other than CAMERA1 the frame
     * is scored directly by updateFrame, and for CAMERA1 it goes through tick, which returns null
     * while inactive.
     */
    private static Object createResult(Object[] args) {
        FrameAnalyzer analyzer = (FrameAnalyzer) args[0];
        Bitmap frameBitmap = (Bitmap) args[1];
        FaceDetection faceDetection = (FaceDetection) args[2];
        int next = callCounterMod + 11;
        callCounter = next % 128;
        legacy: {
            if (next % 2 == 0) {
                boolean ready = ((Boolean) dispatch(new Object[]{analyzer}, -780273643, 780273645, System.identityHashCode(analyzer))).booleanValue();
                int trap = 74 / 0;
                if (ready) {
                    break legacy;
                }
            } else if (((Boolean) dispatch(new Object[]{analyzer}, -780273643, 780273645, System.identityHashCode(analyzer))).booleanValue()) {
                break legacy;
            }
            CaptureHolder captureHolder = (CaptureHolder) dispatch(new Object[]{analyzer, frameBitmap, faceDetection}, 1406617106, -1406617098, System.identityHashCode(analyzer));
            int counter = callCounterMod;
            int low = counter & 0x47;
            callCounter = (low + (counter ^ 0x47 | low)) % 128;
            return captureHolder;
        }
        int counter = callCounterMod;
        int next2 = (counter ^ 0xc) + ((counter & 0xc) << 1) - 1;
        callCounter = next2 % 128;
        int parity = next2 % 2;
        Object[] legacyArgs = {analyzer, frameBitmap, faceDetection};
        int identityHashCode = System.identityHashCode(analyzer);
        if (parity == 0) {
            CaptureHolder captureHolder = (CaptureHolder) dispatch(legacyArgs, -1504198571, 1504198572, identityHashCode);
            throw null;
        }
        return (CaptureHolder) dispatch(legacyArgs, -1504198571, 1504198572, identityHashCode);
    }

    /**
     * Sum 8 routes to updateFrame, the direct scoring path.
     */
    private CaptureHolder buildResult(Bitmap frameBitmap, FaceDetection faceDetection) {
        return (CaptureHolder) dispatch(new Object[]{this, frameBitmap, faceDetection}, 1406617106, -1406617098, System.identityHashCode(this));
    }

    /**
     * CAMERA1 path, where j is the time since the last setActive change. While active, the frame
     * is scored, then a missing face fires onFrameStop; otherwise a true hasElapsed(j) sets
     * pendingStop and fires onFrameStop. The holder is returned in both cases. While inactive
     * nothing is scored and null is returned, but onFrameStart fires and pendingStop clears when a
     * face is present, pendingStop is set, or isTimedOut(j) holds.
     */
    private static Object tick(Object[] args) {
        FrameAnalyzer frameAnalyzer = (FrameAnalyzer) args[0];
        Bitmap frameBitmap = (Bitmap) args[1];
        FaceDetection faceDetection = (FaceDetection) args[2];
        int counter = callCounterMod;
        int mixed = counter & ~0x45 | ~counter & 0x45;
        int carry = (counter & 0x45) << 1;
        int next = ((mixed | carry) << 1) - (carry ^ mixed);
        callCounter = next % 128;
        long j;
        running: {
            if (next % 2 == 0) {
                j = System.currentTimeMillis() + frameAnalyzer.lastChangeTime;
                if (!frameAnalyzer.active) {
                    break running;
                }
            } else {
                j = System.currentTimeMillis() - frameAnalyzer.lastChangeTime;
                if (!frameAnalyzer.active) {
                    break running;
                }
            }
            int counter2 = callCounterMod;
            callCounter = (((counter2 ^ 0x7d | counter2 & 0x7d) << 1) - (~counter2 & 0x7d | counter2 & ~0x7d)) % 128;
            // Scored before the stop checks, so even a frame that ends the run yields its
            // CaptureHolder.
            CaptureHolder captureHolder = (CaptureHolder) dispatch(new Object[]{frameAnalyzer, frameBitmap, faceDetection}, 1406617106, -1406617098, System.identityHashCode(frameAnalyzer));
            // A missing face fires onFrameStop without setting pendingStop, and the active flag is
            // left for setActive to change.
            if (faceDetection == null) {
                int counter3 = callCounterMod;
                int mixed3 = counter3 ^ 0x1d;
                int carry3 = (counter3 & 0x1d) << 1;
                int next3 = (mixed3 ^ carry3) + ((carry3 & mixed3) << 1);
                callCounter = next3 % 128;
                if (next3 % 2 == 0) {
                    frameAnalyzer.listener.onFrameStop();
                    throw null;
                }
                frameAnalyzer.listener.onFrameStop();
            } else if (((Boolean) dispatch(new Object[]{frameAnalyzer, Long.valueOf(j)}, 1347141118, -1347141118, System.identityHashCode(frameAnalyzer))).booleanValue()) {
                int counter3 = callCounter;
                int mixed3 = counter3 & ~0x55 | ~counter3 & 0x55;
                int carry3 = (counter3 & 0x55) << 1;
                callCounterMod = (((mixed3 | carry3) << 1) - (carry3 ^ mixed3)) % 128;
                // Marks that this stop came from the elapsed check, so a later inactive tick
                // restarts even without a face.
                frameAnalyzer.pendingStop = true;
                frameAnalyzer.listener.onFrameStop();
                int next3 = callCounter + 108;
                callCounterMod = (~next3 + (next3 << 1)) % 128;
            }
            int counter4 = callCounterMod;
            int low4 = counter4 & 0x1f;
            int shifted4 = (counter4 ^ 0x1f | low4) << 1;
            int negated4 = -((counter4 | 0x1f) & ~low4);
            int next4 = ((shifted4 | negated4) << 1) - (negated4 ^ shifted4);
            callCounter = next4 % 128;
            if (next4 % 2 == 0) {
                int trap = 33 / 0;
            }
            return captureHolder;
        }
        stopped: {
            // Example: inactive, no face, pendingStop false and isTimedOut(j) false; the break
            // skips onFrameStart and null is returned with no event.
            if (faceDetection == null) {
                int counter2 = callCounterMod;
                int shifted = (counter2 ^ 0x6b | counter2 & 0x6b) << 1;
                int negated = -(~counter2 & 0x6b | counter2 & ~0x6b);
                int next2 = (((shifted | negated) << 1) - (negated ^ shifted)) % 128;
                callCounter = next2;
                if (!frameAnalyzer.pendingStop) {
                    int mixed2 = next2 ^ 0x45;
                    int carry2 = -(-((next2 & 0x45) << 1));
                    callCounterMod = (((mixed2 | carry2) << 1) - (mixed2 ^ carry2)) % 128;
                    if (!((Boolean) dispatch(new Object[]{frameAnalyzer, Long.valueOf(j)}, -1197723968, 1197723973, System.identityHashCode(frameAnalyzer))).booleanValue()) {
                        break stopped;
                    }
                }
            }
            // Cleared before onFrameStart, so a single pending stop causes at most one restart.
            frameAnalyzer.pendingStop = false;
            frameAnalyzer.listener.onFrameStart();
            int counter2 = callCounter;
            int shifted = (counter2 ^ 0x21 | counter2 & 0x21) << 1;
            int negated = -(~counter2 & 0x21 | counter2 & ~0x21);
            callCounterMod = ((shifted & negated) + (negated | shifted)) % 128;
        }
        int counter2 = callCounter;
        int mixed2 = counter2 ^ 0xd;
        int carry2 = (counter2 & 0xd) << 1;
        callCounterMod = ((mixed2 ^ carry2) + ((carry2 & mixed2) << 1)) % 128;
        return null;
    }

    /**
     * Default handler, reached by hasElapsed: the session's checkReady on the elapsed millis in
     * args[1], boxed as Boolean.
     */
    private static Object checkTimeout(Object[] args) {
        FrameAnalyzer analyzer = (FrameAnalyzer) args[0];
        long elapsed = ((Number) args[1]).longValue();
        int counter = callCounter;
        int high = counter | 0x65;
        int shifted = high << 1;
        int negated = -(~(counter & 0x65) & high);
        int next = (shifted & negated) + (negated | shifted);
        callCounterMod = next % 128;
        int parity = next % 2;
        boolean ready = analyzer.tracker.checkReady(elapsed);
        if (parity != 0) {
            int trap = 95 / 0;
        }
        return Boolean.valueOf(ready);
    }

    /**
     * Handler for recycle: clears the session through reset; changeActive calls it when a run
     * starts.
     */
    private static Object resetTracker(Object[] args) {
        FrameAnalyzer analyzer = (FrameAnalyzer) args[0];
        int next = callCounter + 95;
        callCounterMod = next % 128;
        if (next % 2 != 0) {
            analyzer.tracker.reset();
            int trap = 73 / 0;
        } else {
            analyzer.tracker.reset();
        }
        int counter = callCounter;
        int next2 = ((counter | 0x1e) << 1) - (counter ^ 0x1e);
        callCounterMod = (~next2 + (next2 << 1)) % 128;
        return null;
    }

    /**
     * Handler for getScore: the session's getLevel, boxed as Double.
     */
    private static Object getRatio(Object[] args) {
        FrameAnalyzer analyzer = (FrameAnalyzer) args[0];
        int counter = callCounterMod;
        int mixed = counter ^ 0x31;
        int carry = (counter & 0x31) << 1;
        int next = (mixed ^ carry) + ((carry & mixed) << 1);
        callCounter = next % 128;
        int parity = next % 2;
        CameraSession tracker = analyzer.tracker;
        if (parity == 0) {
            tracker.getLevel();
            throw null;
        }
        double level = tracker.getLevel();
        int counter2 = callCounter;
        int next2 = ((counter2 ^ 0x1b | counter2 & 0x1b) << 1) - (~counter2 & 0x1b | counter2 & ~0x1b);
        callCounterMod = next2 % 128;
        if (next2 % 2 != 0) {
            int trap = 53 / 0;
            return Double.valueOf(level);
        }
        return Double.valueOf(level);
    }

    /**
     * Handler for setProgress; the value is read through Number, so any boxed numeric type is
     * accepted.
     */
    private static Object applyScale(Object[] args) {
        FrameAnalyzer analyzer = (FrameAnalyzer) args[0];
        float scale = ((Number) args[1]).floatValue();
        int counter = callCounter;
        int next = (counter & 0x27) + (counter | 0x27);
        callCounterMod = next % 128;
        if (next % 2 != 0) {
            analyzer.tracker.setFParameter(scale);
            int trap = 84 / 0;
        } else {
            analyzer.tracker.setFParameter(scale);
        }
        return null;
    }

    /**
     * Reached through isReady: TRUE only when cameraType is CAMERA1, FALSE for every other API.
     */
    private static Object isFrontCamera(Object[] args) {
        FrameAnalyzer analyzer = (FrameAnalyzer) args[0];
        int counter = callCounterMod;
        int low = counter & 0x25;
        int next = low + (counter ^ 0x25 | low);
        callCounter = next % 128;
        int parity = next % 2;
        CameraApi cameraType = analyzer.cameraType;
        if (parity == 0) {
            CameraApi legacyApi = CameraApi.CAMERA1;
            throw null;
        }
        if (cameraType == CameraApi.CAMERA1) {
            int counter2 = callCounter;
            int low2 = counter2 & 0x29;
            int next2 = low2 - ~-(-(counter2 ^ 0x29 | low2)) - 1;
            callCounterMod = next2 % 128;
            if (next2 % 2 != 0) {
                throw null;
            }
            return Boolean.TRUE;
        }
        int counter2 = callCounter;
        int mixed = counter2 ^ 0x47;
        int carry = (counter2 & 0x47) << 1;
        callCounterMod = ((mixed & carry) + (carry | mixed)) % 128;
        return Boolean.FALSE;
    }

    /**
     * Handler for setErrorHandler: forwards the ExifData to the session's applyExif and returns
     * null.
     */
    private static Object handleError(Object[] args) {
        FrameAnalyzer analyzer = (FrameAnalyzer) args[0];
        ExifData errorHandler = (ExifData) args[1];
        int counter = callCounterMod;
        int low = counter & 7;
        int mixed = (counter | 7) & ~low;
        int carry = low << 1;
        int next = ((mixed | carry) << 1) - (mixed ^ carry);
        callCounter = next % 128;
        if (next % 2 == 0) {
            analyzer.tracker.applyExif(errorHandler);
            throw null;
        }
        analyzer.tracker.applyExif(errorHandler);
        return null;
    }

    /**
     * Direct scoring path. It refreshes the session's inputs from the face and builds FaceMetrics.
     * It then takes the first FaceState that applies, in this order: NO_FACE for a null detection,
     * TOO_BRIGHT when isValid, TOO_FAR when isDetected, TOO_CLOSE when isStable. Next, if flag is
     * set, it uses the state BitmapUtils derives from the face position. Otherwise the state is
     * READY.
     */
    private static Object updateFrame(Object[] args) {
        FrameAnalyzer analyzer = (FrameAnalyzer) args[0];
        Bitmap frameBitmap = (Bitmap) args[1];
        FaceDetection faceDetection = (FaceDetection) args[2];
        int counter = callCounterMod;
        int next = (counter ^ 0xd) + ((counter & 0xd) << 1);
        callCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        // With no face, the baseline, histogram and frame are all cleared, so no earlier face's
        // data feeds buildResult.
        if (faceDetection == null) {
            int next2 = (counter ^ 0x39) + ((counter & 0x39) << 1);
            callCounter = next2 % 128;
            if (next2 % 2 == 0) {
                analyzer.tracker.setBaseline(null);
                analyzer.tracker.setHistogram(null);
                analyzer.frame = null;
                throw null;
            }
            analyzer.tracker.setBaseline(null);
            analyzer.tracker.setHistogram(null);
            analyzer.frame = null;
        } else {
            Object[] cropArgs = new Object[5];
            cropArgs[0] = frameBitmap;
            // The face box as a RectF, taken from the detection's dispatch.
            RectF bounds = (RectF) FaceDetection.dispatch(new Object[]{faceDetection}, 467860342, -467860338, System.identityHashCode(faceDetection));
            float right = bounds.right;
            float left = bounds.left;
            // The margins trim 30% of the width from each side and 20% of the height from top and
            // bottom; the int casts truncate toward zero.
            int marginX = (int) ((right - left) * 0.6 / 2.0);
            int marginY = (int) ((bounds.bottom - bounds.top) * 0.4 / 2.0);
            // Inner part of the face box: left is shifted by the horizontal margin, top by the vertical one.
            int cropLeft = (int) left + marginX;
            int cropTop = (int) bounds.top + marginY;
            // Example: a box with left 100, right 300, top 50 and bottom 350 gives marginX
            // (int)(200*0.6/2)=60 and marginY (int)(300*0.4/2)=60. The crop starts at (160,110)
            // and is 80 by 180, the middle 40% of the width and 60% of the height.
            int cropWidth = (int) (bounds.right - bounds.left) - marginX * 2;
            int cropHeight = (int) (bounds.bottom - bounds.top) - marginY * 2;
            cropArgs[1] = cropLeft;
            cropArgs[2] = cropTop;
            cropArgs[3] = cropWidth;
            cropArgs[4] = cropHeight;
            // The BitmapUtils result is stored as frame and is the only input to the
            // ColorHistogram.
            Bitmap cropped = analyzer.frame = (Bitmap) BitmapUtils.dispatch(cropArgs, -302780522, 302780522, cropLeft);
            ColorHistogram colorHistogram = new ColorHistogram(cropped);
            // The baseline is the Double from another of the detection's dispatch keys, set
            // together with the histogram so both come from the same frame.
            analyzer.tracker.setBaseline(((Double) FaceDetection.dispatch(new Object[]{faceDetection}, 926467607, -926467604, System.identityHashCode(faceDetection))).doubleValue());
            analyzer.tracker.setHistogram(colorHistogram);
            callCounterMod = (callCounter + 119) % 128;
        }
        // buildResult receives isReady, true only for CAMERA1; applyStatus then sets the metrics'
        // enabled flag to the opposite value.
        FaceMetrics faceMetricsBuildResult = analyzer.tracker.buildResult(((Boolean) dispatch(new Object[]{analyzer}, -780273643, 780273645, System.identityHashCode(analyzer))).booleanValue());
        analyzer.applyStatus(faceMetricsBuildResult);
        // READY survives only when a detection exists and no check below claims the frame.
        FaceState faceState = FaceState.READY;
        if (faceDetection == null) {
            int counter2 = callCounterMod;
            callCounter = ((counter2 & 0x43) + (counter2 | 0x43)) % 128;
            faceState = FaceState.NO_FACE;
            int counter3 = callCounter;
            callCounterMod = ((counter3 ^ 0x4d) + ((counter3 & 0x4d) << 1)) % 128;
        } else if (analyzer.tracker.isValid()) {
            int counter2 = callCounterMod;
            int low = counter2 & 0x15;
            int high = -(-(counter2 ^ 0x15 | low));
            int next2 = (low ^ high) + ((high & low) << 1);
            callCounter = next2 % 128;
            if (next2 % 2 == 0) {
                faceState = FaceState.TOO_BRIGHT;
                int trap = 9 / 0;
            } else {
                faceState = FaceState.TOO_BRIGHT;
            }
        } else if (analyzer.tracker.isDetected()) {
            int counter2 = callCounter;
            int low = counter2 & 0x6f;
            int next2 = ((counter2 | 0x6f) & ~low) + (low << 1);
            callCounterMod = next2 % 128;
            if (next2 % 2 != 0) {
                FaceState fallbackState = FaceState.NO_FACE;
                throw null;
            }
            faceState = FaceState.TOO_FAR;
            int counter3 = callCounterMod;
            callCounter = ((counter3 & 0x43) + (counter3 | 0x43)) % 128;
        } else if (analyzer.tracker.isStable()) {
            int next2 = callCounter + 86;
            int next3 = ~next2 + (next2 << 1);
            callCounterMod = next3 % 128;
            if (next3 % 2 != 0) {
                FaceState fallbackState = FaceState.NO_FACE;
                throw null;
            }
            faceState = FaceState.TOO_CLOSE;
            System.identityHashCode(analyzer);
            System.identityHashCode(analyzer);
        } else if (analyzer.flag.booleanValue()) {
            int counter2 = callCounter;
            int low = counter2 & 0x5b;
            int high = -(-(counter2 | 0x5b));
            callCounterMod = ((low ^ high) + ((high & low) << 1)) % 128;
            Object[] positionArgs = new Object[3];
            float fHeight = ((RectF) FaceDetection.dispatch(new Object[]{faceDetection}, 467860342, -467860338, System.identityHashCode(faceDetection))).height();
            float frameHeight = frameBitmap.getHeight();
            float fCenterY = ((RectF) FaceDetection.dispatch(new Object[]{faceDetection}, 467860342, -467860338, System.identityHashCode(faceDetection))).centerY();
            positionArgs[0] = fHeight;
            positionArgs[1] = frameHeight;
            positionArgs[2] = fCenterY;
            faceState = (FaceState) BitmapUtils.dispatch(positionArgs, -598507087, 598507088, (int) System.currentTimeMillis());
            int counter3 = callCounterMod;
            int low3 = counter3 & 0xd;
            callCounter = (((counter3 | 0xd) & ~low3) + (low3 << 1)) % 128;
        }
        // The holder pairs the chosen state with the same metrics that applyStatus just marked.
        CaptureHolder captureHolder = new CaptureHolder(faceState, faceMetricsBuildResult);
        int counter4 = callCounterMod;
        int mixed4 = counter4 ^ 0x19;
        callCounter = (((counter4 & 0x19 | mixed4) << 1) - mixed4) % 128;
        return captureHolder;
    }

    @Override
    public final String getLabel() {
        // Sum 9: the inline case that asks the session, through CameraSession.dispatch, for a
        // String.
        return (String) dispatch(new Object[]{this}, 1803386886, -1803386877, System.identityHashCode(this));
    }

    private boolean isReady() {
        // Sum 2 routes to isFrontCamera, so this is true only for CAMERA1; changeActive,
        // createResult and updateFrame all rely on it.
        return ((Boolean) dispatch(new Object[]{this}, -780273643, 780273645, System.identityHashCode(this))).booleanValue();
    }

    @Override
    public final double getScore() {
        // Sum 3 routes to getRatio, which returns the session's getLevel.
        return ((Double) dispatch(new Object[]{this}, -2063878317, 2063878320, System.identityHashCode(this))).doubleValue();
    }

    private void recycle() {
        // Sum 12 routes to resetTracker.
        dispatch(new Object[]{this}, -845886916, 845886928, System.identityHashCode(this));
    }

    @Override
    public final void setActive(boolean active) {
        // Sum 4 routes to changeActive, which ignores the call unless the camera is CAMERA1.
        dispatch(new Object[]{this, Boolean.valueOf(active)}, -1070460846, 1070460850, System.identityHashCode(this));
    }

    @Override
    public final CaptureHolder processFrame(Bitmap frame, FaceDetection detection) {
        // Sum 11 routes to createResult, which picks between tick and updateFrame.
        return (CaptureHolder) dispatch(new Object[]{this, frame, detection}, 618663951, -618663940, System.identityHashCode(this));
    }

    /**
     * Sets the metrics' enabled flag to true for every camera API except CAMERA1 and false for
     * CAMERA1; updateFrame calls it right after buildResult.
     */
    private synchronized void applyStatus(FaceMetrics faceMetrics) {
        int i = callCounterMod;
        callCounter = (((i ^ 0x6f | i & 0x6f) << 1) - (~i & 0x6f | i & ~0x6f)) % 128;
        boolean enabled;
        if (this.cameraType != CameraApi.CAMERA1) {
            int counter = callCounterMod;
            callCounter = ((counter & 0x17) + (counter | 0x17)) % 128;
            callCounter = (((counter | 0x6f) << 1) - (counter ^ 0x6f)) % 128;
            enabled = true;
        } else {
            int counter = callCounterMod;
            callCounter = (((counter | 0xf) << 1) - (counter ^ 0xf)) % 128;
            enabled = false;
        }
        faceMetrics.enabled = enabled;
        int counter2 = callCounter;
        callCounterMod = ((counter2 ^ 0x17) + ((counter2 & 0x17) << 1)) % 128;
    }
}
