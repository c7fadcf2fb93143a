/*
 * The class is sealed, so a when over its three readings can be exhaustive; each case carries one
 * value and compares by it.
 */
package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.camera2.ExifData

/**
 * Camera readings that the capture hands to the frame processor.
 */
sealed class Event {
    data class SetFocalLength(val focalLength: Float) : Event()

    data class ExposureLockChanged(val locked: Boolean) : Event()

    data class SetExifData(val exifData: ExifData) : Event()
}
