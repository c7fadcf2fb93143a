package com.pelmelin.core.fragments

import androidx.annotation.Keep

/**
 * A screen that follows the device's rotation itself, so the activity is not recreated while it
 * shows.
 */
@Keep
interface RotatableFragment
