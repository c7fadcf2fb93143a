/*
 * Declares the result type of the token step, with Pending as its one case here, and four
 * singleton VerificationFailure reasons: network, server, unauthorized and no session.
 */
package app.network2

import app.support.VerificationFailure

/**
 * What the biometric token step hands the start-up flow: still pending, a document with its token,
 * or a Failure2 with its reason.
 */
sealed class ZallaNiaResult

object Pending : ZallaNiaResult() {
    override fun toString(): String = "Pending"
}

object NetworkFailure : VerificationFailure

object ServerFailure : VerificationFailure

object UnauthorizedFailure : VerificationFailure

object NoSessionFailure : VerificationFailure
