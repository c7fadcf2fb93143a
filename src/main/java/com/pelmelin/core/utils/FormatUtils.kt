package com.pelmelin.core.utils

import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.flows.base.Flow
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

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

    /** A chip's six-digit date (YYMMDD) in [flow]'s date order with its separator, e.g. DDMMYY "740812" -> "12-08-74"; other values as they are, null as "". */
    @JvmStatic
    fun formatDate(flow: Flow, date: String?): String {
        if (date == null || date.length != 6 || !date.all { it.isDigit() }) return date ?: ""
        val parts = listOf(date.substring(0, 2), date.substring(2, 4), date.substring(4, 6))
        return (if (flow.dateFormat == DateFormat.DDMMYY) parts.reversed() else parts).joinToString("-")
    }

    /** A chip's interpreted date (dd.MM.yyyy) as a Date, or null when it doesn't parse. */
    @JvmStatic
    fun formatStringToDate(date: String): Date? = try {
        SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).apply { isLenient = false }.parse(date)
    } catch (e: ParseException) {
        null
    }
}
