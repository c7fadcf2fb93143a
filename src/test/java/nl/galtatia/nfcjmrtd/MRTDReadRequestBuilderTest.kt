/*
 * Opens a session on a VendorServer started for the test, through the session repository, with a
 * VIZOnlyOnePageFlow whose base URL and access key come from that server. It then builds read
 * requests for fixed passport MRZ data with various access-control options and keys. Both steps
 * answer through callbacks, so await turns each into a CompletableFuture and waits with
 * awaitOnMainLooper. The four requests share one session and run in order.
 */
package nl.galtatia.nfcjmrtd

import looper.awaitOnMainLooper
import com.pelmelin.core.repositories.ReadIDSessionRepository
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import java.util.concurrent.CompletableFuture
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder.AccessControlOption
import org.jmrtd.BACKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import passport.apdu.CanAccessKeySpec
import vendor.VendorServer

/** The chip read request for a passport: its access control follows the key and the option. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MRTDReadRequestBuilderTest {
    private val server = VendorServer().start()
    /**
     * A getter, so each use asks Robolectric for the current application rather than keeping one
     * from construction.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.stop()

    /**
     * call must complete the future it is handed; if it calls completeExceptionally instead, the
     * failure surfaces from the wait as ExecutionException.
     */
    private fun <T> await(call: (CompletableFuture<T>) -> Unit): T {
        val result = CompletableFuture<T>()
        call(result)
        return result.awaitOnMainLooper()
    }

    private fun newSession(): ReadIDSession {
        val flow = VIZOnlyOnePageFlow().apply {
            baseURL = server.baseUrl.toString()
            accessKey = server.accessKey
        }
        // The completion handler's value is untyped, so it is cast here; anything but a session
        // fails the test with ClassCastException.
        return await<Any?> { done ->
            ReadIDSessionRepository().getNewReadIDSession(context, flow, CompletionHandler { done.complete(it) },
                ErrorHandler { done.completeExceptionally(it) })
        } as ReadIDSession
    }

    private fun request(session: ReadIDSession, option: AccessControlOption, key: org.jmrtd.AccessKeySpec?): MRTDReadRequest =
        await { done ->
            MRTDReadRequestBuilder(context).withICAOMRZData("P<", "NLD", "900101", "300101")
                .withAccessControlOption(option)
                .build(session, key, object : MRTDReadRequestBuilder.ResultCallback {
                    override fun onResult(result: MRTDReadRequest) { done.complete(result) }
                })
        }

    @Test
    fun accessControlFollowsTheKeyAndTheOption() {
        val session = newSession()
        // Its birth and expiry dates match the MRZ data that the request helper sets.
        val bac = BACKey("NL1234567", "900101", "300101")

        assertEquals(false, request(session, AccessControlOption.AUTO, bac).isPACEPreferredOverBAC)
        assertEquals(true, request(session, AccessControlOption.PACE_PREFERRED, bac).isPACEPreferredOverBAC)
        // A CAN is only usable with PACE, whatever the option.
        val can = CanAccessKeySpec().apply { this.can = "123456".toByteArray() }
        // The CAN given here is what the final, keyless request is expected to find in the
        // session, so those two requests must keep this order.
        assertEquals(true, request(session, AccessControlOption.BAC_ONLY, can).isPACEPreferredOverBAC)
        // Without a key, the one kept in the session's NFC state is used.
        assertSame(can, request(session, AccessControlOption.AUTO, null).accessKeySpec)
    }
}
