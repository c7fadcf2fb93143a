/*
 * Outcome3 is sealed, so a host's when over the outcomes can be exhaustive. Four cases carry a
 * value (config, result, score, exception); the other five are singletons that say only which
 * outcome occurred.
 */
package com.jallelor.sdk.core.state

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.liveness.VerificationResult

/**
 * What the session reports to its host, one value per session callback.
 */
sealed class Outcome3 {
    data class Authorized(val sessionConfig: SessionConfig) : Outcome3()
    data class Handled(val result: VerificationResult) : Outcome3()
    object Cancelled : Outcome3()
    object Started : Outcome3()
    object Pending : Outcome3()
    object Idle : Outcome3()
    object Finished : Outcome3()
    data class Scored(val score: Double) : Outcome3()
    data class Failed(val exception: JalleLorException) : Outcome3()
}
