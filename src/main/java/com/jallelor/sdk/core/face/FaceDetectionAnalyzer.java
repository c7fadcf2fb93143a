/*
 * Finds at most one face in a bitmap with Android's FaceDetector and turns it into a FaceDetection
 * with a square box and a size ratio. It then hands that detection to a FaceTracker. detect goes
 * through dispatch to detectFace. detectFace keeps the detector and the size it was built for on
 * the instance, and rebuilds the detector when the bitmap size changes. When no usable face is
 * found, the tracker gets the key pair that FaceTracker.reset uses and null is returned. Otherwise
 * the result is whatever the tracker returns for the key pair that FaceTracker.smooth uses. The
 * static counters rounds and steps are shared by all instances and change on every call, with no
 * locking.
 */
package com.jallelor.sdk.core.face;


import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;

import com.jallelor.sdk.core.face2.FaceDetection;
import com.jallelor.sdk.core.logging.LogHelper;

public class FaceDetectionAnalyzer implements FaceAnalyzer {
    private static int steps = 1;
    private static final String tag = "👱 new";
    private static int rounds;
    /**
     * Created on the first call and replaced when a bitmap's size differs from detectorWidth and
     * detectorHeight, which record the size it was built for.
     */
    private FaceDetector detector;
    private int detectorWidth;
    private int detectorHeight;
    /**
     * Holds smoothing state across calls to detect, so each result depends on earlier frames seen
     * by this instance.
     */
    private final FaceTracker tracker = new FaceTracker();

    static {
        // seed is (1^8)+((1&8)<<1)-1 = 9+0-1 = 8, so rounds starts at 8 and the parity test is
        // false.
        int seed = (1 ^ 8) + ((1 & 8) << 1) - 1;
        rounds = seed % 128;
        if (seed % 2 != 0) {
            throw null;
        }
    }

    /**
     * Ignores key, check and hash and always runs detectFace; args must hold the analyzer at index
     * 0 and the bitmap at index 1.
     */
    public static Object dispatch(Object[] args, int key, int check, int hash) {
        return detectFace(args);
    }

