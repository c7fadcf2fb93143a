/*
 * Checks the analytics lifecycle of BaseFragment. A screen reports a started visit each time it
 * becomes visible again after being stopped. It reports a paused outcome when it is left without
 * finishing and a cancelled outcome when its activity finishes. CaptureScreen records each hook
 * before calling the real one, so the order of calls can be compared with the events that reach
 * the tracker. The tracker sits on the flow held in ReadIDData, so the flow is set and the data
 * reset before the fragment is added.
 */
package com.pelmelin.core.fragments

import androidx.fragment.app.FragmentActivity
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.events.ReadIDTracker
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseFragmentEventsTest {

    /**
     * Records each tracking hook by name and then runs the base behaviour, which is what sends
     * events to the tracker.
     */
    class CaptureScreen : BaseFragment() {
        /**
         * This value is sent as the screen attribute of each presented event.
         */
        override val screenName = "viz_scan"
        val outcomes = mutableListOf<String>()
        override fun trackFragmentStartedEvent() {
            outcomes += "started"
            super.trackFragmentStartedEvent()
        }
        override fun trackFragmentPausedEvent() {
            outcomes += "paused"
            super.trackFragmentPausedEvent()
        }
        override fun trackFragmentCancelledEvent() {
            outcomes += "cancelled"
            super.trackFragmentCancelledEvent()
        }
    }

    @After
    fun clear() {
        ReadIDData.resetData(true, true)
    }

    @Test
    fun aScreenIsPresentedOncePerVisitAndEndsPausedOrCancelled() {
        val events = mutableListOf<ReadIDEvent>()
        ReadIDData.setFlow(VIZOnlyOnePageFlow().apply { readIDTracker = object : ReadIDTracker {
            override fun trackEvent(event: ReadIDEvent) { events += event }
        } })
        ReadIDData.resetData(true, true)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val screen = CaptureScreen()
        controller.get().supportFragmentManager.beginTransaction().add(screen, "screen").commitNow()

        // Leaving and coming back reports a pause and a new visit; finishing reports a cancel.
        controller.pause().resume()
        // A pause and resume without a stop is not a new visit and reports nothing.
        assertEquals(listOf("started"), screen.outcomes)
        controller.pause().stop().start().resume()
        // Finishing before the last pause makes that teardown count as a cancel rather than
        // another pause.
        controller.get().finish()
        controller.pause().stop().destroy()
        assertEquals(listOf("started", "paused", "started", "cancelled"), screen.outcomes)
        // Four hooks ran, but the tracker received two events, and the first is the presented
        // event for the first visit.
        assertEquals(2, events.size)
        assertEquals("screen_presented", events[0].name)
        assertEquals("viz_scan", events[0].getAttribute(ReadIDEvent.KEY_SCREEN))
        // The document type comes from the data reset on a default VIZ flow, which yields passport
        // here.
        assertEquals("passport", events[0].getAttribute(ReadIDEvent.KEY_DOCUMENT_TYPE))
    }
}
