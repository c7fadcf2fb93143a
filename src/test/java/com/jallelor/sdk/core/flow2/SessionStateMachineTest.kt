/*
 * Tests the Tinder StateMachine graphs built by Session and Outcome. Each test starts a machine in
 * a chosen state, feeds it events and checks each transition's target state and side effect. An
 * event that the current state does not accept gives Invalid and leaves the state unchanged. Most
 * cases build a fresh machine for each event, because a valid transition moves the machine on and
 * the next event would start from a different state.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.api.exception.JalleLorException
import com.tinder.StateMachine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionStateMachineTest {

    /**
     * One exception shared by all failure cases, so assertSame can check it is passed on
     * unchanged.
     */
    private val error = JalleLorException("camera", "camera lost")

    /**
     * The cast fails with a ClassCastException if an event is refused, which fails the test.
     */
    private fun valid(transition: StateMachine.Transition<*, *, *>) =
        transition as StateMachine.Transition.Valid<*, *, *>

    @Test
    fun aStepRunsFromNewThroughScanningToCompleted() {
        // A single machine takes all three events, so each transition starts where the previous
        // one ended.
        val machine = Session(Session.State.NewState).stateMachine

        // ActionStep moves NewState into DoState with the ThisAction side effect.
        val step = valid(machine.transition(Session.Event.ActionStep))
        // In DoState, a score keeps the machine in DoState.
        val score = valid(machine.transition(Session.Event.ValueHolder(0.93)))
        // ForEvent ends the scan in Completed with Finish.
        val done = valid(machine.transition(Session.Event.ForEvent))

        assertSame(Session.State.DoState, step.toState)
        assertSame(Session.Outcome.ThisAction, step.sideEffect)
        // a score keeps the scan going and hands the value on
        assertSame(Session.State.DoState, score.toState)
        // With a delta of 0.0, the side effect must carry exactly 0.93.
        assertEquals(0.93, (score.sideEffect as Session.Outcome.Success).value, 0.0)
        assertSame(Session.State.Completed, done.toState)
        assertSame(Session.Outcome.Finish, done.sideEffect)
        // an ended step takes no more events
        assertTrue(machine.transition(Session.Event.ActionStep) is StateMachine.Transition.Invalid)
        // The refused event leaves the machine in Completed.
        assertSame(Session.State.Completed, machine.state)
    }

    @Test
    fun scanningEndsOnIdleFailureCancellationOrToken() {
        // Each call builds a new machine already in DoState, so every event is tried from
        // scanning.
        fun scanning() = Session(Session.State.DoState).stateMachine

        val idle = valid(scanning().transition(Session.Event.Idle))
        val failed = valid(scanning().transition(Session.Event.Failure2(error)))
        // An INTEGRATION cancellation keeps its canceler, whereas Idle is reported with USER.
        val canceled = valid(scanning().transition(Session.Event.Cancellation(Canceler.INTEGRATION)))
        val token = valid(scanning().transition(Session.Event.TokenState("result")))

        // going idle while scanning is a cancellation by the person
        assertSame(Session.State.Stopped, idle.toState)
        assertSame(Canceler.USER, (idle.sideEffect as Session.Outcome.AbortAction).canceler)
        assertSame(Session.State.Stopped, failed.toState)
        assertSame(error, (failed.sideEffect as Session.Outcome.Failure).exception)
        // Cancellation and a token both lead to ForState, while going idle and failing lead to
        // Stopped.
        assertSame(Session.State.ForState, canceled.toState)
        assertSame(Canceler.INTEGRATION, (canceled.sideEffect as Session.Outcome.AbortAction).canceler)
        assertSame(Session.State.ForState, token.toState)
        // The token's string comes back as the result of Failed2.
        assertEquals("result", (token.sideEffect as Session.Outcome.Failed2).result)
    }

    @Test
    fun aNewStepEndsOnCancellationOrFailureBeforeScanning() {
        // From NewState, cancellation ends the step before scanning has begun.
        val canceled = valid(Session(Session.State.NewState).stateMachine.transition(Session.Event.Cancellation(Canceler.USER)))
        val failed = valid(Session(Session.State.NewState).stateMachine.transition(Session.Event.Failure2(error)))
        // ForEvent is accepted only from DoState, so NewState refuses it.
        val ignored = Session(Session.State.NewState).stateMachine.transition(Session.Event.ForEvent)

        assertSame(Session.State.ForState, canceled.toState)
        assertSame(Canceler.USER, (canceled.sideEffect as Session.Outcome.AbortAction).canceler)
        assertSame(Session.State.ForState, failed.toState)
        // From NewState the failure side effect is Failure2, while from DoState it is Failure.
        assertSame(error, (failed.sideEffect as Session.Outcome.Failure2).exception)
        assertTrue(ignored is StateMachine.Transition.Invalid)
    }

    @Test
    fun tryStateLoadsTheTokenKeepsScoresAndAbsorbsDefaults() {
        // One machine. Default and a score both keep it in TryState, so TokenState still starts
        // from TryState.
        val machine = Session(Session.State.TryState).stateMachine

        val absorbed = valid(machine.transition(Session.Event.Default))
        val score = valid(machine.transition(Session.Event.ValueHolder(0.4)))
        val loaded = valid(machine.transition(Session.Event.TokenState("token")))

        assertSame(Session.State.TryState, absorbed.toState)
        // Default is absorbed: the state does not change and the side effect is Empty.
        assertSame(Session.Outcome.Empty, absorbed.sideEffect)
        assertEquals(0.4, (score.sideEffect as Session.Outcome.Success).value, 0.0)
        assertSame(Session.State.ForState, loaded.toState)
        // TokenState moves to ForState, with Loaded carrying the token.
        assertEquals("token", (loaded.sideEffect as Session.Outcome.Loaded).result)

        val canceled = valid(Session(Session.State.TryState).stateMachine.transition(Session.Event.Cancellation(Canceler.USER)))
        val failed = valid(Session(Session.State.TryState).stateMachine.transition(Session.Event.Failure2(error)))
        // From TryState, cancellation gives Canceled rather than the AbortAction used in NewState
        // and DoState.
        assertSame(Canceler.USER, (canceled.sideEffect as Session.Outcome.Canceled).canceler)
        assertSame(Session.State.ForState, failed.toState)
        // Failure from TryState goes to ForState with Failure.
        assertSame(error, (failed.sideEffect as Session.Outcome.Failure).exception)
    }

    @Test
    fun activeProceedsOrFinishesOnCancellationAndFailure() {
        // From Active, Proceed goes to Proceeding, while cancellation and failure both go to
        // Finished.
        val proceeded = valid(Session(Session.State.Active).stateMachine.transition(Session.Event.Proceed))
        val canceled = valid(Session(Session.State.Active).stateMachine.transition(Session.Event.Cancellation(Canceler.USER)))
        val failed = valid(Session(Session.State.Active).stateMachine.transition(Session.Event.Failure2(error)))

        assertSame(Session.State.Proceeding, proceeded.toState)
        assertSame(Session.Outcome.Proceeded, proceeded.sideEffect)
        assertSame(Session.State.Finished, canceled.toState)
        assertSame(Canceler.USER, (canceled.sideEffect as Session.Outcome.Canceled).canceler)
        assertSame(Session.State.Finished, failed.toState)
        // Failure from Active is reported as Failed, holding the same exception.
        assertSame(error, (failed.sideEffect as Session.Outcome.Failed).exception)
    }

    @Test
    fun aRunningSessionIsInterruptedByAnotherActiveSession() {
        // ActiveSession moves Running to Interrupted with the Interruption side effect. The string
        // it carries is not checked.
        val interrupted = valid(Session(Session.State.Running).stateMachine.transition(Session.Event.ActiveSession("config")))
        val canceled = valid(Session(Session.State.Running).stateMachine.transition(Session.Event.Cancellation(Canceler.INTEGRATION)))
        val failed = valid(Session(Session.State.Running).stateMachine.transition(Session.Event.Failure2(error)))

        assertSame(Session.State.Interrupted, interrupted.toState)
        assertSame(Session.Outcome.Interruption, interrupted.sideEffect)
        assertSame(Session.State.Finished, canceled.toState)
        assertSame(Canceler.INTEGRATION, (canceled.sideEffect as Session.Outcome.Canceled).canceler)
        // For failure from Running, only the Failed side effect is checked, not the target state.
        assertSame(error, (failed.sideEffect as Session.Outcome.Failed).exception)
    }

    @Test
    fun aRunCompletesOrStopsWithItsSideEffect() {
        // Outcome has its own machine, built through the no-argument constructor.
        val completed = Outcome().stateMachine
        val done = valid(completed.transition(Outcome.Event.Completion))
        val canceled = valid(Outcome().stateMachine.transition(Outcome.Event.Cancellation(Canceler.USER)))
        val failed = valid(Outcome().stateMachine.transition(Outcome.Event.Failure2(error)))

        assertSame(Outcome.State.Completed, done.toState)
        assertSame(Outcome.SideEffect.Success, done.sideEffect)
        // After Completed, a failure is refused.
        assertTrue(completed.transition(Outcome.Event.Failure2(error)) is StateMachine.Transition.Invalid)
        assertSame(Outcome.State.Stopped, canceled.toState)
        assertSame(Canceler.USER, (canceled.sideEffect as Outcome.SideEffect.Canceled).canceler)
        assertSame(Outcome.State.Stopped, failed.toState)
        // Cancellation and failure both stop the run, one carrying its canceler and the other its
        // exception as ex.
        assertSame(error, (failed.sideEffect as Outcome.SideEffect.Failed).ex)
    }
}
