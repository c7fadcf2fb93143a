/*
 * Implements ResultConsumer with behaviour chosen at construction by mode: modes 0 and 1 reject
 * every value, while any other mode accepts only CameraFrameCallback values and runs
 * HelperUtils.execute.
 */
package app.dispatch;

import app.pool.ResultConsumer;

import app.helpers.HelperUtils;

import app.camera.CameraFrameCallback;

import app.graphics.Placeholder;

public final class ThrowingConsumer implements ResultConsumer {
    public final int mode;
    public final CodePointQueries target;

    public ThrowingConsumer(CodePointQueries target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * The Placeholder is never read; this constructor always selects mode 1.
     */
    public ThrowingConsumer(CodePointQueries target, Placeholder placeholder) {
        this.mode = 1;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            // Modes 0 and 1 behave the same: null first reaches target.handleNullResult and then
            // throws NullPointerException, and a non-null value throws ClassCastException.
            case 0:
                if (obj == null) {
                    this.target.handleNullResult();
                    throw null;
                }
                throw new ClassCastException();
            case 1:
                if (obj == null) {
                    this.target.handleNullResult();
                    throw null;
                }
                throw new ClassCastException();
            default:
                // The cast rejects values of any other type.
                CameraFrameCallback cameraFrameCallback = (CameraFrameCallback) obj;
                this.target.getClass();
                HelperUtils.execute();
                return;
        }
    }
}
