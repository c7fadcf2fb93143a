/*
 * Converts a display's rotation constant to degrees, and compares the default display's rotation
 * with the configured orientation.
 */
package app.support

import android.content.Context
import android.content.res.Configuration
import android.view.Display
import android.view.Surface

import androidx.core.hardware.display.DisplayManagerCompat

/**
 * A null display, or any rotation not listed, yields 0.
 */
fun getRotationDegrees(display: Display?): Int = when (display?.rotation) {
    Surface.ROTATION_90 -> 90
    Surface.ROTATION_180 -> 180
    Surface.ROTATION_270 -> 270
    else -> 0
}

fun Context.isRotationMismatched(): Boolean {
    val display = DisplayManagerCompat.getInstance(this).getDisplay(Display.DEFAULT_DISPLAY) ?: return false
    val displayLandscape = display.rotation == Surface.ROTATION_0 ||
        display.rotation == Surface.ROTATION_180
    val configLandscape = resources.configuration.orientation ==
        Configuration.ORIENTATION_PORTRAIT
    // Example: rotation 90 with a portrait configuration gives false != true, so the result is
    // true.
    return displayLandscape != configLandscape
}
