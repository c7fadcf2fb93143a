/*
 * Writes one face-analysis frame into a flat org.json object: the frame record's time, label and
 * optional weight, its face metrics under short keys, and the detected face box. Every writer goes
 * through the static dispatch method, which picks a path from the sum of its selector and
 * complement arguments. The summary path calls dispatch again for the metrics, and the metrics
 * writer calls it once for each nullable number. Each path also reads and rewrites two static int
 * counters that all paths share. Exceptions from the JSON calls leave through a generic rethrow
 * without being wrapped.
 */
package com.jallelor.sdk.core.session;

import app.navigation.args.CommonUtils;

import com.jallelor.sdk.core.analysis.FaceMetrics;
import com.jallelor.sdk.core.analysis.FrameRecord;
import com.jallelor.sdk.core.face2.FaceDetection;

import android.graphics.RectF;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

final class DetectionJsonWriter {
    /**
     * Shared counters that every path reads and overwrites. Each update shown here, apart from the
     * two CommonUtils.combine calls, works out to adding a constant to one counter and taking the
     * result modulo 128.
     */
    private static int _lfsrState = 1;
    private static int _bitCounter = 0;

    private static void putMetrics(JSONObject jsonObject, FaceMetrics faceMetrics, FaceDetection faceDetection) {
        // The route is selector plus complement: -1242788042 + 1242788044 = 2, which selects
        // putFaceMetrics. The millisecond noise argument cancels out.
        dispatch(new Object[]{jsonObject, faceMetrics, faceDetection}, -1242788042, 1242788044, (int) System.currentTimeMillis());
    }

    public static void putSummary(JSONObject jsonObject, FrameRecord frameRecord) {
        // -1190148258 + 1190148259 = 1, so this runs the frame-summary branch inside dispatch.
        dispatch(new Object[]{jsonObject, frameRecord}, -1190148258, 1190148259, (int) System.currentTimeMillis());
    }

    private static void putNumber(JSONObject jsonObject, String key, Double value) {
        // 884480761 + -884480761 = 0, which is neither 1 nor 2, so this falls through to
        // putFiniteDouble.
        dispatch(new Object[]{jsonObject, key, value}, 884480761, -884480761, (int) System.currentTimeMillis());
    }

