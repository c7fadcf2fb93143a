/*
 * Turns incoming messages into motion log entries: the two implementations each act on one message
 * type and yield an empty list for any other. Both always report true from isEnabled.
 */
package com.jallelor.sdk.core.diagnostics

import com.jallelor.sdk.core.logging.LogEntry
import com.jallelor.sdk.core.logging.LogLevel
import com.jallelor.sdk.core.state.Message

/** Turns the motion data carried by a message into log entries. */
interface MotionDiagnostics {
    fun toLogEntries(message: Message): List<LogEntry>
    val isEnabled: Boolean

    object ActiveMotionDiagnostics : MotionDiagnostics {
        override fun toLogEntries(message: Message): List<LogEntry> {
            if (message !is Message.VideoFrame)
                return emptyList()
            // A null list means nothing is logged, but an empty list still yields two entries, the
            // second reading "[0]".
            val motionActionArgs = message.actionArgs.list ?: return emptyList()

            // The first entry dumps the whole list and the second gives only its size.
            return listOf(
                LogEntry("DeviceMotion LA $motionActionArgs", LogLevel.LOG),
                LogEntry("DeviceMotion LA [${motionActionArgs.size}]", LogLevel.LOG)
            )
        }

        override val isEnabled = true
    }

    object PassiveMotionDiagnostics : MotionDiagnostics {
        override fun toLogEntries(message: Message): List<LogEntry> {
            if (message !is Message.ClientMotion) return emptyList()

            val motionData = message.motionData

            // In the summary, any sample group whose getter returns null prints as "null", while
            // states are always counted.
            return listOf(
                LogEntry("DeviceMotion GPA $motionData", LogLevel.LOG),
                LogEntry(
                    "DeviceMotion GPA [${motionData.accelerometerSamples()?.size}, ${motionData.gyroscopeSamples()?.size}, ${motionData.gravitySamples()?.size}, ${motionData.rotationSamples()?.size}], " +
                            "states: ${motionData.states().size}",
                    LogLevel.LOG
                )
            )
        }

        override val isEnabled = true
    }
}
