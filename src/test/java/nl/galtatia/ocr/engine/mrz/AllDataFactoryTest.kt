/*
 * Wraps MRZ lines in an MrzResult and checks which data class AllDataFactory creates for each
 * layout: TD2, TD1 and TD3 zones, a French identity card, and a one-line, 30-character French
 * driving licence whose fields and check digits are then read. A licence from another country is
 * not taken as French, and canCreate turns down a visa layout.
 */
package nl.galtatia.ocr.engine.mrz

import app.valvono.MrzResult
import nl.galtatia.ocr.engine.mrz.cnis.CNISData
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.edl.EDLFraData
import nl.galtatia.ocr.engine.mrz.icao.TD1Data
import nl.galtatia.ocr.engine.mrz.icao.TD2Data
import nl.galtatia.ocr.engine.mrz.icao.TD3Data
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AllDataFactoryTest {

    /**
     * The lines are joined with newlines into the single text that MrzResult takes; the other
     * arguments are left null, zero or empty.
     */
    private fun zone(vararg lines: String) = MrzResult(lines.joinToString("\n"), null, null, 0, arrayOf())

    @Test
    fun eachZoneShapeIsReadAsItsDocumentKind() {
        val factory = AllDataFactory()
        assertTrue(factory.create(zone("I<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<", "D231458907UTO7408122F1204159<<<<<<<6")) is TD2Data)

        assertTrue(factory.create(zone("I<UTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6", "ERIKSSON<<ANNA<MARIA<<<<<<<<<<")) is TD1Data)
        assertTrue(factory.create(zone("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", "L898902C36UTO7408122F1204159ZE184226B<<<<<10")) is TD3Data)
        assertTrue(factory.create(zone("IDFRABERTHIER<<<<<<<<<<<<<<<<<<<<<<<", "8806923102858CORINNE<<<<<<<6512068F6")) is CNISData)

        val licence = factory.create(zone("D1FRA13AA000026181231MARTIN<<9"))
        assertTrue(licence is EDLFraData)
        licence as EDLFraData
        assertEquals(listOf("D1", "FRA", "13AA00002", "181231", "MARTIN"),
            listOf(licence.documentCode, licence.issuingCountry, licence.documentNumber, licence.dateOfExpiry, licence.lastName))
        assertTrue(licence.isCompositeCheckDigit1Correct && licence.isCompositeCheckDigitCorrect)
        // Other countries' licences are read only as far as their common part.
        assertTrue(factory.create(zone("D1NLD1" + "<".repeat(23) + "0")) !is EDLFraData)

        // canCreate lets a caller test a zone before calling create; a visa zone gets false.
        assertFalse(factory.canCreate(zone("V<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<", "L8988901C4XXX4009078F9612109<<<<<<<<")))
    }
}
