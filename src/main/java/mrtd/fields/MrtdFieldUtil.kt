/*
 * Turns raw values read from a travel document's MRZ and chip data groups into display strings and
 * objects. Dates become dd.MM.yyyy, with two-digit years placed by the expiry date, and partial
 * dates are padded with 00. Names have their '<' fillers turned into spaces or commas, nationality
 * codes become country names, and face records become FaceImage objects. The object keeps no state
 * besides a shared logger. parseBirthDate falls back to expandIncompleteDate, extractFaceImages
 * calls decodeFaceImage for each record, and several methods log a failure and return the raw
 * input instead of throwing.
 */
package mrtd.fields

import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger
import nl.galtatia.mrtd.model.FaceImage
import net.sf.scuba.data.Country
import org.jmrtd.lds.icao.ICAOCountry
import org.jmrtd.lds.iso19794.FaceImageInfo
import org.jmrtd.lds.iso19794.FaceInfo

object MrtdFieldUtil {

    val logger: Logger = Logger.getLogger("nl.galtatia")

    /**
     * Pads a year-only or year-and-month date with 00 parts, using the caller's format so its
     * two-digit-year window picks the century: if that window puts 85 in 1985, "85<<<<" gives
     * "00.00.1985" and "8503<<" gives "00.03.1985". Only ParseException is caught here, so a null
     * input or an unmatched pattern escapes as IllegalArgumentException.
     */
    fun expandIncompleteDate(raw: String?, inputDateFormat: SimpleDateFormat): String? {
        var ret: String? = raw
        try {
            val checkDate = requireNotNull(raw) { "Unsupported incomplete date format" }
            // The patterns are not anchored, so they match anywhere in the string, while the
            // substrings below always read the first four characters.
            if (checkDate.contains("[0-9]{2}<<<<".toRegex())
                || checkDate.contains("[0-9]{4}<<".toRegex())
            ) {
                val rawYear = raw.substring(0, 2)
                val date = Calendar.getInstance()
                if (checkDate.contains("[0-9]{2}<<<<".toRegex())) {
                    date.time = inputDateFormat!!.parse(rawYear + "0101")
                    ret = "00.00." + String.format("%04d", date.get(Calendar.YEAR))
                } else if (checkDate.contains("[0-9]{4}<<".toRegex())) {
                    val rawMonth = raw.substring(2, 4)
                    date.time = inputDateFormat!!.parse(rawYear + rawMonth + "01")
                    // Calendar.MONTH counts from zero, hence the +1.
                    ret = "00." + String.format(
                        "%02d",
                        date.get(Calendar.MONTH) + 1
                    ) + "." + String.format(
                        "%04d",
                        date[Calendar.YEAR]
                    )
                } else {
                    throw IllegalArgumentException("Unsupported incomplete date format")
                }
            } else {
                throw IllegalArgumentException("Unsupported incomplete date format")
            }
        } catch (e: ParseException) { // wrong format
            logger.log(Level.WARNING, "Returning input date, probably wrong format", e)
        }
        return ret
    }

    /**
     * Two-digit years fall in the 100 years starting one century before expiry: with expiry
     * 01.05.2030, "850315" gives 15.03.1985 and "250315" gives 15.03.2025, because 1925 lies
     * before the window start of 01.05.1930.
     */
    fun parseBirthDate(birthDate: String?, dateOfExpiry: Date?): String? {
        try {
            val calendar = Calendar.getInstance()
            calendar.time = dateOfExpiry //get expiry date
            // two-digit years resolve to the 100 years before expiry
            calendar.add(Calendar.YEAR, -100)
            val startDate = calendar.time
            val dateOfBirthFormatMrz =
                SimpleDateFormat("yyMMdd", Locale.ROOT)
            dateOfBirthFormatMrz.set2DigitYearStart(startDate)
            val dateOfBirthFormat =
                SimpleDateFormat("dd.MM.yyyy", Locale.ROOT)
            try {
                val dob = dateOfBirthFormatMrz.parse(birthDate)
                return dateOfBirthFormat.format(dob)
            } catch (ex: ParseException) {
                //handles incomplete dates of the form YY<<<< or YYMM<<
                logger.log(Level.FINEST, "Parse exception in date", ex)
                // An IllegalArgumentException from expandIncompleteDate reaches the outer catch,
                // which returns the raw birth date.
                return expandIncompleteDate(birthDate, dateOfBirthFormatMrz)
            }
        } catch (e: Exception) {
            logger.log(Level.WARNING, "Exception", e)
            logger.warning("Returning input date, probably wrong format")
        }
        return birthDate //return raw String as last resort
    }


    // withComma: when true, double separators become a single space, otherwise ", "
    fun normalizeName(rawName: String?, withComma: Boolean): String? {
        // Example: "SMITH<<JOHN<PAUL<<<" becomes "SMITH, JOHN PAUL" when withComma is false and
        // "SMITH JOHN PAUL" when it is true.
        var name: String? = null
        if (rawName != null) {
            // Trimming before the double-space replacement keeps trailing fillers from becoming a
            // trailing comma.
            name = rawName.replace("<", " ").trim { it <= ' ' }
            name = name.replace("  ", if (withComma) " " else ", ")
            // Collapses leftover runs, such as the extra space left when three fillers sit in a
            // row.
            name = name.replace(" +".toRegex(), " ")
            name = name.trim { it <= ' ' }
        }
        return name
    }





