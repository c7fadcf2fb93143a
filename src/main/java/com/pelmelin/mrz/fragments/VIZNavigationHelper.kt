package com.pelmelin.mrz.fragments

import androidx.annotation.Keep

/**
 * Marks the VIZ UI module (the capture screens in app/mrz/input) as present: ReadIDUI loads it by
 * name before it starts a VIZ flow.
 */
@Keep
object VIZNavigationHelper
