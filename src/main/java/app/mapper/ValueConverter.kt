/*
 * Conversion helpers for the report layer: they turn log records and throwables into LogEntry
 * objects, profile a text's characters into a TextValidationResult, parse dates strictly in UTC,
 * and derive presence flags and counts from an MrzInfo into an MRZOCR record. Questions that need
 * code point sets or Unicode block and script names go to codePointQueries, while simpler
 * per-character checks use java.lang.Character directly. Messages, categories and stack traces are
 * length-capped through TextUtils2.truncate. The companion's fields are shared by all instances.
 */
package app.mapper

import app.capture.report.LogEntry
import app.capture.report.LogLevel
import app.capture.report.TextValidationResult
import app.appearance.EyeColor
import app.person.Gender
import app.mrz.MrzInfo
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.charset.CharsetEncoder
import java.nio.charset.StandardCharsets
import java.text.Normalizer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.logging.Level
import nl.galtatia.logging.data.MRZOCR
import nl.galtatia.mrtd.model.ExceptionLogItem

class ValueConverter(private val codePointQueries: CodePoints) {
    companion object {
        @JvmField
        val UTC: TimeZone = TimeZone.getTimeZone("UTC")
        @JvmField
        val asciiEncoder: CharsetEncoder = StandardCharsets.US_ASCII.newEncoder()
        @JvmField
        val eyeColors = setOf(
            EyeColor.BLACK, EyeColor.BLUE, EyeColor.BROWN, EyeColor.GRAY,
            EyeColor.GREEN, EyeColor.MULTI_COLORED, EyeColor.PINK
        )
        @JvmField
        val genders = setOf(Gender.MALE, Gender.FEMALE)
        @JvmField
        val dgNumbers = setOf(1, 2, 3, 9, 4, 5, 8, 7, 6)
        /**
         * Prints the full stack trace into a string, including any causes, and passes it through
         * TextUtils2.truncate with a limit of 8 * 1024.
         */
        fun stackTraceToString(t: Throwable): String {
            val sw = StringWriter()
            PrintWriter(sw).use { pw ->
                t.printStackTrace(pw)
                pw.flush()
                return TextUtils2.truncate(8 * 1024, sw.toString())
            }
        }
    }

