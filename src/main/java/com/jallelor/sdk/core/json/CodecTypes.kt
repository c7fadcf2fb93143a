/*
 * Maps each encoder kind to its MediaFormat MIME constant. The exhaustive when makes any new
 * CaptureStatus constant a compile error here until it is mapped.
 */
package com.jallelor.sdk.core.json

import android.media.MediaFormat
import com.jallelor.sdk.core.exception.CaptureStatus

/**
 * The MIME type of each encoder kind, as MediaCodecInfo.getSupportedTypes lists it.
 */
object CodecTypes {
    fun mimeTypeFor(status: CaptureStatus): String = when (status) {
        CaptureStatus.AVC -> MediaFormat.MIMETYPE_VIDEO_AVC
        CaptureStatus.HEVC -> MediaFormat.MIMETYPE_VIDEO_HEVC
    }
}
