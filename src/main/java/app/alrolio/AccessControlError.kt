/*
 * A navigation action for a refused chip access control, with a fixed reason in its string form.
 */
package app.alrolio

import app.navigation.NavigationAction

internal class AccessControlError(
    type: Int,
) : NavigationAction(type) {
    override fun toString(): String = "AccessControlError(reason=$REASON)"

    /**
     * Any two instances are equal, whatever type they carry, which matches hashCode using only the
     * constant.
     */
    override fun equals(other: Any?): Boolean = other is AccessControlError && REASON == "Access control error"

    override fun hashCode(): Int = REASON.hashCode()

    private companion object {
        private const val REASON = "Access control error"
    }
}
