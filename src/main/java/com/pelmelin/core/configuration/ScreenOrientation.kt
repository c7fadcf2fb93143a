/*
 * One of four orientation settings handed to the SDK as configuration; the enum carries no data of
 * its own.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * The orientations the SDK's screens may take; ReadIDUI picks the activity for each.
 */
@Keep
enum class ScreenOrientation {
    ALLOW_ALL,
    PORTRAIT_ONLY,
    LANDSCAPE_ONLY,
    INHERIT
}
