/*
 * Holds two Orientation values, one for the device's physical position and one for the screen,
 * either of which may be null.
 */
package app.capture.report;

import nl.galtatia.logging.data.Orientation;

import org.jetbrains.annotations.Nullable;

public final class DeviceOrientation2 {
    private Orientation physical;
    private Orientation screen;

    public final void setPhysical(@Nullable Orientation physical) {
        this.physical = physical;
    }

    public final void setScreen(@Nullable Orientation screen) {
        this.screen = screen;
    }
}
