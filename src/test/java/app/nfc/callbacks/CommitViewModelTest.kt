/*
 * Builds a CommitViewModel around a silent logger, an empty session listener, a document
 * repository and a transport checker on Robolectric's connectivity service. It then fails the
 * commit with a given error and reads the event the view model reports. The network state is set
 * on the shadow manager before each view model is built, and the single test shows that being
 * offline wins over the error's kind.
 */
package app.nfc.callbacks

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import java.io.IOException
import listener.SessionListener
import logging.Logger
import network.NetworkTransportChecker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import repository.DocumentRepository

/** A failed chip-session commit is reported to the confirmation screen as offline, network or commit failure. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommitViewModelTest {
    /**
     * Discards all output, so the test prints nothing.
     */
    private val logger = object : Logger {
        override fun debug(loggingTag: String, message: String) = Unit
        override fun info(loggingTag: String, message: String) = Unit
        override fun warn(loggingTag: String, message: String) = Unit
        override fun error(loggingTag: String, message: String, throwable: Throwable?) = Unit
    }
    private val manager =
        RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun reported(online: Boolean, error: Throwable): NfcState? {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // Online here means the active network has the Wi-Fi transport; with no transport at all,
        // the network counts as offline in these checks.
        if (online) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        val viewModel = CommitViewModel(logger, object : SessionListener {}, DocumentRepository(logger), NetworkTransportChecker(manager))
        viewModel.onCommitFailure(error)
        // Lets anything the view model posted to the main thread run before errorEvent is read.
        shadowOf(Looper.getMainLooper()).idle()
        return viewModel.errorEvent.value
    }

    @Test
    fun offlineIsCheckedBeforeTheErrorKind() {
        val failure = IllegalStateException("rejected")
        // An IOException while offline is reported as OFFLINE, and the same kind of error while
        // online as NETWORK. Any other error while online is wrapped in CommitFailure, which
        // assertEquals compares with equals.
        assertEquals(NfcState.OFFLINE, reported(online = false, error = IOException("no route")))
        assertEquals(NfcState.NETWORK, reported(online = true, error = IOException("reset")))
        assertEquals(CommitFailure(failure), reported(online = true, error = failure))
    }
}
