/*
 * Lists the device's media codecs and reports which color formats a codec offers for the media
 * type of a capture status. getSupportedProfiles hands off to a private query. That query asks the
 * codec for its capabilities under the MIME type CodecTypes gives for the status, and returns
 * their color formats. A static dispatch method runs any of the three operations from an integer
 * selector and reads its arguments by position from an array.
 */
package com.jallelor.sdk.core.codec

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import com.jallelor.sdk.core.exception.CaptureStatus
import com.jallelor.sdk.core.json.CodecTypes

class MediaCodecCatalog : CodecSelector {

    override fun listCodecs(kind: Int): Array<MediaCodecInfo> {
        // The kind value goes straight to the MediaCodecList constructor, which takes
        // REGULAR_CODECS or ALL_CODECS.
        val codecList = newCodecList(kind)
        return codecList.codecInfos
    }

    override fun getSupportedProfiles(codecInfo: MediaCodecInfo, status: CaptureStatus): IntArray {
        return queryColorFormats(codecInfo, status)
    }

    private fun queryColorFormats(info: MediaCodecInfo, status: CaptureStatus): IntArray {
        // getCapabilitiesForType throws IllegalArgumentException if the codec does not support
        // the status's media type.
        val capabilities = info.getCapabilitiesForType(
            CodecTypes.mimeTypeFor(status)
        )
        // The result is the capabilities' color-format constants, which is what
        // getSupportedProfiles returns.
        return capabilities.colorFormats
    }

    companion object {
        private fun newCodecList(type: Int): MediaCodecList = MediaCodecList(type)

        // Shared entry point: the three integers pick the operation to run on the given arguments.
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, check: Int, seed: Int): Any? {
            val notSeed = seed.inv()
            val mixed = notSeed or key
            val notCheck = check.inv()
            val notKey = key.inv()
            // The selector is computed from all three inputs. Any value other than 1 or 2 runs the
            // color-format query, so the arguments must fit whichever branch the value selects.
            val selector = ((notKey or check).inv() or (notSeed or notKey).inv()) * 52 +
                (mixed.inv() or ((notCheck or key).inv() or (notCheck or notSeed).inv())) * -52 +
                (mixed or check).inv() * 52 + check * 53 + key * -51
            return when (selector) {
                // Arguments are cast by position, so a wrong type or a short array throws
                // ClassCastException or ArrayIndexOutOfBoundsException.
                1 -> (args[0] as MediaCodecCatalog).listCodecs((args[1] as Number).toInt())
                2 -> newCodecList((args[0] as Number).toInt())
                else -> (args[0] as MediaCodecCatalog).queryColorFormats(
                    args[1] as MediaCodecInfo,
                    args[2] as CaptureStatus
                )
            }
        }
    }
}
