/*
 * Checks that LogPoster sends a log string to the URL held in the global LoggerConfiguration, and
 * sends nothing while that URL is null. JUnit builds a new instance for each test, so each test
 * starts its own BackendServer; tearDown puts the URL back to null and stops the server.
 */
package app.logging

import backend.BackendServer
import java.net.URL
import nl.galtatia.logging.android.LoggerConfiguration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LogPosterTest {
    private val server = BackendServer().start()

    @After
    fun tearDown() {
        // Without this reset, a URL set by one test would still be set in the next, and
        // sendsNothingWithoutAUrl depends on starting with none.
        LoggerConfiguration.url = null
        server.stop()
    }

    @Test
    fun postsTheLogToTheConfiguredUrl() {
        LoggerConfiguration.url = URL("${server.baseUrl}/logs")
        LogPoster.postLog("""{"identifier":"é-1"}""")
        // The server's logs are read right after the call with no wait, so the test expects the
        // post to have finished when postLog returns, with the é intact.
        assertEquals(listOf("""{"identifier":"é-1"}"""), server.logs.toList())
    }

    @Test
    fun sendsNothingWithoutAUrl() {
        LogPoster.postLog("""{"identifier":"2"}""")
        assertEquals(0, server.logs.size)
    }
}