    private static Object detectFace(Object[] args) {
        FaceDetectionAnalyzer instance = (FaceDetectionAnalyzer) args[0];
        Bitmap bitmap = (Bitmap) args[1];

        int decrypted = rounds;
        // ((a|b)<<1)-(a^b) equals a+b, so encrypted is rounds+113; with rounds at 8 it is 121,
        // which is odd and takes the second branch.
        int encrypted = ((decrypted | 113) << 1) - (decrypted ^ 113);
        steps = encrypted % 128;
        boolean condition;
        if (encrypted % 2 == 0) {
            FaceDetector current = instance.detector;
            int trap = 70 / 0;
            condition = current == null;
        } else {
            condition = instance.detector == null;
        }

        // A null detector or any change in width or height leads to a new detector; a bitmap of
        // the same size reuses the existing one.
        if (condition || bitmap.getWidth() != instance.detectorWidth
                || bitmap.getHeight() != instance.detectorHeight) {
            // Created from the bitmap's size with room for one face. findFaces expects bitmaps of
            // that size, so the detector is created again whenever the dimensions change.
            instance.detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
            instance.detectorWidth = bitmap.getWidth();
            instance.detectorHeight = bitmap.getHeight();

            int counter = steps;
            // Adds 55 to steps, modulo 128, by the same sum identity.
            rounds = (((counter | 55) << 1) - (counter ^ 55)) % 128;
        }

        // Has room for one face only, so findFaces fills at most index 0 and leaves it null when
        // nothing is found.
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        // FaceDetector.findFaces accepts only RGB_565 bitmaps, so an immutable converted copy is
        // analysed and the caller's bitmap is not touched.
        Bitmap argb = bitmap.copy(Bitmap.Config.RGB_565, false);

        instance.detector.findFaces(argb, faces);

        FaceDetector.Face face = faces[0];
        if (face == null) {
            int value = steps;
            int result = ((value | 83) << 1) - (value ^ 83);
            rounds = result % 128;
            if (result % 2 != 0) {
                FaceTracker.dispatch(new Object[]{instance.tracker}, -1644465058, 1644465058, System.identityHashCode(instance.tracker));
                throw null;
            }
            // Sends the tracker the key pair that FaceTracker.reset also uses, then returns null
            // for this frame.
            FaceTracker.dispatch(new Object[]{instance.tracker}, -1644465058, 1644465058, System.identityHashCode(instance.tracker));

            int flags = steps;
            // (f&89)+(f|89) equals f+89.
            int merged = (flags & 89) + (flags | 89);
            rounds = merged % 128;
            if (merged % 2 != 0) {
                int trap = 9 / 0;
            }
            return null;
        }

        // An eye distance at or below 1e-6 counts as no face: the tracker gets the reset key pair
        // and null is returned.
        boolean euclideanDist = face.eyesDistance() <= 1.0E-6f;
        if (euclideanDist) {
            int rand = rounds;
            // Sets steps to rounds+33 modulo 128, since (r^34)+((r&34)<<1) is r+34.
            steps = ((rand ^ 34) + ((rand & 34) << 1) - 1) % 128;
            FaceTracker.dispatch(new Object[]{instance.tracker}, -1644465058, 1644465058, System.identityHashCode(instance.tracker));
            int obs = steps;
            int invOb = (obs & ~125) | (~obs & 125);
            int carry = (obs & 125) << 1;
            // invOb is obs^125 and carry is (obs&125)<<1; their sum, written as (x&y)+(x|y), is
            // obs+125.
            rounds = ((invOb & carry) + (carry | invOb)) % 128;
            return null;
        }

        // Divides by the shorter bitmap side, so ratio is the same in either orientation; for
        // example, an eye distance of 50 on a 400x300 bitmap gives 50/300*2.4 = 0.4.
        int minDim = FaceAnalyzer.minimum(bitmap.getWidth(), bitmap.getHeight());
        double ratio = (face.eyesDistance() / minDim) * 2.4d;

        if (ratio < 0.0d) {
            // Logs the divisor and bitmap size under tag, then resets the tracker and returns
            // null.
            LogHelper.dispatch(new Object[]{tag,
                    new StringBuilder("Negative face size (normalisationFactor=").append(minDim).append(", bitmap size[").append(bitmap.getWidth())
                    .append(",").append(bitmap.getHeight()).append("])").toString()}, -1726928247, 1726928247,
                    (int) System.currentTimeMillis());

            FaceTracker.dispatch(new Object[]{instance.tracker}, -1644465058, 1644465058, System.identityHashCode(instance.tracker));
            int key = rounds;
            steps = (key + 5) % 128;
            return null;
        } else {
            double sysVal = face.eyesDistance();

            // The box side is 2.4 eye distances in pixels, the same factor used for ratio; an eye
            // distance of 50 gives a side of 120.
            float faceSize = (float) (sysVal * 2.4d);
            PointF faceCenter = new PointF();
            face.getMidPoint(faceCenter);

            float halfSize = faceSize / 2;
            // A square in bitmap pixels centred on the point between the eyes; a midpoint of
            // (200,150) with side 120 gives left 140, top 90, right 260, bottom 210. Nothing
            // clamps the edges, so they may fall outside the bitmap.
            RectF normalizedBox = new RectF(
                    faceCenter.x - halfSize,
                    faceCenter.y - halfSize,
                    faceCenter.x + halfSize,
                    faceCenter.y + halfSize
            );

            Object[] dispatchArgs = new Object[2];
            Object faceTk = instance.tracker;
            dispatchArgs[0] = faceTk;

            FaceDetection newFace = new FaceDetection(ratio, normalizedBox);
            dispatchArgs[1] = newFace;

            // Hands the raw detection to the tracker with the key pair that FaceTracker.smooth
            // uses; its return value becomes the result of detect.
            Object result = FaceTracker.dispatch(dispatchArgs, -542791624, 542791625, System.identityHashCode(faceTk));

            int key = steps;
            // op is steps+111 by the same identity.
            int op = (key ^ 111) + ((key & 111) << 1);
            rounds = op % 128;
            if (op % 2 != 0) {
                int trap = 68 / 0;
            }
            return result;
        }
    }

    @Override
    public final FaceDetection detect(Bitmap bitmap) {
        // Wraps the instance and the bitmap for dispatch, which ignores the three int arguments.
        return (FaceDetection) dispatch(new Object[]{this, bitmap}, 529777920, -529777920, System.identityHashCode(this));
    }
}
