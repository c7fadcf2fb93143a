/*
 * Checks ModeCodec's mapping between Header values and wire names: every value round trips,
 * ID_MATCH is written as id_match, and an unknown name or null falls back to VERIFY.
 */
package com.jallelor.sdk.core.mode

import com.jallelor.sdk.core.buffer.Header
import org.junit.Assert.assertEquals
import org.junit.Test

class ModeCodecTest {

    @Test
    fun sessionModesRoundTripThroughTheirWireNamesAndUnknownNamesVerify() {
        for (header in Header.values()) {
            assertEquals(header, ModeCodec.fromWireName(ModeCodec.toWireName(header)))
        }
        assertEquals("id_match", ModeCodec.toWireName(Header.ID_MATCH))
        assertEquals(Header.VERIFY, ModeCodec.fromWireName("ENROL"))
        assertEquals(Header.VERIFY, ModeCodec.fromWireName(null))
    }
}
