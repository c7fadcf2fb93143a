package nl.galtatia.ocr.engine.mrz.icao

import app.valvono.MrzResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TD1DataTest {

    private fun zone(vararg lines: String) = MrzResult(lines.joinToString("\n"), null, null, 0, arrayOf())

    @Test
    fun identityCardZoneIsReadFieldByFieldAndItsCheckDigitsHold() {
        val factory = TD1DataFactory()
        val card = zone("I<UTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<")
        assertFalse(factory.canCreate(zone("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", "L898902C36UTO7408122F1204159ZE184226B<<<<<10")))

        val data = factory.create(card)
        assertEquals(listOf("I<", "UTO", "D23145890", "740812", "120415", "ERIKSSON", "ANNA MARIA"),
            listOf(data.documentCode, data.issuingCountry, data.documentNumber, data.dateOfBirth, data.dateOfExpiry, data.lastName, data.firstName))
        assertTrue(data.isDocumentNumberCheckDigitCorrect() && data.isDateOfBirthCheckDigitCorrect() &&
            data.isDateOfExpiryCheckDigitCorrect() && data.isCompositeCheckDigitCorrect())

        val misread = TD1Data(zone("I<UTOD231458917<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<"))
        assertFalse(misread.isDocumentNumberCheckDigitCorrect())
        assertFalse(misread.isCompositeCheckDigitCorrect())
    }
}
