/*
 * Holds one step counter as clearable state; clear resets it to 3 and logs, and equality compares
 * only the step value.
 */
package app.repository

import app.dispatch2.getSimpleClassName
import app.logging.Loggable
import app.logging.Logger2
import state.StateHolder

class StepRepository(
    private val logger: Logger2,
) : Loggable,
    StateHolder {
    var step: Int = DEFAULT_STEP_VALUE

    override fun clear() {
        step = DEFAULT_STEP_VALUE
        logger.d(getSimpleClassName(), "Cleared repository")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StepRepository) return false
        return step == other.step
    }

    /**
     * The step itself serves as the hash, so equal repositories hash alike.
     */
    override fun hashCode(): Int = step

    private companion object {
        private const val DEFAULT_STEP_VALUE = 3
    }
}
