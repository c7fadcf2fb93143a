/*
 * Checks that a session created after an earlier one has ended does not report that ending. The
 * first session is started through SessionController and failed by emitting State.Failed, and its
 * state flow then yields an Error. A second session created from the same application must produce
 * no state at all.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.LocalizedMessageException
import com.jallelor.sdk.core.flow2.State
import com.jallelor.sdk.core.liveness.SessionController
import jallelor.Error
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SessionImplTest {
    @Test
    fun aNewSessionsStateShowsNoneOfTheLastSessionsEnd() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val first = JalleLor.createSession(app, "token-1", "http://localhost/")
        // Starting the session binds it to the controller, which is how the emitted failure
        // reaches its state flow.
        SessionController.startSession(app, first) {}
        SessionController.emitEvent(State.Failed(LocalizedMessageException("failed", null)))
        // The test waits up to five seconds for the first non-null state and requires it to be an
        // Error.
        assertTrue(withTimeout(5000) { first.state.first { it != null } } is Error)

        // The controller's flows still hold the first session's end; a retry's session must not read it
        val retry = JalleLor.createSession(app, "token-2", "http://localhost/")
        // withTimeoutOrNull gives null when no non-null state arrives within 500 ms, and that null
        // is the required result.
        assertNull(withTimeoutOrNull(500) { retry.state.first { it != null } })
    }
}
