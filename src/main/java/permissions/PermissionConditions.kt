/*
 * Lets code ask whether a permission is held without knowing how the answer is found.
 */
package permissions

/**
 * Tells whether a permission is held; PermissionChecker answers it for the running activity.
 */
interface PermissionConditions {
    fun isPermissionGranted(permission: PermissionHandler): Boolean
}
