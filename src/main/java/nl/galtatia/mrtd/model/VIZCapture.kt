/*
 * A serializable holder for one capture, with every field nullable and fixed at construction. It
 * is a plain class, not a data class, so two captures with equal fields are still unequal.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/**
 * One VIZ capture of a session: what was asked for, which page configurations were allowed, what
 * came out and how it ended.
 */
class VIZCapture(
    val request: VIZCaptureRequest?,
    val allowedPageConfigurations: List<String>?,
    val result: VIZCaptureResult?,
    val completion: Completion?,
    val failureCause: String?,
    val cancelledAfter: Long?
) : Serializable {

    enum class Completion {
        SUCCESS,
        CANCELLED,
        FAILURE
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
