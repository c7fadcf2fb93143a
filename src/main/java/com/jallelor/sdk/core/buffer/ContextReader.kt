/*
 * A stateless object with two lookups. readMap builds a five-entry map from the token, a fixed
 * platform text, Build fields and the package name, and mapOf keeps the entries in the order they
 * are written. readFrame maps each Colour to its colour resource id.
 */
package com.jallelor.sdk.core.buffer

import android.content.Context
import android.os.Build
import com.jallelor.sdk.R
import com.jallelor.sdk.core.flash.Colour
import com.jallelor.sdk.core.liveness.Config

/**
 * Reads what the session hands the server and the screen from the device: the client metadata of a
 * session and the colour resource of a flash.
 */
object ContextReader {

    /**
     * The client metadata sent at the start of a session: the session's token, the platform and
     * the app that runs the scan.
     */
    @JvmStatic
    fun readMap(context: Context, token: String, config: Config): Map<String, Any> = mapOf(
        "token" to token,
        "platform" to "android",
        "os_version" to Build.VERSION.RELEASE,
        "model" to "${Build.MANUFACTURER} ${Build.MODEL}",
        "app_id" to context.packageName
    )

    /** The colour resource the screen shows for [colour]. */
    @JvmStatic
    fun readFrame(colour: Colour): Int = when (colour) {
        // The when has no else branch, so it must cover every Colour constant; a new constant
        // without a branch here stops compilation.
        Colour.WHITE -> R.color.jallelor_flash_white
        Colour.BLACK -> R.color.jallelor_flash_black
        Colour.RED -> R.color.jallelor_flash_red
        Colour.GREEN -> R.color.jallelor_flash_green
        Colour.BLUE -> R.color.jallelor_flash_blue
        Colour.YELLOW -> R.color.jallelor_flash_yellow
        Colour.CYAN -> R.color.jallelor_flash_cyan
        Colour.MAGENTA -> R.color.jallelor_flash_magenta
    }
}
