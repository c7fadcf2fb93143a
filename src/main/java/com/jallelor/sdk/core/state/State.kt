/*
 * Models a closed set of states as a sealed class: two stateless singletons and three classes that
 * each carry one value, with equality, hash and string form based only on that value.
 */
package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.buffer.QualityFrameParameters

sealed class State {
    object Idle : State()

    object Initial : State()

    /**
     * The internal constructor and getter keep creating this state and reading its parameters
     * inside the module.
     */
    class QualityFramesState internal constructor(private val parameters: QualityFrameParameters) : State() {
        internal fun getParameters(): QualityFrameParameters = parameters

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is QualityFramesState) return false
            return parameters == other.parameters
        }

        override fun hashCode(): Int = parameters.hashCode()

        override fun toString(): String = "CaptureQualityFrames(qualityFrameParameters=$parameters)"
    }

    class ErrorState(val throwable: Throwable) : State() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorState) return false
            // Throwable keeps identity equality, so two separately created but identical
            // exceptions give unequal states.
            return this.throwable == other.throwable
        }

        override fun hashCode(): Int {
            return throwable.hashCode()
        }

        override fun toString(): String {
            return "LightingModelError(throwable=$throwable)"
        }
    }

    class ExposureLocked(private val locked: Boolean) : State() {
        fun isLocked(): Boolean = locked

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ExposureLocked) return false
            return locked == other.locked
        }

        /**
         * Gives 1 when locked and 0 when unlocked, which agrees with equals comparing only the
         * flag.
         */
        override fun hashCode(): Int = if (locked) 1 else 0

        override fun toString(): String = "SetExposureLocked(locked=$locked)"
    }
}
