package com.pelmelin.core.utils

import com.pelmelin.core.flows.base.Flow

/** Formatting of what the capture screens show. */
object FormatUtils {

    /**
     * [text] as a result page shows it in [flow]: when the flow masks personal data, each letter
     * and digit becomes '*' (MRZ fillers and separators stay, so the shape of the value is kept).
     */
    @JvmStatic
    fun mask(text: String, flow: Flow): String =
        if (flow.shouldMaskPersonalData) text.map { if (it.isLetterOrDigit()) '*' else it }.joinToString("") else text
}
