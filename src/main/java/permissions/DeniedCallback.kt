/*
 * A single-method interface, so a Kotlin lambda can stand in for it.
 */
package permissions

/**
 * Called when a permission is refused but the platform would still ask again.
 */
fun interface DeniedCallback {
    fun onDenied()
}
