/*
 * Turns FrameEvaluationResult's companion dispatch into a one-argument callback. Each
 * ActiveAuthenticationChallenge passed in is forwarded together with the AaChecker captured at
 * construction.
 */
package app.screens.errors

import challenge.ActiveAuthenticationChallenge
import screen.AaChecker
import screen.FrameEvaluationResult

// Every kind hands the receiver and the captured dispatcher to the same call.
class DispatchLambda(
    val dispatcher: AaChecker,
    val kind: Int
) : (ActiveAuthenticationChallenge) -> Unit {

    override fun invoke(it: ActiveAuthenticationChallenge) {
        when (kind) {
            0 -> {
                // The challenge goes first and the captured checker second in this call.
                FrameEvaluationResult.Companion.dispatch(it, dispatcher)
            }
            1 -> {
                FrameEvaluationResult.Companion.dispatch(it, dispatcher)
            }
            else -> {
                FrameEvaluationResult.Companion.dispatch(it, dispatcher)
            }
        }
    }
}
