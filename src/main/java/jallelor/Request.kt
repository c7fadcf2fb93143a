/*
 * isFinal is true only for Success, Failure, Cancelled and Error; the states that carry data are
 * data classes, the rest are singletons.
 */
package jallelor

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.flow2.FailureReason2

/**
 * The public state of a liveness session, as JalleLor.Session.state publishes it; [isFinal] marks the states that end it.
 */
sealed class Request(@JvmField val isFinal: Boolean) {
    /**
     * Only the objects print this way, e.g. "JalleLorState [Connecting]"; the data classes
     * generate their own toString because this override is not final.
     */
    override fun toString(): String = "JalleLorState [${this::class.java.simpleName}]"
}

object Starting : Request(false)

object Connecting : Request(false)

object Connected : Request(false)

data class Processing(val step: Double, val detail: String) : Request(false)

object Success : Request(true)

data class Failure(val reason: FailureReason2) : Request(true)

object Cancelled : Request(true)

data class Error(val exception: JalleLorException) : Request(true)
