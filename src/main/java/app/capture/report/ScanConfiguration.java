/*
 * Holds a CaptureSession for each of three capture slots, front, back and custom. Each slot has a
 * getter and a setter that read or replace a single reference, and a slot left unset reads back as
 * null.
 */
package app.capture.report;

public final class ScanConfiguration {

    private CaptureSession back;
    private CaptureSession custom;
    private CaptureSession front;

    private Float ocrConfidenceThreshold;

    public final CaptureSession getBack() {
        return back;
    }

    public final CaptureSession getCustom() {
        return custom;
    }

    public final CaptureSession getFront() {
        return front;
    }

    public final void setBack(final CaptureSession captureSession) {
        back = captureSession;
    }

    public final void setCustom(final CaptureSession captureSession) {
        custom = captureSession;
    }

    public final void setFront(final CaptureSession captureSession) {
        front = captureSession;
    }
}
