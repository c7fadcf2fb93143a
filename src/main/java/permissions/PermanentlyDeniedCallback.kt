/*
 * A single-method interface, so a Kotlin lambda can stand in for it.
 */
package permissions

/**
 * Called when a permission is refused and the platform will not ask again.
 */
fun interface PermanentlyDeniedCallback {
    fun onPermanentlyDenied()
}
