/*
 * Wraps the session's finally method as a one-argument function value, where invoke casts its
 * argument to String? and calls finally on the bound session.
 */
package com.jallelor.sdk.core.session

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to `finally(String)` of a [SocketSession].
 */
internal class FinallyRef(outer: SocketSession) : FunctionReferenceImpl(1, outer, SocketSession::class.java, "finally", "finally(Ljava/lang/String;)V", 0), (Any?) -> Any? {
    override fun invoke(p1: Any?) {
        invoke(p1 as String?)
    }

    fun invoke(p0: String?) {
        (this.receiver as SocketSession).`finally`(p0)
    }

}
