/*
 * Test helpers that read an emulated passport chip through the phone's NFC under Robolectric.
 * ChipIsoDep replaces IsoDep's transceive, so every command the reader sends goes to the chip held
 * in its companion. holdChip sets that chip, fakes the tag discovery that reader mode waits for,
 * and pumps the main looper. readChipFor ties these together for a host that launched the read for
 * a result, and openReadIdSession opens the server session the read is started with. Both the
 * companion's chip and HttpRequest's socket factory are process-wide, and each call overwrites
 * them.
 */
package app.readid.nfc

import android.app.Activity
import android.graphics.Bitmap
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.categories.NfcReadViewModel
import app.dispatch3.ClientServerSession
import app.dispatch3.MrtdSessionManager
import app.dispatch3.ReadOptions
import auth.AuthMethod
import chip.EmulatedPassportChip
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.nfc.R
import httpclient.HttpRequest
import httpclient.TlsSocketFactory
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.concurrent.CompletableFuture
import net.sf.scuba.smartcards.CommandAPDU
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.util.ErrorHandler
import org.jmrtd.lds.icao.MRZInfo
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowIsoDep
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import vendor.VendorServer

/** The phone's IsoDep in tests: the reader's commands reach the emulated chip held to the phone. */
@Implements(IsoDep::class)
class ChipIsoDep : ShadowIsoDep() {
    @Implementation
    override fun transceive(data: ByteArray): ByteArray = chip.transmit(CommandAPDU(data)).bytes

    companion object {
        /**
         * Shared by every ChipIsoDep instance and set by holdChip. A transceive before that
         * throws, because the lateinit property has no value yet.
         */
        lateinit var chip: EmulatedPassportChip
    }
}

/** A passport's chip issued for [mrz], with its holder's face (a small JPEG) in EF.DG2. */
fun chipWithFace(mrz: MRZInfo): EmulatedPassportChip = EmulatedPassportChip.issue(mrz,
    ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray())

/** Runs the main looper until [done] holds (the read works on other threads and posts back). */
fun awaitMain(done: () -> Boolean) {
    // Runs at most 1200 rounds with 25 ms sleeps, about 30 seconds in all. If done never holds, it
    // returns without failing, and the caller's next step or assertion finds out.
    repeat(1200) {
        shadowOf(Looper.getMainLooper()).idle()
        // Checked only after an idle, so even a condition that already holds gets one pass of the
        // looper.
        if (done()) return
        Thread.sleep(25)
    }
}

/** Waits until the read screen in [activity] waits for the chip (its read started, the phone's NFC in reader mode). */
fun awaitReadScreen(activity: FragmentActivity): NfcReadFragment {
    // The cast fails at once if another screen is in the container.
    val screen = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as NfcReadFragment
    val viewModel = ViewModelProvider(screen)[NfcReadViewModel::class.java]
    // Both must hold before a chip is held, because holdChip's tag is delivered to reader mode for
    // the read that this job runs.
    awaitMain { viewModel.readJob != null && shadowOf(NfcAdapter.getDefaultAdapter(activity)).isInReaderMode }
    return screen
}

/** Holds [chip] to the phone (reader mode gets a tag that speaks ISO-DEP) until [done]. */
fun holdChip(chip: EmulatedPassportChip, done: () -> Boolean) {
    // Set before the tag is dispatched, so the first transceive finds this chip.
    ChipIsoDep.chip = chip
    // A second passes before the document is at the phone (the screens take no navigation within 500 ms of the last).
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    // Called by reflection with a four-byte identifier, one technology with a single matching
    // extras Bundle, and 0 as the last argument.
    val tag = ReflectionHelpers.callStaticMethod<Tag>(Tag::class.java, "createMockTag",
        ClassParameter.from(ByteArray::class.java, byteArrayOf(1, 2, 3, 4)),
        ClassParameter.from(IntArray::class.java, intArrayOf(3)), // TagTechnology.ISO_DEP
        ClassParameter.from(Array<Bundle>::class.java, arrayOf(Bundle())),
        ClassParameter.from(Long::class.javaPrimitiveType, 0L))
    // Delivers the tag to the reader-mode callback that awaitReadScreen waited for.
    shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).dispatchTagDiscovered(tag)
    awaitMain(done)
}

/** A ReadID session opened on [server], as the document's capture hands it on to the chip read. */
fun openReadIdSession(server: VendorServer): ClientServerSession {
    // Set on HttpRequest itself rather than on one request, so it stays in place beyond this call.
    HttpRequest.sslSocketFactory = TlsSocketFactory(server.clientSslContext())
    val config = ConnectorConfiguration(server.baseUrl).apply {
        authMethod = AuthMethod.ACCESS_KEY
        accessKey = server.accessKey
    }
    val started = CompletableFuture<Any?>()
    // The completion and error handlers both finish the same future. The read options add the
    // server's certificate to the trusted ones.
    MrtdSessionManager(config).requestChallenge(RuntimeEnvironment.getApplication(), CompletionHandler { started.complete(it) },
        ErrorHandler { started.completeExceptionally(it) }, ReadOptions().also { ReadOptions.setTrustedCertificate(it, server.certificate) })
    awaitMain { started.isDone }
    // get() rethrows a reported error as an ExecutionException and blocks if the wait ran out
    // without an answer. The cast expects the completion handler to have received a
    // ClientServerSession.
    return started.get() as ClientServerSession
}

/** Runs the chip read that [host] launched: the reader's screens read [chip], and their answer goes back to [host]. */
fun readChipFor(host: Activity, chip: EmulatedPassportChip) {
    // The intent the host last started for a result. The reader activity is built from it here,
    // since Robolectric does not start it.
    val launched = shadowOf(host).nextStartedActivityForResult
    val reader = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, launched.intent).setup().get()
    awaitReadScreen(reader)
    // The reader finishes once it has an answer, which ends the wait.
    holdChip(chip) { reader.isFinishing }
    // The reader's result code and intent are handed back to the host as the system would return
    // them, and idling lets the host handle them.
    shadowOf(host).receiveResult(launched.intent, shadowOf(reader).resultCode, shadowOf(reader).resultIntent)
    shadowOf(Looper.getMainLooper()).idle()
}
