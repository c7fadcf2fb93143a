/*
 * One test checks MrtdFieldUtil's birth-date, name and nationality helpers, including an unknown
 * nationality code coming back unchanged.
 */
package mrtd.fields

import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

/** The chip's MRZ fields as the read shows them: birth dates, names and nationalities. */
class MrtdFieldUtilTest {

    @Test
    fun birthDatesNamesAndNationalitiesAreInterpreted() {
        val expiry = SimpleDateFormat("dd.MM.yyyy", Locale.ROOT).parse("01.05.2030")
        // Two-digit years fall in the hundred years up to expiry; unknown parts read as 00.
        assertEquals("15.03.1985", MrtdFieldUtil.parseBirthDate("850315", expiry))
        // 45 could mean 1945 or 2045; 2045 is after the 2030 expiry, so 1945.
        assertEquals("15.03.1945", MrtdFieldUtil.parseBirthDate("450315", expiry))
        assertEquals("00.07.1985", MrtdFieldUtil.parseBirthDate("8507<<", expiry))
        // A double filler splits the surname from the given names, a single filler splits the
        // given names, and trailing fillers are dropped.
        assertEquals("SMITH, JOHN PAUL", MrtdFieldUtil.normalizeName("SMITH<<JOHN<PAUL<<<", false))
        assertEquals("Dutch", MrtdFieldUtil.lookupNationality("NLD"))
        assertEquals("ZZZ", MrtdFieldUtil.lookupNationality("ZZZ"))
    }
}
