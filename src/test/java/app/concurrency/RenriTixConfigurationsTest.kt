/*
 * Checks which RenriTix configurations createRenriTixConfigurations chooses for a flow that allows
 * both identity card layouts and requires a personal number. The main configuration is the back of
 * the first internal type, with the QR code check switched on by the personal number requirement.
 * The other type becomes the single alternative, offered after a delay.
 */
package app.concurrency

import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.flows.base.DocumentTypeFlow
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import nl.galtatia.ocr.vizcapture.api.QRCodeValidation
import nl.galtatia.ocr.vizcapture.api.RenriTixConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RenriTixConfigurationsTest {

    /**
     * A minimal flow that gets its document type and VIZ settings by delegation, so one object can
     * carry both kinds of settings.
     */
    private class BothSidesFlow : Flow(), DocumentTypeFlowInterface by DocumentTypeFlow(), VIZFlowInterface by VIZOnlyOnePageFlow()

    @Test
    fun identityCardsStartAtTheirBackAndAPersonalNumberAsksForTheQrCodeCheck() {
        val flow = BothSidesFlow().apply {
            setAllowedDocumentTypes(DocumentType.IDENTITY_CARD_TD1, DocumentType.IDENTITY_CARD)
            setShouldRequirePersonalNumber(true)
        }

        /**
         * The internal types are passed in the same order as the allowed ones, and the first one
         * becomes the main configuration.
         */
        val pages = RenriTixConfigurations.createRenriTixConfigurations(
            flow, listOf(InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.IDENTITY_CARD), null
        )

        assertEquals(RenriTixConfiguration.IDENTITY_CARD_TD1_BACK.description, pages.mainRenriTixConfigurations.description)
        assertEquals(QRCodeValidation.DUTCH_BSN, pages.mainRenriTixConfigurations.qrCodeValidation)
        val alternative = pages.alternativeRenriTixConfigurations.single()
        assertEquals(RenriTixConfiguration.IDENTITY_CARD_BACK.description, alternative.alternativeRenriTixConfiguration.description)
        /**
         * In this case the alternative carries a fixed delay of 3000.
         */
        assertEquals(3000L, alternative.delay)
    }
}
