/*
 * Turns a date written as dd.MM.yyyy into dd.MMM.yy form. It first parses with default digits and,
 * if that yields nothing, parses again with a formatter set to the Arabic locale's digits. Any
 * parse failure is logged and returned as an empty string, never thrown.
 */
package dates

import android.util.Log
import java.time.DateTimeException
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DecimalStyle
import java.util.Locale

object DateFormatter {

    val ARABIC_LOCALE = Locale("ar")

    /**
     * @param dateToBeFormatted in the format dd.MM.yyyy
     * @return formatted date if originally in the format dd.MM.yyyy or e.g. 01.Jan.23
     */
    fun formatDate(dateToBeFormatted: String): String {
        // DecimalStyle.of sets the zero digit and signs to those of the given locale, so this
        // parser reads dates written with that locale's digits.
        val arabicFormatter =
            DateTimeFormatter.ofPattern("dd.MM.yyyy", ARABIC_LOCALE)
                .withDecimalStyle(DecimalStyle.of(ARABIC_LOCALE))

        val dateToBeParsedPattern = DateTimeFormatter.ofPattern("dd.MM.yyyy")

        // With no locale given, the month abbreviation follows the default locale; in an English
        // locale, "01.01.2023" becomes "01.Jan.23".
        val desiredFormatter =
            DateTimeFormatter.ofPattern("dd.MMM.yy")

        val parsedAndFormatted = parseAndFormat(
            dateToBeFormatted,
            dateToBeParsedPattern,
            desiredFormatter
        )

        // An empty result means the first parse failed; if the Arabic attempt also fails, the
        // caller gets an empty string too.
        return if (parsedAndFormatted.isEmpty()) {
            parseAndFormat(
                dateToBeFormatted,
                arabicFormatter,
                desiredFormatter
            )
        } else {
            parsedAndFormatted
        }
    }

    fun parseAndFormat(
        dateToBeFormatted: String,
        inputFormatter: DateTimeFormatter,
        outputFormatter: DateTimeFormatter
    ): String {
        return try {
            LocalDate
                .parse(dateToBeFormatted, inputFormatter)
                .format(outputFormatter)
        } catch (e: DateTimeException) {
            // DateTimeParseException is a DateTimeException, so a bad input lands here; callers
            // must treat an empty string as failure.
            Log.e("DateFormatter", "Date: '$dateToBeFormatted' does not conform to $inputFormatter", e)
            ""
        }
    }
}
