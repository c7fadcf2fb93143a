/*
 * Contract to list MediaCodecInfo entries for a direction and read the profile ids one codec
 * supports per CaptureStatus.
 */
package com.jallelor.sdk.core.codec;

import android.media.MediaCodecInfo;

import com.jallelor.sdk.core.exception.CaptureStatus;

import org.jetbrains.annotations.NotNull;

public interface CodecSelector {
    @NotNull
    MediaCodecInfo[] listCodecs(int direction);
    @NotNull
    int[] getSupportedProfiles(@NotNull MediaCodecInfo codecInfo, @NotNull CaptureStatus type);
}
