package com.jallelor.sdk.core.flow2

import e7.c_2
import e7.g_2

internal object TransitionRegistrar3 : (c_2) -> Unit {

    override fun invoke(builder: c_2) {
        register(builder)
    }

    // Binds each event type to the handler that leaves the running state
    fun register(builder: c_2): Unit = with(builder) {
        b(g_2(Session.Event.ActiveSession::class.java, null), ActiveSessionEventHandler(builder))
        // Cancellation goes to DoneEventHandler. Among these three, only ActiveSession leads to
        // Interrupted instead of Finished.
        b(g_2(Session.Event.Cancellation::class.java, null), DoneEventHandler(builder))
        b(g_2(Session.Event.Failure2::class.java, null), FailureEventHandler(builder))
    }
}
