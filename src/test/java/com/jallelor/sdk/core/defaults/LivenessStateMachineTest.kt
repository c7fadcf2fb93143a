/*
 * Checks the transitions of the SessionController and GpaController state machines, which are
 * built on the Tinder StateMachine library. SessionController stays in its initial stage for
 * frames and view updates, turning each one into an action. It leaves that stage only when Idle
 * arrives and the stop function it was given returns true. GpaController hands every flash and
 * frame to its collector as an action and stays in Capturing throughout.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.Bitmap
import com.jallelor.sdk.core.camera2.FrameSource
import com.tinder.StateMachine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class LivenessStateMachineTest {

    /**
     * A frame source whose only role is its identity; the tests check that it is passed on
     * unchanged.
     */
    private val frame = object : FrameSource {
        override fun getFrame(index: Int): Bitmap? = null
        override fun getFrameBytes(index: Int): ByteArray = ByteArray(0)
        override fun getLatestFrame(): Bitmap? = null
        override fun getTimestamp(): Long = 42L
    }

    /**
     * The cast fails the test when the machine refuses an event.
     */
    private fun valid(transition: StateMachine.Transition<*, *, *>) =
        transition as StateMachine.Transition.Valid<*, *, *>

    @Test
    fun framesAndViewUpdatesKeepTheAligningStageAndBecomeActions() {
        var stops = 0
        // The stop function counts its calls; none of these events may call it.
        val controller = SessionController { stops++; true }
        val machine = controller.stateMachine
        val view = SessionController.UiState.FlashWithColor(0xff0000, 0.5f, 120, false)

        val onFrame = valid(machine.transition(SessionController.Flash.NewFrame(frame)))
        val onView = valid(machine.transition(SessionController.Flash.NewAligningUI(view)))

        assertSame(SessionController.GpaState.GpaStateInitial, onFrame.toState)
        assertSame(frame, (onFrame.sideEffect as SessionController.Action.AligningState).frame)
        assertSame(SessionController.GpaState.GpaStateInitial, onView.toState)
        assertSame(view, (onView.sideEffect as SessionController.Action.SendView).event)
        assertSame(SessionController.GpaState.GpaStateInitial, machine.state)
        assertEquals(0, stops)
    }

    @Test
    fun idleEndsTheStageOnlyWhenTheOpenSessionStops() {
        var stopped = false
        // The flag flips on each call, so the first stop answers true.
        val controller = SessionController { stopped = !stopped; stopped }
        val machine = controller.stateMachine

        // the first stop() reports success: the machine ends with the Idle action
        val idle = valid(machine.transition(SessionController.Flash.Idle))
        assertSame(SessionController.GpaState.GpaStateFinal, idle.toState)
        assertSame(SessionController.Action.Idle, idle.sideEffect)
        // the final state registers no handlers
        assertTrue(machine.transition(SessionController.Flash.NewFrame(frame)) is StateMachine.Transition.Invalid)
        assertSame(SessionController.GpaState.GpaStateFinal, machine.state)
    }

    @Test
    fun idleKeepsTheStageWhenStopFailsOrNoSessionIsOpen() {
        var calls = 0
        // One controller's stop always answers false; the other has no stop function at all.
        val refusing = SessionController { calls++; false }.stateMachine
        val withoutSession = SessionController(null).stateMachine

        val refused = valid(refusing.transition(SessionController.Flash.Idle))
        val noSession = valid(withoutSession.transition(SessionController.Flash.Idle))

        // Idle tried stop once, and both machines stay initial with no side effect.
        assertEquals(1, calls)
        assertSame(SessionController.GpaState.GpaStateInitial, refused.toState)
        assertNull(refused.sideEffect)
        assertSame(SessionController.GpaState.GpaStateInitial, noSession.toState)
        assertNull(noSession.sideEffect)
    }

    @Test
    fun flashCaptureHandsEachFlashAndFrameOnAsAnAction() {
        val handled = mutableListOf<GpaController.Action>()
        // With the unconfined dispatcher, the collector receives each action during the transition
        // call itself, so the list is filled before the checks run.
        val controller = GpaController(Dispatchers.Unconfined, FlowCollector { handled += it })
        val flash = GpaController.GpaEvent.FlashWithColor(0x00ff00)

        controller.stateMachine.transition(flash)
        controller.stateMachine.transition(GpaController.GpaEvent.NewFrame(frame))

        assertEquals(2, handled.size)
        assertSame(flash, (handled[0] as GpaController.Action.Flash).flash)
        assertSame(frame, (handled[1] as GpaController.Action.ProcessFrame).frame)
        // The flash and the frame do not move the machine out of Capturing.
        assertSame(GpaController.GpaState.Capturing, controller.stateMachine.state)
    }
}
