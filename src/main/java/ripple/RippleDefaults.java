/*
 * Holds one shared CameraFrameCallback, DEFAULT_SPRING, created once when the class loads.
 */
package ripple;

import animation.CameraFrameCallback;
import animation.RetryState;

public abstract class RippleDefaults {
    public static final CameraFrameCallback DEFAULT_SPRING = new CameraFrameCallback(15, RetryState.DEFAULT, 2);
}
