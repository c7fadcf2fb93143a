package com.jallelor.sdk.core.exception

import com.jallelor.sdk.core.constants.ConfigValues
import org.json.JSONObject

class VideoSettings : ConfigValues {

    /** Target bitrate for video encoding. */
    private var bitrate: Int = 6144000

    /** Frame rate to record at */
    private var frameRate: Int = 30

    /** Interval between key frames. */
    private var iFrameInterval: Int = 50

    /** Target video quality */
    private var quality: Double? = null

    /** A specific video profile, or null if none was configured */
    private var profile: String? = null

    fun updateFrom(json: JSONObject?) = loadFromJson(json)

    private fun loadFromJson(obj: JSONObject?) {
        // A null object leaves every setting unchanged.
        if(obj == null) return
        // Each current value is the fallback for its key.
        bitrate = obj.optInt("video_bitrate", bitrate)
        frameRate = obj.optInt("frame_rate", frameRate)
        iFrameInterval = obj.optInt("i_frame_interval", iFrameInterval)
        quality = if (obj.isNull("video_quality")) quality else obj.optDouble("video_quality")
        // Only a present key replaces the profile, so an update without it keeps the earlier one.
        if(obj.has("video_profile")) {
            profile = obj.optString("video_profile")
        }
    }

    override fun getThreshold(): Double? = quality

    /**
     * Returns the key-frame interval; the next two return the bitrate and the frame rate.
     */
    override fun getMinWidth(): Int = iFrameInterval

    override fun getMinHeight(): Int = bitrate

    override fun getMaxFrames(): Int = frameRate

    override fun getLabel(): String? = profile

    companion object
}
