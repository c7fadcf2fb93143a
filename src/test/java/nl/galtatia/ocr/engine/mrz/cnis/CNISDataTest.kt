/*
 * Checks how the French identity card's two-line machine-readable zone is read: CNISDataFactory
 * turns down a three-line zone, and CNISData splits the two lines into fields and checks their
 * check digits.
 */
package nl.galtatia.ocr.engine.mrz.cnis

import app.valvono.MrzResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CNISDataTest {

    /**
     * Joins the lines with newlines into an MrzResult and leaves the other arguments null, zero or
     * empty.
     */
    private fun zone(vararg lines: String) = MrzResult(lines.joinToString("\n"), null, null, 0, arrayOf())

    @Test
    fun frenchIdentityCardZoneIsReadFieldByFieldAndBothLinesAreChecked() {
        val factory = CNISDataFactory()
        val card = zone("IDFRABERTHIER<<<<<<<<<<<<<<<<<<<<<<<", "8806923102858CORINNE<<<<<<<6512068F6")
        assertFalse(factory.canCreate(zone("I<UTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<")))

        val data = factory.create(card)
        // The document number is the first twelve characters of the second line, and the date of
        // issue is its first four.
        assertEquals(listOf("ID", "FRA", "BERTHIER", "CORINNE", "880692310285", "8806", "651206", "F"),
            listOf(data.documentCode, data.issuingCountry, data.lastName, data.firstName, data.documentNumber, data.dateOfIssue, data.dateOfBirth, data.gender))
        assertTrue(data.isDocumentNumberCheckDigitCorrect && data.isDateOfBirthCheckDigitCorrect && data.isCompositeCheckDigitCorrect)

        // A misread surname letter passes the field checks but not the check over both lines.
        val misread = CNISData(zone("IDFRABERTHIEP<<<<<<<<<<<<<<<<<<<<<<<", "8806923102858CORINNE<<<<<<<6512068F6"))
        assertTrue(misread.isDocumentNumberCheckDigitCorrect)
        assertFalse(misread.isCompositeCheckDigitCorrect)
    }
}
