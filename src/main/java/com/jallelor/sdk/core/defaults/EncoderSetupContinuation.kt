/*
 * Runs as a two-state coroutine: create copies the incoming value into a fresh instance, invoke
 * starts it, and invokeSuspend writes the status text and then calls storeSetting with itself as
 * continuation. label records that storeSetting was reached, so a later resume runs only branch 1.
 */
package com.jallelor.sdk.core.defaults

import P7.a_2
import R7.i_2
import C3.I3_2
import kotlin.Unit
import kotlin.jvm.functions.Function2

/**
 * Coroutine body that records the encoder type in the session statuses
 * and then stores the "encoderType" setting.
 */
internal
class EncoderSetupContinuation( private val owner: EncoderSession, completion: a_2<*> ) : i_2( 2, completion ), Function2<String?, a_2<Unit>, Any?> {

    private var encoderType: Any? = null
    private var label: Int = 0

    override fun create( `value`: Any?, completion: a_2<*> ): a_2<*> {
        val continuation = EncoderSetupContinuation( this.owner, completion )
        continuation.encoderType = `value`
        return continuation
    }

    override fun invoke( p1: String?, p2: a_2<Unit> ): Any? {
        // Each call builds a new instance, so its label starts at 0.
        return (this.create( p1, p2 ) as EncoderSetupContinuation)
            .invokeSuspend( Unit )
    }

    override fun invokeSuspend( result: Any ): Any {
        val suspended: Any = Q7.a_2.COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                I3_2.b( result )
                // A null value yields the status text "Encoder: null" through string
                // concatenation.
                val encoderType = this.encoderType as String?
                this.owner.statuses[EncoderSession.ComponentType.ENCODER.ordinal] = "Encoder: " + encoderType
                // Set before the call so a resume skips the status write.
                this.label = 1
                if (this.owner.storeSetting( "encoderType", (this as a_2<*>) ) === suspended) {
                    // The suspended marker is passed up unchanged.
                    return suspended
                }
            }

            // Resumed after storeSetting suspended.
            1 -> {
                I3_2.b( result )
            }

            else -> throw IllegalStateException( "call to 'resume' before 'invoke' with coroutine" )
        }
        // Reached when storeSetting finished at once or after a resume.
        return Unit
    }
}