    /**
     * Parses a yyMMdd date and then moves it forward 100 years at a time until it is no longer
     * before the birth date, so it can never come before the holder's birth. Example: if "300101"
     * parses as 01.01.1930 and the birth date is 15.03.1985, one step gives 01.01.2030. Any other
     * failure returns yymmdd unchanged.
     */
    fun resolveCenturyDate(
        dateOfExpiry: Date?,
        yymmdd: String, dateOfBirthPeriod: String?
    ): String {
        try {
            val cal = Calendar.getInstance()
            val parse1 = SimpleDateFormat("yyMMdd").parse(yymmdd)
            val formatter = SimpleDateFormat("dd.MM.yyyy")

            cal.time = dateOfExpiry
            cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 100)
            var d: Date
            val dateOfBirth = GregorianCalendar(2000, 0, 1).time
            formatter.set2DigitYearStart(dateOfExpiry)
            d = formatter.parse(formatter.format(parse1))

            return try {
                // dateOfBirthPeriod must be in dd.MM.yyyy, the same pattern used for the output.
                val dob = formatter.parse(dateOfBirthPeriod)
                while (d.before(dob)) {
                    cal.time = d
                    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 100)
                    d = cal.time
                }
                formatter.format(d)
            } catch (ex: ParseException) {
                // If the birth date cannot be parsed, 01.01.2000 serves as the lower bound
                // instead.
                logger.log(Level.FINEST, "Failed to parse date of birth, falling back to lower bound date $dateOfBirth", ex)
                while (d.before(dateOfBirth)) {
                    cal.time = d
                    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 100)
                    d = cal.time
                }
                formatter.format(d)
            }
        } catch (e: Exception) {
            logger.log(Level.WARNING, "Exception", e)
            logger.warning("Returning input date, probably wrong format")
        }
        return yymmdd //return raw String as last resort
    }

    /**
     * Returns rawString when formatting throws for any reason.
     */
    fun formatDate(
        date: Date?,
        format: SimpleDateFormat,
        rawString: String?
    ): String? {
        try {
            return format.format(date)
        } catch (e: Exception) {
            logger.log(
                Level.WARNING, "Exception",
                e
            )
            logger.warning("Returning input date, probably wrong format")
        }
        return rawString
    }

    /**
     * Records whose decoding throws IOException are logged and skipped, so the list can be shorter
     * than the input. Empty input gives an empty list.
     */
    fun extractFaceImages(faceInfo: FaceInfo): ArrayList<FaceImage> {
        val faceInfos = faceInfo.faceImageInfos
        val faceImages = ArrayList<FaceImage>(faceInfos.size)
        if (faceInfos.isEmpty()) {
            logger.info("No face image infos in face info")
        } else {
            if (faceInfos.size != 1) {
                logger.info("Found " + faceInfos.size + " face image infos in face info")
            }
            for (faceImageInfo in faceInfos) {
                try {
                    val faceImage: FaceImage = decodeFaceImage(faceImageInfo)
                    faceImages.add(faceImage)
                } catch (ioe: IOException) {
                    logger.log(Level.WARNING, "Error interpreting face image info", ioe)
                }
            }
        }
        return faceImages
    }

    /**
     * Reads exactly imageLength bytes, so a shorter stream makes readFully throw, and that error
     * reaches the caller. The numeric type codes are looked up in ImageEnumTables, and the bytes
     * are handed over as an in-memory stream.
     */
    @Throws(IOException::class)
    fun decodeFaceImage(faceImageInfo: FaceImageInfo): FaceImage {
        var dataIn: DataInputStream? = null
        return try {
            val dataBytes = ByteArray(faceImageInfo.imageLength)
            dataIn = DataInputStream(faceImageInfo.imageInputStream)
            dataIn.readFully(dataBytes)
            val imageDataType = ImageEnumTables.IMAGE_DATA_TYPES[faceImageInfo.imageDataType]
            val colorSpace = ImageEnumTables.IMAGE_COLOR_SPACES[faceImageInfo.colorSpace]
            val sourceType = ImageEnumTables.FACE_SOURCE_TYPES[faceImageInfo.sourceType]
            FaceImage(
                faceImageInfo.width, faceImageInfo.height,
                imageDataType, colorSpace, sourceType,
                ByteArrayInputStream(dataBytes), true
            )
        } finally {
            // Closes the source stream whether or not the read succeeded.
            dataIn?.close()
        }
    }



    /**
     * Null gives an empty string. Otherwise the country's nationality is preferred, then its name,
     * and the raw code is returned when the lookup throws or both are null.
     */
    fun lookupNationality(rawNationality: String?): String {
        if (rawNationality == null) {
            return ""
        }
        val countryInfo: Country? = try {
            ICAOCountry.getInstance(rawNationality)
        } catch (e: Exception) {
            logger.log(Level.WARNING, "Unexpected exception", e)
            return rawNationality
        }
        if (countryInfo != null) {
            val nationality = countryInfo.nationality
            if (nationality != null) {
                return nationality
            }
            val name = countryInfo.name
            if (name != null) {
                return name
            }
        }
        return rawNationality
    }

    fun reorderDate(rawDate: String?): String? {
        var rawDate = rawDate
        // Reverses the two-, two- and four-character parts of an eight-character date
        if (rawDate?.length == 8) {
            // Example: "15032025" becomes "20250315". Input of any other length, null included, is
            // returned unchanged with a warning.
            rawDate = rawDate.substring(4, 8) + rawDate.substring(2, 4) + rawDate.substring(0, 2)
        } else {
            logger.warning("Unexpected date format")
        }
        return rawDate
    }


}
