/*
 * Checks how the localized exceptions keep a user-facing reason, read from a string resource,
 * apart from the debug message and cause, and how toString describes them. An exception that wraps
 * a cause reuses its reason as the message. A text exception keeps the given text as its message.
 * An empty reason shortens the description to the class name alone.
 */
package com.jallelor.sdk.api.exception

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JalleLorExceptionTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun causeBecomesTheMessageAndIsNamedInTheDescription() {
        val cause = IllegalStateException("unexpected token")
        val error = LocalizedCauseException(context, cause)
        // Reading the expected text from the same resource keeps the test independent of the
        // resource's wording.
        val reason = context.getString(com.jallelor.sdk.R.string.lc_failed_to_parse_json)
        assertEquals(reason, error.reason)
        assertEquals(reason, error.message)
        assertSame(cause, error.cause)
        assertEquals(
            "LocalizedCauseException: reason = [$reason], message = [$reason]" +
                " cause = [IllegalStateException: message = [unexpected token]]",
            error.toString(),
        )
    }

    @Test
    fun reasonAndDebugMessageStayApart() {
        val error = LocalizedTextException(context, "header is not base64url")
        assertEquals(context.getString(com.jallelor.sdk.R.string.lc_failed_to_parse_jwt), error.reason)
        assertEquals("header is not base64url", error.message)
    }

    @Test
    fun emptyReasonLeavesOnlyTheClassName() {
        assertEquals("LocalizedMessageException", LocalizedMessageException("", "debug only").toString())
    }
}
