package app.errors

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ErrorUnsupportedDocumentTypeArgsTest {

    @Test
    fun theUnsupportedDocumentScreenReadsItsDocumentTypeFromItsArguments() {
        val bundle = Bundle().apply { putParcelable("documentType", DocumentType.BRP) }

        assertEquals(DocumentType.BRP, ErrorUnsupportedDocumentTypeArgs.fromBundle(bundle).documentType)
    }

    @Test
    fun aMissingOrNullDocumentTypeIsRejected() {
        val missing = assertThrows(IllegalArgumentException::class.java) {
            ErrorUnsupportedDocumentTypeArgs.fromBundle(Bundle())
        }
        assertEquals("Required argument \"documentType\" is missing and does not have an android:defaultValue", missing.message)

        val nullValue = assertThrows(IllegalArgumentException::class.java) {
            ErrorUnsupportedDocumentTypeArgs.fromBundle(Bundle().apply { putParcelable("documentType", null) })
        }
        assertEquals("Argument \"documentType\" is marked as non-null but was passed a null value.", nullValue.message)
    }
}