    // Routes to the frame, metrics or number writer depending on the given keys.
    public static Object dispatch(Object[] args, int selector, int complement, int noise) {
        try {
            int inverted = ~noise;
            // Bit by bit, the masked terms reduce to 560 * (selector - complement), so route
            // equals selector + complement with int wraparound and noise has no effect. For
            // example, selector 5 and complement -3 give route 2.
            int route = (~(~selector | complement) | ~(complement | inverted)) * 560
                    + (~(noise | (~complement | selector)) * -560 + (~(inverted | selector) * -560 + (complement * 561 + selector * -559)));
            if (route != 1) {
                if (route != 2) {
                    return putFiniteDouble(args);
                }
                return putFaceMetrics(args);
            }
            // Route 1 expects args of [JSONObject, FrameRecord]. An array of any other shape fails
            // with a cast or index exception, which the catch below rethrows.
            Object[] metricsArgs = new Object[3];
            JSONObject jsonObject = (JSONObject) args[0];
            metricsArgs[0] = jsonObject;
            FrameRecord frameRecord = (FrameRecord) args[1];
            int state = _bitCounter;
            int doubled = (state ^ 0x25 | state & 0x25) << 1;
            int negated = -(~state & 0x25 | state & ~0x25);
            // Works out to _bitCounter + 0x25, reduced modulo 128.
            _lfsrState = ((doubled & negated) + (negated | doubled)) % 128;
            metricsArgs[1] = frameRecord.metrics;
            metricsArgs[2] = frameRecord.origin;
            // Re-enters with route 2, so the record's metrics and the box taken from
            // frameRecord.origin land in the same object before the time and state keys are added.
            dispatch(metricsArgs, -1242788042, 1242788044, (int) System.currentTimeMillis());
            jsonObject.put("time", frameRecord.timestamp);
            jsonObject.put("state", frameRecord.label);
            Float weight = frameRecord.weight;
            // A null weight leaves the sLux key absent instead of writing JSON null.
            if (weight != null) {
                int current = _lfsrState;
                int flipped = current ^ 0x25;
                int shifted = (current & 0x25 | flipped) << 1;
                int negatedFlip = -flipped;
                _bitCounter = (((shifted | negatedFlip) << 1) - (shifted ^ negatedFlip)) % 128;
                jsonObject.put("sLux", weight);
                int after = _lfsrState;
                _bitCounter = (((after | 0xf) << 1) - (after ^ 0xf)) % 128;
            }
            int current = _lfsrState;
            _bitCounter = (((current | 0x59) << 1) - (current ^ 0x59)) % 128;
            return null;
        } catch (Throwable thrown) {
            // Any throwable, including a JSONException from put, leaves unchanged. sneakyThrow
            // throws on its own, so this throw is never reached; it only lets the method compile.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Expects args of [JSONObject, String key, Double value]. The key is written only when the
     * value is present and finite.
     */
    private static Object putFiniteDouble(Object[] args) throws JSONException {
        JSONObject jsonObject = (JSONObject) args[0];
        String key = (String) args[1];
        Double value = (Double) args[2];
        int state = _bitCounter;
        int shifted = (state | 0x7b) << 1;
        int negated = -(~state & 0x7b | state & ~0x7b);
        int sum = ((shifted | negated) << 1) - (negated ^ shifted);
        _lfsrState = sum % 128;
        check: {
            if (sum % 2 == 0) {
                int trap = 93 / 0;
                // A null value skips the write and leaves the key absent.
                if (value == null) {
                    break check;
                }
            } else if (value == null) {
                break check;
            }
            // NaN and infinite values are skipped because org.json rejects non-finite numbers with
            // a JSONException. Skipping them drops only that key instead of failing the whole
            // object.
            if (!value.isNaN()) {
                int counter = _bitCounter;
                _lfsrState = ((counter ^ 0x20) + ((counter & 0x20) << 1) - 1) % 128;
                if (!value.isInfinite()) {
                    int current = _lfsrState;
                    int next = (current ^ 0x7b) + ((current & 0x7b) << 1);
                    _bitCounter = next % 128;
                    if (next % 2 != 0) {
                        jsonObject.put(key, value);
                        int trap = 39 / 0;
                    } else {
                        jsonObject.put(key, value);
                    }
                    _bitCounter = (_lfsrState + 7) % 128;
                }
            }
        }
        int current = _bitCounter;
        int masked = current & 0x13;
        int combined = current ^ 0x13 | masked;
        _lfsrState = ((masked & combined) + (combined | masked)) % 128;
        return null;
    }

    /**
     * Expects args of [JSONObject, FaceMetrics, FaceDetection]. The detection may be null.
     */
    private static Object putFaceMetrics(Object[] args) throws JSONException {
        JSONObject jsonObject = (JSONObject) args[0];
        FaceMetrics faceMetrics = (FaceMetrics) args[1];
        FaceDetection faceDetection = (FaceDetection) args[2];
        int initial = _lfsrState;
        int doubled = (initial ^ 0x4f | initial & 0x4f) << 1;
        int negated = -(~initial & 0x4f | initial & ~0x4f);
        _bitCounter = ((doubled & negated) + (negated | doubled)) % 128;
        // These key strings are the whole output format, so renaming one changes the emitted JSON.
        jsonObject.put("F", faceMetrics.faceWidthRatio);
        jsonObject.put("A", faceMetrics.faceHeightRatio);
        jsonObject.put("a", faceMetrics.centerX);
        jsonObject.put("c", faceMetrics.centerY);
        jsonObject.put("e", faceMetrics.brightness);
        jsonObject.put("hMedian", faceMetrics.contrast);
        jsonObject.put("hoMedian", faceMetrics.sharpness);
        jsonObject.put("i", faceMetrics.exposure);
        // Starts at 1.0 and drops to 0.0 only in the no-face branch further down.
        double faceFlag = 1.0;
        double glassesFlag;
        // Boolean metrics are written as the doubles 1.0 and 0.0, not as JSON booleans.
        if (faceMetrics.hasGlasses) {
            int state = _lfsrState;
            int masked = state & 0x7b;
            int shifted = (state ^ 0x7b | masked) << 1;
            int negatedPart = -((state | 0x7b) & ~masked);
            // sum works out to _lfsrState + 0x7b, so with glasses the written flag depends on that
            // counter's parity. A state of 1 gives 124, which is even, so the flag is 1.0. A state
            // of 4 gives 127, which is odd, so the flag is 0.0.
            int sum = ((shifted | negatedPart) << 1) - (negatedPart ^ shifted);
            int next = sum % 128;
            _bitCounter = next;
            glassesFlag = sum % 2 != 0 ? 0.0 : 1.0;
            next += 95;
            _lfsrState = next % 128;
        } else {
            int state = _lfsrState;
            _bitCounter = ((state & 0x37) + (state | 0x37)) % 128;
            glassesFlag = 0.0;
        }
        jsonObject.put("qi", glassesFlag);
        jsonObject.put("n", faceMetrics.tiltAngle);
        double frontalFlag;
        if (!faceMetrics.isFrontal) {
            int state = _bitCounter;
            int masked = state & 0x5f;
            int shifted = (state ^ 0x5f | masked) << 1;
            int negatedPart = -((state | 0x5f) & ~masked);
            _lfsrState = ((shifted & negatedPart) + (negatedPart | shifted)) % 128;
            frontalFlag = 0.0;
        } else {
            _lfsrState = (_bitCounter + 101) % 128;
            frontalFlag = 1.0;
        }
        jsonObject.put("qn", frontalFlag);
        jsonObject.put("s", faceMetrics.yawMin);
        jsonObject.put("so", faceMetrics.yawMax);
        jsonObject.put("t", faceMetrics.pitchLimit);
        double mirroredFlag;
        if (!faceMetrics.isMirrored) {
            int state = _lfsrState;
            _bitCounter = ((state & 0x65) + (state | 0x65)) % 128;
            mirroredFlag = 0.0;
        } else {
            int state = _lfsrState;
            // CommonUtils.combine decides this counter value; the flag written below is 1.0
            // whatever it returns.
            int next = CommonUtils.combine(state ^ 0x3a, (state & 0x3a) << 1, 1, 128);
            _bitCounter = next;
            _lfsrState = CommonUtils.combine(next ^ 0x3c, (next & 0x3c) << 1, 1, 128);
            mirroredFlag = 1.0;
        }
        jsonObject.put("qt", mirroredFlag);
        jsonObject.put("v", faceMetrics.rollMin);
        jsonObject.put("z", faceMetrics.rollMax);
        jsonObject.put("vo", faceMetrics.distanceMin);
        double centeredFlag;
        if (!faceMetrics.isCentered) {
            int state = _bitCounter;
            int low = state ^ 0x15;
            int high = -(-((state & 0x15) << 1));
            _lfsrState = ((low ^ high) + ((high & low) << 1)) % 128;
            centeredFlag = 0.0;
        } else {
            int state = _bitCounter;
            _lfsrState = (((state | 0x1d) << 1) - (state ^ 0x1d)) % 128;
            centeredFlag = 1.0;
        }
        jsonObject.put("tb", centeredFlag);
        double steadyFlag;
        if (!faceMetrics.isSteady) {
            int state = _bitCounter + 102;
            // ~state + 2 * state is state - 1, so this stores _bitCounter + 101 modulo 128.
            _lfsrState = (~state + (state << 1)) % 128;
            steadyFlag = 0.0;
        } else {
            System.currentTimeMillis();
            System.currentTimeMillis();
            int state = _lfsrState;
            _bitCounter = ((state & ~0x17 | ~state & 0x17) - ~-(-((state & 0x17) << 1)) - 1) % 128;
            steadyFlag = 1.0;
        }
        jsonObject.put("tc", steadyFlag);
        double litFlag;
        if (faceMetrics.isLit) {
            int state = _bitCounter;
            _lfsrState = ((state ^ 0x4f) + ((state & 0x4f) << 1)) % 128;
            litFlag = 1.0;
        } else {
            int state = _lfsrState;
            int masked = state & 0x69;
            _bitCounter = (((state | 0x69) & ~masked) + (masked << 1)) % 128;
            litFlag = 0.0;
        }
        jsonObject.put("tf", litFlag);
        jsonObject.put("sd", faceMetrics.distanceMax);
        double blurredFlag;
        if (faceMetrics.isBlurred) {
            int state = _lfsrState;
            int masked = state & 0x65;
            _bitCounter = (masked + (state ^ 0x65 | masked)) % 128;
            blurredFlag = 1.0;
        } else {
            int state = _lfsrState;
            _bitCounter = (((state | 0x71) << 1) - (state ^ 0x71)) % 128;
            blurredFlag = 0.0;
        }
        jsonObject.put("su", blurredFlag);
        if (faceMetrics.hasFace) {
            int state = _bitCounter;
            int masked = state & 0x5f;
            _lfsrState = (((state ^ 0x5f | masked) << 1) - ~-((state | 0x5f) & ~masked) - 1) % 128;
        } else {
            int state = _bitCounter;
            int masked = state & 0x75;
            int low = (state | 0x75) & ~masked;
            int high = -(-(masked << 1));
            _lfsrState = ((low ^ high) + ((low & high) << 1)) % 128;
            faceFlag = 0.0;
        }
        jsonObject.put("sl", faceFlag);
        jsonObject.put("p", faceMetrics.confidence);
        // Each nullable Double goes through putNumber and then putFiniteDouble, so a null, NaN or
        // infinite value leaves its key out.
        putNumber(jsonObject, "sa", faceMetrics.minSpeed);
        putNumber(jsonObject, "sb", faceMetrics.maxSpeed);
        putNumber(jsonObject, "eb", faceMetrics.minSize);
        putNumber(jsonObject, "mm", faceMetrics.maxSize);
        putNumber(jsonObject, "cs", faceMetrics.startDelay);
        putNumber(jsonObject, "sm", faceMetrics.endDelay);
        putNumber(jsonObject, "cc", faceMetrics.timeoutMs);
        putNumber(jsonObject, "st", faceMetrics.retryCount);
        putNumber(jsonObject, "ct", faceMetrics.gainLow);
        putNumber(jsonObject, "gc", faceMetrics.gainHigh);
        putNumber(jsonObject, "wb", faceMetrics.pivotX);
        putNumber(jsonObject, "dr", faceMetrics.pivotY);
        putNumber(jsonObject, "ma", faceMetrics.scaleX);
        putNumber(jsonObject, "sf", faceMetrics.scaleY);
        // With no detection, or if the extractor maps it to null, Optional is empty and the box
        // falls back to an all-zero rectangle, so bx, by, bw and bh are all written as 0.
        RectF rectF = (RectF) Optional.ofNullable(faceDetection).map(new ResultExtractor()).orElse(new RectF(0.0f, 0.0f, 0.0f, 0.0f));
        jsonObject.put("bx", rectF.left);
        jsonObject.put("by", rectF.top);
        // RectF width() and height() are right minus left and bottom minus top, so a box whose
        // edges are inverted gives negative values.
        jsonObject.put("bw", rectF.width());
        jsonObject.put("bh", rectF.height());
        int state = _lfsrState;
        // Works out to _lfsrState + 11.
        int sum = (state ^ 0xb) - ~((state & 0xb) << 1) - 1;
        _bitCounter = sum % 128;
        if (sum % 2 != 0) {
            int trap = 50 / 0;
        }
        return null;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the erased cast is not checked
        // at runtime, so the original throwable, checked or not, propagates as is.
        throw (T) thrown;
    }
}
