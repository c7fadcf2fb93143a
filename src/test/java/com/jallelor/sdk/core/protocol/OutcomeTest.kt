/*
 * Checks that Outcome.getAlertFlow, given a Value that is an ack rather than a session config,
 * returns a Failure holding a LocalizedCauseException instead of throwing.
 */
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
    /**
     * A dynamic proxy answers every SettingsStore call with null; a getter with a primitive return
     * type would throw NullPointerException, so this works only while the path reads no such
     * setting.
     */
    private val settings = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsStore::class.java)) { _, _, _ -> null } as SettingsStore

    @Test
    fun anAckThatIsNoSessionConfigIsReportedAsUnreadable() {
        // the ack of an ordinary message
        val ack = Value.newBuilder().setStructValue(ProtoJsonConverter.parseStruct("""{"received": 3}""")).build()
        val outcome = Outcome.getAlertFlow(RuntimeEnvironment.getApplication(), settings, ack)
        assertTrue(outcome is Outcome.Failure && outcome.exception is LocalizedCauseException)
    }
}
