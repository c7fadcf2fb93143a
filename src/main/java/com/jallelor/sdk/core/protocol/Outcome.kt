package com.jallelor.sdk.core.protocol

import android.content.Context
import com.google.protobuf.Value
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.api.exception.LocalizedCauseException
import com.jallelor.sdk.core.buffer.AllowedType
import com.jallelor.sdk.core.buffer.CaptureState
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.buffer.SessionConfigParser
import com.jallelor.sdk.core.cache.ScanConfig
import com.jallelor.sdk.core.encoding.AbortMessageProvider
import com.jallelor.sdk.core.exception.CaptureStatus
import com.jallelor.sdk.core.exception.HandlerConfigPair
import com.jallelor.sdk.core.flash.FlashSequence
import com.jallelor.sdk.core.flash.GpaParameters
import com.jallelor.sdk.core.json.JsonMapper
import com.jallelor.sdk.core.liveness.LivenessParameters
import com.jallelor.sdk.core.mode.ModeCodec
import com.jallelor.sdk.core.session.ProtoJsonConverter
import com.jallelor.sdk.core.state.SettingsStore
import org.json.JSONException
import org.json.JSONObject

/**
 * The server's answer to the session's start: the session's config, or why it could not be read.
 */
sealed class Outcome {
    class Success(val snapshot: SessionConfig) : Outcome()

    class Failure(val exception: JalleLorException) : Outcome()

    companion object {
        /**
         * Reads the session config that the server's ack carries as a struct. Each key is the name
         * of the config's field: header is a wire name of [ModeCodec], kind the flash sequences
         * that [FlashSequence] reads, level the video settings of [JsonMapper] with the encoder's
         * captureStatus, payload the frame limits of [SessionConfigParser] (the local settings of
         * [settingsStore] first); limit, extra and handler hold the named parameters of their
         * types. A value that is missing or of the wrong kind fails as unreadable JSON.
         */
        fun getAlertFlow(context: Context, settingsStore: SettingsStore, jsonValue: Value): Outcome = try {
            Success(read(ProtoJsonConverter.structToJson(jsonValue.structValue), settingsStore))
        } catch (e: Exception) {
            Failure(LocalizedCauseException(context, e))
        }

        private fun read(json: JSONObject, settingsStore: SettingsStore): SessionConfig {
            val level = json.getJSONObject("level")
            val limit = json.getJSONObject("limit")
            val extra = json.getJSONObject("extra")
            val handler = json.getJSONObject("handler")
            val weights = extra.optJSONArray("weightsVector")
            val payload = when (val frames = SessionConfigParser(settingsStore).parse(json.optJSONObject("payload"))) {
                is CaptureState.Success -> frames.parameters
                CaptureState.Loading -> null
                else -> throw JSONException("frame limits out of range or incomplete: $frames")
            }
            return SessionConfig(
                json.getString("name"),
                ModeCodec.fromWireName(json.getString("header")),
                FlashSequence(json.getJSONArray("kind")),
                json.stringOrNull("label"),
                json.getString("tag"),
                AbortMessageProvider(),
                AllowedType.valueOf(json.getString("meta")),
                HandlerConfigPair(CaptureStatus.valueOf(level.getString("captureStatus")), JsonMapper.parse(level)),
                GpaParameters(
                    limit.getDouble("flashRateScaleFactor").toFloat(), limit.getInt("framesPerFlash"),
                    limit.getInt("calibrationFlashes"), limit.getInt("prependFlashCount"), limit.getInt("appendFlashCount"),
                    limit.getInt("lowerFlashDurationLimit"), limit.getInt("upperFlashDurationLimit"),
                    limit.getInt("minMillisDebounce"), limit.getInt("maxMillisDebounce")
                ),
                LivenessParameters(
                    extra.getDouble("locoUpdateInterval"), extra.getInt("frameCount"), extra.getDouble("finalDistanceFromTarget"),
                    extra.getDouble("finalSizeRatio"),
                    weights?.let { DoubleArray(it.length()) { i -> it.getDouble(i) } } ?: LivenessParameters.defaultWeights.clone(),
                    extra.getDouble("vectorProgressScale"), extra.getDouble("finalSizeErrorFromTarget"),
                    extra.getDouble("largeFaceThreshold"), extra.getInt("frameSelectionWindow"),
                    extra.getInt("maximumMotionUpdatesPerCheckpoint"), extra.getDouble("faceOffset"),
                    extra.getDouble("minLargerTarget"), extra.getDouble("maxSmallerTarget"), extra.getDouble("cropRectScale"),
                    extra.getBoolean("enableLongerLAPause"), extra.getInt("durationOfPause")
                ),
                ScanSettings(handler.getInt("gateCount"), handler.getInt("durationSeconds"), handler.getInt("dispatch")),
                json.stringOrNull("alias"),
                json.getBoolean("enabled"),
                json.getBoolean("visible"),
                json.getBoolean("active"),
                settingsStore,
                json.getBoolean("cached"),
                payload
            )
        }

        private fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else getString(key)
    }

    /** How the server has the motion capture run: the gate's count, its length in seconds, the wait between polls in ms. */
    private class ScanSettings(private val gates: Int, private val seconds: Int, private val wait: Int) : ScanConfig {
        override fun gateCount() = gates

        override fun durationSeconds() = seconds

        override fun dispatch() = wait
    }
}