    /**
     * The level string goes through Level.parse, which accepts names such as "WARNING" or numbers
     * such as "900". An unparseable level gives a null level rather than an exception.
     */
    fun toExceptionLogItem(src: ExceptionLogItem): LogEntry {
        return LogEntry().apply {
            category = src.category
            level = src.level?.let {
                try {
                    val level = Level.parse(it)
                    LogLevel().apply {
                        name = level.name
                        value = level.intValue()
                        resourceBundleName = level.resourceBundleName
                    }
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
            message = src.message?.let { TextUtils2.truncate(255, it) }
            stackTrace = src.stackTrace?.let { TextUtils2.truncate(8 * 1024, it) }
            timestamp = src.timestamp
        }
    }

    /**
     * present is false for null or empty text. The other fields are set only when codePointQueries
     * returns a code point array, and most of them are null when that array is empty.
     */
    fun analyzeText(str: String?): TextValidationResult {
        return TextValidationResult().apply {
            this.present = str?.isNotEmpty() == true
            str?.let {
                val codePoints = codePointQueries.toCodePointArray(it) ?: return@let
                val angleBracket = codePointQueries.angleBracketCodePoint
                this.allAlphaNumeric = isAllAlphaNumeric(codePoints, angleBracket)
                this.allLetterCharactersAreUpperCase = isAllLetterCharactersUpper(codePoints)
                this.allMRZ = codePointQueries.allAccepted(codePoints, false, codePointQueries.numericAlphaSet)
                this.allUpperLowerCaseAZ = codePointQueries.allAccepted(codePoints, true, codePointQueries.alphaSet)
                this.allDefinedCodePoints = isAllDefined(codePoints)
                this.containsMRZFiller = containsAngle(codePoints, angleBracket)
                this.containsWhitespace = containsWhitespace(codePoints)
                // Counts UTF-16 chars, not code points, so one character outside the Basic
                // Multilingual Plane adds 2.
                this.count = it.length
                this.unicodeBlocks = codePointQueries.unicodeBlockNames(codePoints).joinNonEmpty(",")
                this.unicodeScripts = codePointQueries.unicodeScriptNames(codePoints).joinNonEmpty(",")
                this.containsAllASCII =
                    if (it.isEmpty()) null else asciiEncoder.canEncode(it)
                // Decomposition splits a precomposed letter such as "é" into "e" plus a combining
                // mark, which the block test then finds. (?s) lets the pattern span line breaks,
                // so multi-line text still matches.
                val nd = Normalizer.normalize(it, Normalizer.Form.NFD)
                this.containsDiacritics = Regex("(?s).*\\p{InCombiningDiacriticalMarks}.*").matches(nd)
            }
        }
    }

    /**
     * Returns null when there are no code points. Whitespace and the filler code point are
     * ignored, and the result is true only when at least one other code point exists and all of
     * them are letters or digits: "AB1<" gives true, while "<< " and "A-B" give false.
     */
    private fun isAllAlphaNumeric(codePoints: IntArray, angleBracket: Int): Boolean? {
        return if (codePoints.isEmpty()) {
            null
        } else {
            var allAlphaNumeric = codePoints.any { !Character.isWhitespace(it) && it != angleBracket &&
                    Character.isLetterOrDigit(it) }
            codePoints.forEach {
                if (!Character.isWhitespace(it) && it != angleBracket) {
                    allAlphaNumeric = allAlphaNumeric and Character.isLetterOrDigit(it)
                }
            }
            allAlphaNumeric
        }
    }

    /**
     * Returns null when there are no code points and false when the text has no letters at all, as
     * with "123". Otherwise it is true only when every letter is upper case, so "AB1" gives true
     * and "Ab" gives false.
     */
    private fun isAllLetterCharactersUpper(codePoints: IntArray): Boolean? {
        return if (codePoints.isEmpty()) {
            null
        } else {
            var anyUpperCaseLetters = false
            var allLetterCharactersAreUpperCase = true
            codePoints.forEach {
                if (Character.isLetter(it)) {
                    anyUpperCaseLetters = true
                    allLetterCharactersAreUpperCase = allLetterCharactersAreUpperCase and Character.isUpperCase(it)
                }
            }
            if (!anyUpperCaseLetters) false else allLetterCharactersAreUpperCase
        }
    }

    private fun isAllDefined(codePoints: IntArray): Boolean? {
        return if (codePoints.isEmpty()) {
            null
        } else {
            codePoints.all { Character.isDefined(it) }
        }
    }

    private fun containsAngle(codePoints: IntArray, angleBracket: Int): Boolean? {
        return if (codePoints.isEmpty()) {
            null
        } else {
            codePoints.any { it == angleBracket }
        }
    }

    private fun containsWhitespace(codePoints: IntArray): Boolean? {
        return if (codePoints.isEmpty()) {
            null
        } else {
            codePoints.any { Character.isWhitespace(it) }
        }
    }

    /**
     * Returns null when there is no throwable. Otherwise it stamps the current time and stores the
     * level, the truncated category and message, and the stack trace text from stackTraceToString.
     */
    fun createExceptionLogItem(level: Level?, category: String?, t: Throwable?): LogEntry? {
        return t?.let {
            LogEntry().apply {
                timestamp = System.currentTimeMillis()
                this.category = category?.let { s -> TextUtils2.truncate(255, s) }
                this.message = t.message?.let { s -> TextUtils2.truncate(255, s) }
                this.level = level?.let {
                    LogLevel().apply {
                        name = level.name
                        value = level.intValue()
                        resourceBundleName = level.resourceBundleName
                    }
                }
                this.stackTrace = stackTraceToString(it)
            }
        }
    }

    /**
     * Null input, or text the pattern cannot parse, gives null. Parsing is non-lenient in UTC with
     * the root locale, so with "yyyyMMdd" the text "19900115" gives 15 January 1990 and "19901332"
     * is rejected. Characters after a complete match are ignored.
     */
    fun parseDate(formattedDate: String?, pattern: String): Calendar? {
        return if (formattedDate == null) {
            null
        } else {
            val utc = UTC
            val calendar = Calendar.getInstance(utc)
            calendar.isLenient = false
            val sdf = SimpleDateFormat(pattern, Locale.ROOT)
            sdf.timeZone = utc
            sdf.isLenient = false
            try {
                val date = sdf.parse(formattedDate)
                calendar.time = date
                calendar
            } catch (e: ParseException) {
                null
            }
        }
    }

    /**
     * Drops null and empty entries and joins the rest. The result is null when the list is null or
     * nothing remains, so ["Latin", "", null] gives "Latin" and ["", null] gives null.
     */
    fun List<String?>?.joinNonEmpty(separator: String): String? {
        return this?.filter { !it.isNullOrEmpty() }
            ?.takeIf { it.isNotEmpty() }?.joinToString(separator)
    }

    /**
     * message is used as a format string with the value as its argument, so "count %d" with -3
     * gives "count -3". A null message reports the bare value.
     */
    fun Int.isNonNegative(message: String?) {
        if (this < 0) {
            val msg = String.format(message ?: "%s", this)
            throw IllegalArgumentException(msg)
        }
    }

    /**
     * A field counts as present only when its form after codePointQueries.normalize is non-empty.
     * The trailing capture flags always record OCR as the only input used.
     */
    fun fillMrzOcr(source: MrzInfo, target: MRZOCR) {
        target.documentCode = source.documentCode
        source.dateOfBirth.let {
            val dateOfBirth = codePointQueries.normalize(it, false)
            target.dateOfBirthPresent = dateOfBirth != null &&
                    dateOfBirth.isNotEmpty()
            // yearOfBirth is the first two characters of the normalized date, so "900115" gives
            // "90"; otherwise it is left unchanged.
            if (dateOfBirth != null && dateOfBirth.isNotEmpty() &&
                dateOfBirth.length >= 2)
                target.yearOfBirth = dateOfBirth.substring(0, 2)
        }
        target.isGenderPresent = source.gender != null
        // Null when either value is missing; otherwise it records whether the two raw values are
        // equal.
        target.issuingStateOrOrganizationEqualsNationality =
            if (source.nationality() == null || source.issuingState() == null)
                null
            else
                source.nationality() == source.issuingState()
        target.issuingStateOrOrganization = source.issuingState()
        target.dateOfExpiry = source.dateOfExpiry
        source.nationality().let {
            val nationality = codePointQueries.normalize(it, true)
            target.isNationalityPresent = nationality != null &&
                    nationality.isNotEmpty()
        }
        source.optionalData1.let {
            val optionalData1 = codePointQueries.normalize(it, true)
            target.isOptionalData1Present = optionalData1 != null &&
                    optionalData1.isNotEmpty()
        }
        source.optionalData2.let {
            val optionalData2 = codePointQueries.normalize(it, true)
            target.isOptionalData2Present = optionalData2 != null &&
                    optionalData2.isNotEmpty()
        }
        source.primaryIdentifier.let {
            val primaryIdentifier = codePointQueries.normalize(it, true)
            if (primaryIdentifier != null && primaryIdentifier.isNotEmpty()) {
                target.isPrimaryIdentifierPresent = true
                // The count is the normalized length and is written only when the identifier is
                // present, so an absent identifier keeps any earlier count.
                target.primaryIdentifierCount = primaryIdentifier.length
            } else {
                target.isPrimaryIdentifierPresent = false
            }
        }
        source.secondaryIdentifier.let {
            val secondaryIdentifier = codePointQueries.normalize(it, true)
            if (secondaryIdentifier != null &&
                secondaryIdentifier.isNotEmpty()) {
                target.isSecondaryIdentifierPresent = true
                target.secondaryIdentifierCount = secondaryIdentifier.length
            } else {
                target.isSecondaryIdentifierPresent = false
            }
        }

        target.isQrUsed = false
        target.isManualkeyUsed = false
        target.isOcrUsed = true
        target.documentType = "ICAO_MRTD"
    }
}
