/*
 * Records the chosen journey type and document type for the session from a single passport choice,
 * and gates each through a feature flag. Each method picks a value, writes it through its writer
 * and logs it. The foreground dispatcher use cases are exposed so the activity can call them from
 * its lifecycle callbacks.
 */
package uk.gov.garrivel.idcheck

import al.GetSessionIdUseCase
import al.SetSessionIdUseCase
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import fi.Logger2
import gh.FeatureFlags
import hh.JourneyFeature
import javax.inject.Inject
import lh.DocumentFeature
import rm.DisableForegroundDispatcherUseCase
import rm.EnableForegroundDispatcherUseCase
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import xk.SyvaLiaSessionWriter
import yk.DocumentTypeWriter
import zk.JourneyType

@HiltViewModel
class IdCheckActivityViewModel @Inject constructor(
    private val documentTypeWriter: DocumentTypeWriter,
    private val getSessionIdUseCase: GetSessionIdUseCase,
    private val setSessionIdUseCase: SetSessionIdUseCase,
    private val featureFlags: FeatureFlags,
    private val syvaLiaSessionWriter: SyvaLiaSessionWriter,
    private val logger: Logger2,
    val disableForegroundDispatcherUsecase: DisableForegroundDispatcherUseCase,
    val enableForegroundDispatcherUsecase: EnableForegroundDispatcherUseCase
) : ViewModel() {
    fun updateJourneyType(isPassport: Boolean) {
        // Desktop only when auto-handback is on and the document is not a passport: (flag on,
        // false) gives DESKTOP_APP_DESKTOP; (flag on, true) and any call with the flag off give
        // MOBILE_APP_MOBILE.
        val journeyType: JourneyType = if (
            featureFlags.isEnabled(JourneyFeature.AUTO_HANDBACK) && !isPassport
        ) {
            JourneyType.DESKTOP_APP_DESKTOP
        } else {
            JourneyType.MOBILE_APP_MOBILE
        }
        syvaLiaSessionWriter.write(journeyType)
        logger.log(logTag, "Updated Journey type to: $journeyType.")
    }

    fun updateDocumentType(isPassport: Boolean) {
        // NFC_PASSPORT needs both the PASSPORT flag and isPassport; with the flag off, isPassport
        // true still writes DRIVING_LICENCE.
        val documentType: DocumentType = if (
            featureFlags.isEnabled(DocumentFeature.PASSPORT) && isPassport
        ) {
            DocumentType.NFC_PASSPORT
        } else {
            DocumentType.DRIVING_LICENCE
        }
        documentTypeWriter.write(documentType)
        logger.log(logTag, "Updated Document type to: $documentType")
    }

    companion object {
        private const val logTag = "IdCheckActivityViewModel"
    }
}
