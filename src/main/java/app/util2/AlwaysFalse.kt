/*
 * A () -> Boolean that returns false on every call.
 */
package app.util2

internal object AlwaysFalse: () -> Boolean {
    override fun invoke(): Boolean = false
}
