/*
 * Declares a stoppable contract for running a flash sequence and reporting its sample and flash
 * counts.
 */
package com.jallelor.sdk.core.state

import com.jallelor.sdk.core.animation3.Stoppable
import com.jallelor.sdk.core.flash.Colour

interface FlashSequence : Stoppable {

    fun startFlashing()

    fun totalSampleCount(): Int

    fun flashCount(): Int

    /**
     * Records one flash by its number, colour component and duration in milliseconds.
     */
    data class FlashmarkEvent(
        val flashNumber: Int,
        val flashComponent: Colour,
        val flashDurationMillis: Int
    )
}
