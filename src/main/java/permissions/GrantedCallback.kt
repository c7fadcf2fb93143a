/*
 * A single-method interface for a granted permission, so a lambda can implement it.
 */
package permissions

fun interface GrantedCallback {
    fun onGranted()
}
