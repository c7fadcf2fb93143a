package com.pelmelin.core.utils

import com.pelmelin.core.configuration.DateFormat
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

    /** A six-digit date typed in [dateFormat] as the MRZ holds it (YYMMDD), e.g. DDMMYY "310199" -> "990131". */
    @JvmStatic
    fun formatDateToYYMMDD(dateFormat: DateFormat, date: String): String = when (dateFormat) {
        DateFormat.YYMMDD -> date
        DateFormat.DDMMYY -> date.substring(4, 6) + date.substring(2, 4) + date.substring(0, 2)
    }
}
