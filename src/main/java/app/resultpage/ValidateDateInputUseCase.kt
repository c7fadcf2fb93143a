/*
 * Validates a date of up to six characters, split into two-character parts for year, month and day
 * at the positions the flow's DateFormat gives them. Each part yields a pass flag and, when it is
 * complete, its number. The year and month numbers then bound the day, so the parts are evaluated
 * in the order year, month, day. The date passes only when all three parts pass.
 */
package app.resultpage

import com.pelmelin.core.configuration.DateFormat

/**
 * Checks a date typed on the manual input page (six digits in the flow's [DateFormat], or fewer while
 * typing), where [x] stands for an unknown part. Each part is a pair of (passes, number read).
 */
class ValidateDateInputUseCase {
    /**
     * True when value starts or ends with affix, but not both. With affix "x": "2x" and "x2" give
     * true, while "xx" and "24" give false.
     */
    fun matchesExactlyOneAffix(value: String, affix: String): Boolean {
        return value.startsWith(affix) && !value.endsWith(affix) || !value.startsWith(affix) && value.endsWith(
            affix
        )
    }

    fun isValidDate(input: String, dateFormat: DateFormat, x: String, expectCompleteDate: Boolean): Boolean {
        // Input longer than six characters always fails. Shorter input is allowed only when
        // expectCompleteDate is false.
        if ((expectCompleteDate && input.length != 6) || input.length > 6) {
            return false
        }
        // The characters of x are placed in a character class, so each of them is accepted
        // alongside digits in any position.
        if (!Regex("^[0-9" + x + "]*$").matches(input)) {
            return false
        }
        // "2403" splits into "24" and "03". An odd length leaves a one-character last pair.
        val chunkedPairs = ArrayList(input.chunked(2))
        // A missing part passes. A part with x at only one end, like "2x", fails, and one with
        // x at both ends, like "xx", passes unchecked. A number is kept only for two-character
        // parts.
        val firstPair: Pair<Boolean, Int?> = getDatePart(
            chunkedPairs,
            dateFormat,
            'Y'
        ).let { part ->
            return@let if (part == null) Pair(true, null)
            else if (matchesExactlyOneAffix(
                    part,
                    x
                )
            ) Pair(false, null)
            else if (part.startsWith(x)) Pair(true, null)
            else Pair(true, if (part.length == 2) part.toInt() else null)
        }
        // Month: a first digit above 1 fails, so a single "2" is rejected while "1" passes as a
        // prefix. A full part above 12, such as "13", also fails.
        val secondPair: Pair<Boolean, Int?> = getDatePart(
            chunkedPairs,
            dateFormat,
            'M'
        ).let { part ->
            return@let if (part == null) Pair(true, null)
            else if (matchesExactlyOneAffix(
                    part,
                    x
                )
            ) Pair(false, null)
            else if (part.startsWith(x)) Pair(true, null)
            else if (part[0].digitToInt() > 1) Pair(false, null)
            else if (part.toInt() > 12) Pair(false, null)
            else Pair(true, if (part.length == 2) part.toInt() else null)
        }
        val thirdPair: Pair<Boolean, Int?> = getDatePart(
            chunkedPairs,
            dateFormat,
            'D'
        ).let { part ->
            if (part == null) return@let Pair(true, null)
            else if (matchesExactlyOneAffix(
                    part,
                    x
                )
            ) return@let Pair(false, null)
            else if (part.startsWith(x)) return@let Pair(true, null)
            val newThirdPair: Pair<Boolean, Int?>
            // Null when the month is incomplete or unknown, which lets the day run up to 31.
            val month = secondPair.second

            // Example: month 04 with day 31 fails because 31 > 30, while month 02 with day 29 in
            // year 24 passes.
            newThirdPair = if (part.length != 1) {
                // February allows 29 days unless a known year is not divisible by 4, so year
                // 23 gives 28. An unknown month allows 31.
                val daysInMonth: Int = when (month) {
                    2 -> {
                        val year = firstPair.second
                        if (year != null && year % 4 != 0) {
                            28
                        } else {
                            29
                        }
                    }
                    4, 6, 9, 11 -> {
                        30
                    }
                    else -> {
                        31
                    }
                }
                Pair(part.toInt() <= daysInMonth, part.toInt())
            } else {
                // A single day digit is a prefix: at most 2 in February, otherwise at most 3,
                // so "3" passes for 30 or 31.
                val days: Int = when (month) {
                    2 -> {
                        2
                    }
                    else -> {
                        3
                    }
                }
                Pair(part.toInt() <= days, null)
            }

            newThirdPair
        }
        // The result is the conjunction of the three parts. Empty input has no parts, so it passes
        // when expectCompleteDate is false.
        return firstPair.first && secondPair.first && thirdPair.first
    }

    fun getDatePart(list: ArrayList<String>, dateFormat: DateFormat, char: Char): String? {
        // The pair index is the letter's position in the format name divided by 2, so in a
        // name like YYMMDD 'M' is pair 1. A letter the name lacks gives -1 / 2 = 0, the first
        // pair. An index past the end gives null, which callers treat as passing.
        val position = dateFormat.name.indexOf(char) / 2
        return if (position < list.size) list[position] else null
    }
}
