/*
 * Adding or reordering constants shifts the ordinals, AVC being 0 and HEVC 1.
 */
package com.jallelor.sdk.core.exception

/**
 * The video encoder a capture is recorded with. The ordinal is also the MediaCodecList kind the
 * encoders are looked up in (see codec.MediaCodecCatalog); [json.CodecTypes] gives its MIME type.
 */
enum class CaptureStatus {
    AVC,
    HEVC,
}
