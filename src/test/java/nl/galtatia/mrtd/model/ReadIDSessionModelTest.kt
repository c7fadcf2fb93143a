/*
 * Checks the read session's saved state and the NFC session's filing of data groups. icaoContent
 * builds equal content for equal document numbers, which the restore test relies on when it
 * compares against a fresh build.
 */
package nl.galtatia.mrtd.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Test

class ReadIDSessionModelTest {

    private fun icaoContent(number: String) = ICAODocumentContentBuilder()
        .withDocumentNumber(number)
        .withDataGroupNumbers(listOf(1, 2))
        .withGender(ICAODocumentContent.Gender.FEMALE)
        .withMrzString("P<NLDDE<BRUIJN<<WILLEKE<LISELOTTE")
        .withOtherNames(listOf("WILLY"))
        .build()

    @Test
    fun savedStateRestoresCopiesOfTheContent() {
        val session = ReadIDSession()
        session.documentContent = icaoContent("SPECI2014")
        val state = session.saveState()
        // Overwritten after saving, so only a working restore brings SPECI2014 back.
        session.documentContent = icaoContent("OTHER0001")

        session.restoreState(state)

        val restored = session.documentContent as ICAODocumentContent
        assertEquals("SPECI2014", restored.documentNumber)
        assertEquals(listOf("WILLY"), restored.otherNames)
        assertEquals(icaoContent("SPECI2014"), restored)
        session.restoreState(state)
        // A second restore of the same state gives another object, so the state hands out copies,
        // not its own content.
        assertNotSame(restored, session.documentContent)
    }

    @Test
    fun stateOfAnotherSessionIsRejected() {
        val state = ReadIDSession().saveState()
        assertThrows(IllegalArgumentException::class.java) { ReadIDSession().restoreState(state) }
    }

    @Test
    fun dataGroupsAreFiledUnderTheFileIdOfTheDocumentType() {
        val nfc = NFCSession()
        // A data group that arrives before any onDocumentStart is refused.
        assertThrows(IllegalStateException::class.java) { nfc.onDGFinished(1, byteArrayOf(1)) }

        nfc.onDocumentStart(DocumentType.ICAO_MRTD)
        nfc.onDGFinished(2, byteArrayOf(2))
        assertEquals(listOf(0x0102.toShort()), nfc.data.map { it.fid })

        nfc.onDocumentStart(DocumentType.EU_EDL)
        nfc.onDGFinished(10, byteArrayOf(10))
        nfc.onSODFinished(null, byteArrayOf(0x77))
        // Only the licence's ids remain, so the passport's 0x0102 entry is gone after the second
        // onDocumentStart.
        assertEquals(setOf<Short>(0x000A, 0x001D, 0x001E), nfc.data.map { it.fid }.toSet())
    }
}
