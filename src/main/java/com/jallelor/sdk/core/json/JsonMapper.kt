/*
 * Builds a VideoSettings from an optional JSONObject and returns it as ConfigValues, routing parse
 * through dispatch to populate. A null object yields default settings, and otherwise the settings
 * update themselves from the JSON. Two shared guard counters are stepped on each call.
 */
package com.jallelor.sdk.core.json

import com.jallelor.sdk.core.constants.ConfigValues
import com.jallelor.sdk.core.exception.VideoSettings
import org.json.JSONObject

object JsonMapper {
    private var guardStage1: Int = 0
    private var guardStage0: Int = 1

    /**
     * With guardStage1 at 0, this step gives (0x79 shl 1) - 0x79 = 121. That value is odd, so the
     * division by zero is skipped and guardStage0 becomes 121.
     */
    init {
        val stage = guardStage1
        val next = ((stage or 0x79) shl 1) - (stage xor 0x79)
        guardStage0 = next % 128
        if (next % 2 == 0) {
            78 / 0
        }
    }

    /**
     * parse casts the result to ConfigValues, so the VideoSettings returned by populate must be a
     * ConfigValues or the cast throws.
     */
    @JvmStatic
    fun parse(json: JSONObject?): ConfigValues = dispatch(arrayOf(json), -1732196203, 1732196203, System.currentTimeMillis().toInt()) as ConfigValues

    @JvmStatic
    fun dispatch(args: Array<Any?>, seedA: Int, seedB: Int, seedC: Int): Any? {
        return populate(args)
    }

    private fun populate(args: Array<Any?>): Any? {
        val json = args[0] as JSONObject?
        val videoSettings = VideoSettings()
        // A null object returns the freshly constructed VideoSettings untouched, without calling
        // updateFrom.
        if (json == null) {
            val stage = guardStage0
            val next = (stage and 0x55) + (stage or 0x55)
            guardStage1 = next % 128
            if (next % 2 != 0) {
                62 / 0
            }
            return videoSettings
        }
        videoSettings.updateFrom(json)
        val stage = guardStage0
        val masked = stage and 0x37
        val doubled = ((stage xor 0x37) or masked) shl 1
        val negated = -((stage or 0x37) and masked.inv())
        val next = (doubled xor negated) + ((negated and doubled) shl 1)
        guardStage1 = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return videoSettings
    }
}
