package app.capture.mrz

/**
 * An operation that could not complete, with the reason as its message: a camera control request
 * on an inactive camera, or a request to the capture vendor's server that ended with no usable
 * result.
 */
class CameraControlException(message: String) : Exception(message)
