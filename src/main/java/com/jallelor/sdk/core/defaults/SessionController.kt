package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera2.FrameSource
import com.tinder.StateMachine
import com.tinder.StateMachine.GraphBuilder
import com.tinder.StateMachine.Matcher

/**
 * The aligning stage of a face scan as a state machine: in GpaStateInitial each camera frame and
 * each view update becomes an action, and Idle ends the stage once the open session has stopped.
 */
class SessionController(private val session: OpenSession?) {

    /** The capture that Idle stops; stop() tells whether it stopped. */
    fun interface OpenSession {
        /**
         * Declared as a fun interface, so a lambda returning Boolean can be passed as the session.
         */
        fun stop(): Boolean
    }

    /**
     * The machine starts in GpaStateInitial, the only state with transitions; GpaStateFinal is
     * defined with an empty block, so no event leads out of it.
     */
    sealed class GpaState {
        object GpaStateInitial : GpaState()
        object GpaStateFinal : GpaState()
    }

    sealed class Flash {
        class NewAligningUI(val gpaViewState: UiState) : Flash()
        class NewFrame(val frame: FrameSource) : Flash()
        object Idle : Flash()
    }

    /**
     * Tinder's StateMachine takes these as side effects, so a transition reports what it did
     * through them.
     */
    sealed class Action {
        class AligningState(val frame: FrameSource) : Action()
        class SendView(val event: UiState) : Action()
        object Idle : Action()
    }

    sealed class UiState {
        object Idle : UiState()
        class FlashWithColor(val color: Int, val progress: Float, val durationMillis: Int, val isFinal: Boolean) : UiState()
    }

    /**
     * The initial state's transitions come from a HandlerRegistration object rather than an inline
     * block, and it receives this controller so that handlers can reach the session.
     */
    internal val stateMachine = StateMachine.create<GpaState, Flash, Action> {
        initialState(GpaState.GpaStateInitial)
        state(Matcher.any(GpaState.GpaStateInitial::class.java), HandlerRegistration(this@SessionController))
        state(Matcher.any(GpaState.GpaStateFinal::class.java)) {}
    }

    companion object {
        /**
         * Gives code outside the class the private session, which stays null when the constructor
         * got null.
         */
        internal fun openSession(owner: SessionController): OpenSession? = owner.session
    }
}

/**
 * It is a function type, so state() accepts it as the state's definition block; invoke only
 * forwards to registerHandlers.
 */
internal class HandlerRegistration(
  private val owner: SessionController
) : (GraphBuilder<SessionController.GpaState, SessionController.Flash, SessionController.Action>.StateDefinitionBuilder<SessionController.GpaState.GpaStateInitial>) -> Unit {

  override fun invoke(builder: GraphBuilder<SessionController.GpaState, SessionController.Flash, SessionController.Action>.StateDefinitionBuilder<SessionController.GpaState.GpaStateInitial>) {
    registerHandlers(builder)
  }

  fun registerHandlers(builder: GraphBuilder<SessionController.GpaState, SessionController.Flash, SessionController.Action>.StateDefinitionBuilder<SessionController.GpaState.GpaStateInitial>) {
    // Each event is matched by class, so every instance triggers its handler; only the Idle
    // handler also gets the owner.
    builder.on(Matcher.any(SessionController.Flash.NewAligningUI::class.java), NewAligningUITransitionLambda(builder))
    builder.on(Matcher.any(SessionController.Flash.NewFrame::class.java), NewFrameTransitionLambda(builder))
    builder.on(Matcher.any(SessionController.Flash.Idle::class.java), IdleTransitionLambda(owner, builder))
  }
}
