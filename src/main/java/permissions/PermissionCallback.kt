/*
 * Joins the granted callback with the rationale step, so one object answers both.
 */
package permissions

/**
 * onContextualUi is called instead of a request when a rationale should be shown first.
 */
interface PermissionCallback : GrantedCallback {
    fun onContextualUi()
}
