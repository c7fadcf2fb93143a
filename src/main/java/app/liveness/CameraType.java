package app.liveness;

/**
 * Refers to the type of the Camera to be used in a session.
 *
 * @see ApiClient#cameraType
 */
public enum CameraType {
    /**
     * The front facing camera. This is the default value.
     */
    FRONT,
    /**
     * A camera on an external device.
     */
    EXTERNAL
}
