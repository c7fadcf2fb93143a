package com.pelmelin.mrz.utils

import com.pelmelin.core.configuration.UIResources

/** How far an MRZ field can be trusted; a later constant is worse (ResultPageBuilder.worstCorrectness). */
enum class Correctness {
    CORRECT,
    WARNING,
    ERROR;

    /** The text colour that shows this verdict on a result page. */
    fun toReadIDColor(): UIResources.ReadIDColor = when (this) {
        CORRECT -> UIResources.ReadIDColor.TEXT_COLOR
        WARNING -> UIResources.ReadIDColor.WARNING_COLOR
        ERROR -> UIResources.ReadIDColor.ERROR_COLOR
    }
}
