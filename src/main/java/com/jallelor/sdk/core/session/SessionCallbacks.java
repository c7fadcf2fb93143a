/*
 * Declares the callbacks a capture session exposes: status and progress reports, frame submission,
 * capture requests and phase changes, plus a nested listener for session state events.
 * SessionHelper offers three static shortcuts that each forward to one interface method, and
 * SessionFactory in this package returns implementations of this interface.
 */
package com.jallelor.sdk.core.session;

import android.annotation.SuppressLint;
import android.graphics.RectF;

import com.jallelor.sdk.api.exception.JalleLorException;
import com.jallelor.sdk.core.analysis.FrameRecord;
import com.jallelor.sdk.core.camera2.LensFacing;
import com.jallelor.sdk.core.record.Record;
import com.jallelor.sdk.core.record.Result;
import com.jallelor.sdk.core.defaults.SensorSample;
import com.jallelor.sdk.core.exception.CaptureStatus;
import com.jallelor.sdk.core.liveness.Config2;
import com.jallelor.sdk.core.liveness.SessionConfig;
import com.jallelor.sdk.core.liveness.VerificationResult;
import com.jallelor.sdk.core.logging.LogEntry;
import com.jallelor.sdk.core.cache.CacheModels;
import com.jallelor.sdk.core.state.QualityFrameData;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface SessionCallbacks {

    /**
     * Each helper needs a non-null session; it only forwards the call and keeps no state.
     */
    public final class SessionHelper {
        public static void resetScan(final SessionCallbacks sessionCallbacks) {
            sessionCallbacks.onFinished();
        }

        public static void startScan(final SessionCallbacks sessionCallbacks, final Record record) {
            // Starts a capture with no result callback attached.
            sessionCallbacks.requestCapture(record, null);
        }

        public static void stopScan(final SessionCallbacks sessionCallbacks) {
            // Stopping is expressed as a warning with a null message.
            sessionCallbacks.onWarning(null);
        }
    }

    void onCode(int i);
    void onStatus(String str);

    void onProgress(@NotNull LogEntry camera2);

    void onFinished();

    void onSession(@NotNull FrameRecord frameRecord);

    void onEvent(@NotNull QualityFrameData qualityFrameData);

    void onJsonResponse(@NotNull JSONObject jSONObject);

    void onUpdate(@NotNull SessionConfig sessionConfig);

    void onReady();

    void showResult(@NotNull CacheModels.MotionData motionData);

    void onWarning(String str);

    void setPhase(LensFacing lensFacing, int i);

    /**
     * Receives lifecycle, face-tracking, scoring and error events of a session; SessionFactory
     * takes one when creating a session.
     */
    interface SessionStateListener {
        void onPrepared();

        void onComplete();

        void onDetected();

        void onException(@NotNull JalleLorException jalleLorException);

        void onFaceFound();

        void onFaceLost();

        void onResult(@NotNull VerificationResult verificationResult);

        void onScore(double d);

        void onSnapshot(@NotNull com.jallelor.sdk.core.buffer.SessionConfig snapshot);
    }

    @SuppressLint({"DefaultLocale"})
    void submitFrame(@NotNull byte[] bArr, Long l, List<SensorSample> list, RectF rectF, RectF rectF2, String str, @NotNull CaptureStatus captureStatus, @NotNull Config2 config2, boolean z);

    /**
     * The function receives an IndexedResult; startScan passes null here.
     */
    void requestCapture(@NotNull Record record, Function1<? super Result.IndexedResult, Unit> function1);
}
