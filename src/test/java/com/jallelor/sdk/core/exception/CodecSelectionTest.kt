/*
 * Registers four fake codecs with Robolectric's ShadowMediaCodecList and checks what
 * CodecSelection picks for CaptureStatus.AVC. The list holds a c2 AVC encoder, an OMX HEVC
 * encoder, an OMX AVC decoder and an OMX AVC encoder. Only the last of these has an OMX name,
 * encodes and handles AVC.
 */
package com.jallelor.sdk.core.exception

import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaFormat
import com.jallelor.sdk.core.constants.ConfigValues
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CodecSelectionTest {
    /**
     * Builds a codec for one MIME type at 1280x720 that reports the given colour formats, in the
     * given order.
     */
    private fun codec(name: String, mime: String, encoder: Boolean, vararg colorFormats: Int): MediaCodecInfo =
        MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder).setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(mime, 1280, 720))
                .setIsEncoder(encoder).setColorFormats(colorFormats).build()
        ).build()

    /**
     * Fills the ConfigValues argument with null, zero and empty answers.
     */
    private val values = object : ConfigValues {
        override fun getThreshold(): Double? = null
        override fun getMinWidth() = 0
        override fun getMinHeight() = 0
        override fun getLabel() = ""
        override fun getMaxFrames() = 0
    }

    @Test
    fun picksTheOmxEncoderOfTheStatusTypeAndItsYuvFormat() {
        // This one is listed first and is an AVC encoder, but its name is not OMX.
        ShadowMediaCodecList.addCodec(codec("c2.android.avc.encoder", MediaFormat.MIMETYPE_VIDEO_AVC, true,
            CodecCapabilities.COLOR_FormatYUV420Flexible))
        ShadowMediaCodecList.addCodec(codec("OMX.vendor.hevc.encoder", MediaFormat.MIMETYPE_VIDEO_HEVC, true,
            CodecCapabilities.COLOR_FormatYUV420Planar))
        // This one has an OMX name and handles AVC, but it decodes rather than encodes.
        ShadowMediaCodecList.addCodec(codec("OMX.vendor.avc.decoder", MediaFormat.MIMETYPE_VIDEO_AVC, false,
            CodecCapabilities.COLOR_FormatYUV420Planar))
        // Offers ARGB ahead of a YUV format, so the chosen format is not simply the first entry.
        ShadowMediaCodecList.addCodec(codec("OMX.vendor.avc.encoder", MediaFormat.MIMETYPE_VIDEO_AVC, true,
            CodecCapabilities.COLOR_Format32bitARGB8888, CodecCapabilities.COLOR_FormatYUV420SemiPlanar))

        val selection = CodecSelection(HandlerConfigPair(CaptureStatus.AVC, values))

        // firstCodec is the only OMX AVC encoder, even though it was added last.
        assertEquals("OMX.vendor.avc.encoder", selection.firstCodec.name)
        // selectedCodec is the first AVC encoder added, the c2 one.
        assertEquals("c2.android.avc.encoder", selection.selectedCodec.name)
        // codecIndex holds a colour format constant: the encoder's YUV entry, not the ARGB one
        // listed before it.
        assertEquals(CodecCapabilities.COLOR_FormatYUV420SemiPlanar, selection.codecIndex)
    }
}
