package permissions

/**
 * Handles every outcome of a camera permission request in one object.
 */
interface CameraPermissionCallback : PermissionCallback, DeniedCallback, PermanentlyDeniedCallback
