/*
 * Ties together one capture attempt: the request that started it, its result, a capture trace, the
 * device orientation, the allowed page configurations, and how the session ended, through a
 * completion string, a failure cause and the time after which it was cancelled. Request and result
 * are the only parts exposed through getters, and both return null until they are set.
 */
package app.capture.report;

import java.util.List;

import nl.galtatia.logging.data.VIZCaptureTrace;

import org.jetbrains.annotations.Nullable;

public final class CaptureSession {
    private CaptureRequest2 request;
    private CaptureResult2 result;
    private VIZCaptureTrace captureTrace;
    private DeviceOrientation2 deviceOrientation;
    private List<String> allowedPageConfigurations;
    private Long cancelledAfter;
    private String completion;
    private String failureCause;

    public final void setCaptureTrace(@Nullable VIZCaptureTrace captureTrace) {
        this.captureTrace = captureTrace;
    }

    /**
     * Returns the same object that was passed to setRequest, so changes made through it change
     * this session.
     */
    @Nullable
    public final CaptureRequest2 getRequest() {
        return this.request;
    }

    public final void setRequest(@Nullable CaptureRequest2 request) {
        this.request = request;
    }

    @Nullable
    public final CaptureResult2 getResult() {
        return this.result;
    }

    public final void setResult(@Nullable CaptureResult2 result) {
        this.result = result;
    }

    public final void setDeviceOrientation(@Nullable DeviceOrientation2 deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    /**
     * Stores the caller's list itself, without copying it.
     */
    public final void setAllowedPageConfigurations(@Nullable List allowedPageConfigurations) {
        this.allowedPageConfigurations = allowedPageConfigurations;
    }

    public final void setCancelledAfter(@Nullable Long cancelledAfter) {
        this.cancelledAfter = cancelledAfter;
    }

    public final void setCompletion(@Nullable String completion) {
        this.completion = completion;
    }

    public final void setFailureCause(@Nullable String failureCause) {
        this.failureCause = failureCause;
    }
}
