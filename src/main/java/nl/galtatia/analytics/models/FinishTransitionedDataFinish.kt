package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep

@Keep
data class FinishTransitionedDataFinish(
    @b_2("state")
    val state: State,
) {
    /**
     * As in FieldInfo.Presence, each value equals its constant name; state itself is required.
     */
    @Keep
    enum class State(val value: String) {
        @b_2("NOT_STARTED")
        NOT_STARTED("NOT_STARTED"),

        @b_2("BUSY")
        BUSY("BUSY"),

        @b_2("TIMEOUT")
        TIMEOUT("TIMEOUT"),

        @b_2("DONE")
        DONE("DONE"),
    }
}
