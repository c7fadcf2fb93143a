package com.jallelor.sdk.core.protocol

import com.google.protobuf.Value
import com.jallelor.sdk.api.exception.LocalizedCauseException
import com.jallelor.sdk.core.session.ProtoJsonConverter
import com.jallelor.sdk.core.state.SettingsStore
import java.lang.reflect.Proxy
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OutcomeTest {
    private val settings = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsStore::class.java)) { _, _, _ -> null } as SettingsStore

    private fun outcome(json: String) = Outcome.getAlertFlow(
        RuntimeEnvironment.getApplication(), settings, Value.newBuilder().setStructValue(ProtoJsonConverter.parseStruct(json)).build()
    )

    @Test
    fun anAckThatIsNoSessionConfigIsReportedAsUnreadable() {
        // the ack of an ordinary message, and a config whose mode is no session kind
        for (json in listOf("""{"received": 3}""", """{"name": "s", "header": "verify", "kind": [], "tag": "t", "meta": "SELFIE"}""")) {
            val outcome = outcome(json)
            assertTrue(outcome is Outcome.Failure && outcome.exception is LocalizedCauseException)
        }
    }
}
