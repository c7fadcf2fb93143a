/*
 * Picks encoders for the current capture status and a YUV 420 color format for the first of them.
 * The companion lists codecs from the selector by the status's ordinal, keeps encoders for the
 * status's MIME type, and sorts names beginning with "omx" ahead of the rest. The fields then read
 * from that sorted list.
 */
package com.jallelor.sdk.core.exception

import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecCapabilities
import com.jallelor.sdk.core.codec.CodecSelector
import com.jallelor.sdk.core.codec.MediaCodecCatalog
import com.jallelor.sdk.core.constants.ConfigProvider
import com.jallelor.sdk.core.json.CodecTypes
import java.util.Locale
import kotlin.math.min

internal class CodecSelection constructor(
  val config: ConfigProvider,
  codecSelector: CodecSelector = MediaCodecCatalog(),
) {

  /**
   * Initialized before the fields below, which all index into it; at least one matching encoder is
   * needed, since an empty list makes codecs[0] throw.
   */
  private val codecs = CodecUtils.filterCodecs(config.captureStatus, codecSelector)

  val firstCodec = codecs[0]
  // Second codec when there is one, otherwise the first.
  val selectedCodec = codecs[min(1, codecs.size - 1)]
  /**
   * Scans the values the selector returns for firstCodec under the same status, giving -1 when
   * none is a YUV 420 format.
   */
  val codecIndex = CodecUtils.lookupInt(codecSelector.getSupportedProfiles(firstCodec, config.captureStatus))

  companion object CodecUtils {

    fun filterCodecs(status: CaptureStatus, codecSelector: CodecSelector): List<MediaCodecInfo> =
      getCandidates(status, codecSelector)

    private fun getCandidates(status: CaptureStatus, codecSelector: CodecSelector): List<MediaCodecInfo> =
      filterInfos(status, codecSelector)

    private fun filterInfos(status: CaptureStatus, codecSelector: CodecSelector): List<MediaCodecInfo> {
      return codecSelector.listCodecs(status.ordinal).asSequence()
        .filter { matchesKind(it, status) }
        .toMutableList()
        .also { g -> g.sortWith(Comparator { first, second -> compare(first, second) }) }
    }

    // Only encoders that support the MIME type of the given status.
    private fun matchesKind(info: MediaCodecInfo, status: CaptureStatus) =
      info.isEncoder && CodecTypes.mimeTypeFor(status) in info.supportedTypes

    fun compare(info1: MediaCodecInfo, info2: MediaCodecInfo) =
      compareOmxNames(info1, info2)

    // Codecs whose name starts with "omx" sort first.
    private fun compareOmxNames(info1: MediaCodecInfo, info2: MediaCodecInfo): Int {
      // Lowercasing makes the check case-insensitive, so "OMX.foo" also counts.
      val (omx1, omx2) = info1.name.lowercase(Locale.getDefault()).startsWith("omx") to
        info2.name.lowercase(Locale.getDefault()).startsWith("omx")
      // Zero when both or neither start with "omx"; the sort is stable, so such ties keep the
      // selector's order, e.g. [c2.x, OMX.y, c2.z] becomes [OMX.y, c2.x, c2.z].
      return if (omx1 && !omx2) -1 else if (omx2 && !omx1) 1 else 0
    }

    fun lookupInt(values: IntArray) =
      findIndex(values)

    // First supported YUV 420 color format, or -1 if there is none.
    private fun findIndex(values: IntArray): Int {
      for (value in values) {
        // Formats are checked in array order, so the first match wins and its constant is returned
        // as is.
        if (value == CodecCapabilities.COLOR_FormatYUV420Planar
          || value == CodecCapabilities.COLOR_FormatYUV420SemiPlanar
          || value == CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
        ) {
          return value
        }
      }
      return -1
    }

  }

}
