/*
 * Parses a lower-case one-line licence MRZ of 28 characters into upper-case type, subtype and
 * optional data, then checks that printing it gives 30 characters (filler grown to 29, then the
 * check digit) which parse back to an equal line.
 */
package app.document2

import org.junit.Assert.assertEquals
import org.junit.Test

/** The one-line MRZ of a driving licence: its fields and check digit (job 4). */
class MrzLineTest {
    @Test
    fun lineIsParsedAndRebuiltWithItsCheckDigit() {
        val line = MrzLine("d1nld1xn123456789<<<<<<<<<<<")

        assertEquals("D", line.documentType)
        assertEquals("1", line.documentSubtype)
        assertEquals("NLD1XN123456789", line.optionalData)
        val full = line.toString()
        assertEquals("D1NLD1XN123456789<<<<<<<<<<<<5", full)
        assertEquals(line, MrzLine(full))
    }
}
