/*
 * Checks how DocumentTypeCollector groups the allowed internal document types into the options of
 * the document choice. Each option has a page-count string resource and its own list of types.
 */
package app.readid.helpers

import app.R
import com.pelmelin.core.configuration.InternalDocumentType.CNIS
import com.pelmelin.core.configuration.InternalDocumentType.DRIVING_LICENCE
import com.pelmelin.core.configuration.InternalDocumentType.EU_DRIVING_LICENCE
import com.pelmelin.core.configuration.InternalDocumentType.IDENTITY_CARD
import com.pelmelin.core.configuration.InternalDocumentType.IDENTITY_CARD_TD1
import com.pelmelin.core.configuration.InternalDocumentType.IDENTITY_CARD_TD2
import org.junit.Assert.assertEquals
import org.junit.Test

class DocumentTypeCollectorTest {

    @Test
    fun allowedTypesGroupIntoOneButtonPerDocumentKindWithRelatedTypesFirst() {
        // Six types go in and three options come out. TD2, IDENTITY_CARD and TD1 form an identity
        // card option led by TD2, and the two licence types form one led by EU_DRIVING_LICENCE.
        // TD1 appears again alongside CNIS, so one type can sit in two options.
        val options = DocumentTypeCollector.buildDocumentTypeOptions(
            listOf(IDENTITY_CARD_TD2, IDENTITY_CARD, IDENTITY_CARD_TD1, DRIVING_LICENCE, EU_DRIVING_LICENCE, CNIS)
        )

        assertEquals(
            listOf(R.string.document_type_3_pages, R.string.document_type_5_pages, R.string.document_type_4_pages),
            options.map { it.maxPages }
        )
        assertEquals(
            listOf(
                listOf(IDENTITY_CARD_TD2, IDENTITY_CARD_TD1, IDENTITY_CARD),
                listOf(EU_DRIVING_LICENCE, DRIVING_LICENCE),
                listOf(IDENTITY_CARD_TD1, CNIS)
            ),
            options.map { it.documentTypes }
        )
    }
}
