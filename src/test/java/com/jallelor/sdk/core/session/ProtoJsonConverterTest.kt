/*
 * Checks ProtoJsonConverter's three conversions: JSON text to a protobuf Struct and back to a
 * JSONObject, an AckMessage whose message is a struct holding a received count, and the client
 * metadata JSON built from a context, a token and a Config.
 */
package com.jallelor.sdk.core.session

import com.google.protobuf.Value
import com.jallelor.sdk.core.liveness.Config
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config as RobolectricConfig

@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = android.app.Application::class)
class ProtoJsonConverterTest {

    @Test
    fun jsonSurvivesTheStructRoundTrip() {
        // Covers every JSON kind: string, integer, boolean, null, a nested object and a mixed
        // array that holds another array.
        val json = """{"name":"s-1","count":3,"ok":true,"none":null,"box":{"w":2.5,"tags":["a",1,false,null,[7]]}}"""

        val back = ProtoJsonConverter.structToJson(ProtoJsonConverter.parseStruct(json))

        assertEquals("s-1", back.getString("name"))
        // Struct stores every number as a double, so the integer 3 comes back as 3.0.
        assertEquals(3.0, back.getDouble("count"), 0.0)
        assertTrue(back.getBoolean("ok"))
        assertTrue(back.isNull("none"))
        val box = back.getJSONObject("box")
        assertEquals(2.5, box.getDouble("w"), 0.0)
        val tags = box.getJSONArray("tags")
        // Inside arrays the same holds: 1 returns as 1.0, and null returns as JSONObject.NULL
        // rather than Kotlin null.
        assertEquals(listOf("a", 1.0, false, JSONObject.NULL), (0..3).map { tags.get(it) })
        assertEquals(7.0, tags.getJSONArray(4).getDouble(0), 0.0)
    }

    @Test
    fun anAckCarriesItsSequenceNumberAndTheReceivedCount() {
        // The first argument, 1234, becomes the received number and the second, 9, the sequence
        // number.
        val ack = ProtoJsonConverter.createAckMessage(1234L, 9)

        assertEquals(9, ack.sequenceNumber)
        assertTrue(ack.hasMessage())
        assertEquals(Value.KindCase.STRUCT_VALUE, ack.message.kindCase)
        assertEquals(1234.0, ack.message.structValue.fieldsMap.getValue("received").numberValue, 0.0)
    }

    @Test
    fun theClientMetadataNamesTheTokenAndTheApp() {
        val context = RuntimeEnvironment.getApplication()

        val metadata = ProtoJsonConverter.contextToJson(context, "token-1", Config())

        assertEquals("token-1", metadata.getString("token"))
        assertEquals(context.packageName, metadata.getString("app_id"))
        assertEquals("android", metadata.getString("platform"))
        // The model is only checked for being non-blank, because its value depends on the runtime
        // environment.
        assertFalse(metadata.getString("model").isBlank())
    }
}
