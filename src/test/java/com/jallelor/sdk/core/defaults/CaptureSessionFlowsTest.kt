/*
 * Checks two replay rules of CaptureSessionFlows as seen through StreamHub: reset sends null to
 * surface collectors, and the image pair stream keeps the last six pairs for collectors that
 * arrive late.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.ImagePair
import com.jallelor.sdk.core.state.StreamHub
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class CaptureSessionFlowsTest {
    @Test
    fun resetHandsCurrentSurfaceCollectorsNull() = runBlocking {
        val hub: StreamHub = CaptureSessionFlows()
        // Starting undispatched makes the collector subscribe before reset runs.
        val surface = async(start = CoroutineStart.UNDISPATCHED) { hub.surface.first() }
        hub.reset()
        assertNull(surface.await())
    }

    @Test
    fun lateCollectorGetsTheLastSixImagePairs() = runBlocking {
        val hub: StreamHub = CaptureSessionFlows()
        val pairs = List(8) { ImagePair() }
        // Every tryEmit succeeds even with no collector, since the stream buffers the pairs.
        pairs.forEach { assertEquals(true, hub.imagePairs.tryEmit(it)) }
        val replayed = hub.imagePairs.take(6).toList()
        // Of the eight pairs, the first two have dropped out, so the replay starts at pairs[2].
        replayed.forEachIndexed { i, pair -> assertSame(pairs[i + 2], pair) }
    }
}
