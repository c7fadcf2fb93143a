/*
 * Checks NFCInfoProvider's two lookups, each answered through a callback after the SDK talks to a
 * local test server. The device lookup keys on manufacturer and model and falls back to
 * ChipUtils.defaultDeviceNFCLocation when the server has no entry. The document lookup keys on
 * country and document code from DocumentInfo, and without server metadata it picks a location
 * from the document code alone. await bridges each callback to a return value by completing a
 * future and driving the main looper. Every flow uses a CAN key and carries the server's URL and
 * access key, so each call can open a session.
 */
package com.pelmelin.nfc.utils

import looper.awaitOnMainLooper
import android.os.Build
import com.pelmelin.core.configuration.CANNFCAccessKey
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.nfc.flows.NFCOnlyFlow
import com.pelmelin.core.utils.ChipUtils
import java.util.concurrent.CompletableFuture
import nl.galtatia.nfclocation.DeviceNFCLocation
import nl.galtatia.nfclocation.DocNFCLocation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import vendor.DocumentVersionInfo
import vendor.VendorServer

/** The device's NFC antenna location, asked for an NFC-only flow through a new session on the vendor's server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NFCInfoProviderTest {
    private lateinit var server: VendorServer
    /**
     * A getter, so each use reads the current application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = VendorServer().start()
    }

    @After
    fun tearDown() = server.stop()

    /** Runs the main looper, where the SDK posts its results, until the call has answered. */
    private fun <T> await(call: (CompletableFuture<T>) -> Unit): T {
        val result = CompletableFuture<T>()
        call(result)
        return result.awaitOnMainLooper()
    }

    /**
     * The document info passed here is what the document lookup reads; the device lookup passes
     * none.
     */
    private fun flow(documentInfo: DocumentInfo?) =
        NFCOnlyFlow(CANNFCAccessKey("123456", DocumentType.PASSPORT), documentInfo).apply {
            baseURL = server.baseUrl.toString()
            accessKey = server.accessKey
        }

    private fun deviceLocation(): DeviceNFCLocation {
        val flow = flow(null)
        return await { done ->
            NFCInfoProvider.getDeviceNFCLocation(context, flow, object : NFCInfoProvider.DeviceNFCLocationResultCallback {
                override fun onResult(locationResult: DeviceNFCLocation) { done.complete(locationResult) }
            })
        }
    }

    @Test
    fun deviceLocationComesFromTheServerOrFallsBackToTheDefault() {
        // The entry is keyed by this runtime's Build values, so it matches the device the SDK
        // reports.
        server.deviceNfcLocations[Build.MANUFACTURER to Build.MODEL] = 3
        assertEquals(DeviceNFCLocation.BACK_TOP_RIGHT, deviceLocation())

        // With no entry for the device, the provider answers with the default rather than failing.
        server.deviceNfcLocations.clear()
        assertEquals(ChipUtils.defaultDeviceNFCLocation, deviceLocation())
    }

    private fun location(documentInfo: DocumentInfo): DocNFCLocation = await { done ->
        NFCInfoProvider.getDocumentNFCLocation(context, flow(documentInfo), object : NFCInfoProvider.DocumentNFCLocationResultCallback {
            override fun onResult(locationResult: DocNFCLocation) { done.complete(locationResult) }
        })
    }

    @Test
    fun documentLocationWithoutMetadataFollowsTheDocumentCode() {
        // Without metadata, the code ID gives ID_CARD and the code P< gives PASSPORT_FRONT_MIDDLE.
        assertEquals(DocNFCLocation.ID_CARD, location(DocumentInfo("ID", "NLD", "900101", "300101")))
        assertEquals(DocNFCLocation.PASSPORT_FRONT_MIDDLE, location(DocumentInfo("P<", "NLD", "900101", "300101")))
    }

    @Test
    fun documentLocationComesFromTheServersMetadata() {
        // With metadata for NLD and P<, the answer differs from the code-only
        // PASSPORT_FRONT_MIDDLE above, so it must come from the server.
        server.documentMetadata["NLD" to "P<"] = listOf(DocumentVersionInfo(null, "20140101", 1, 3))
        server.documentMetadata["NLD" to "D1"] = listOf(DocumentVersionInfo(2, "20130101", 1, 4))
        assertEquals(DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE, location(DocumentInfo("P<", "NLD", "900101", "300101")))
        // The D1 lookup uses the shorter DocumentInfo form, and the expected location is ID_CARD.
        assertEquals(DocNFCLocation.ID_CARD, location(DocumentInfo("D1", "NLD", "2")))
    }
}
