/*
 * Exposes the process-wide state held by ReadIDData through instance properties and setters, so
 * every instance reads and writes the same failure, flow, document types, session, NFC access
 * data, page and counter values. The class keeps no value of its own: each getter and setter
 * forwards straight to ReadIDData, so a change made through one instance is seen through all
 * others. Session state can be saved with saveSessionState and later brought back with
 * restoreSessionState, and resetData clears the shared values under the two flags it is given.
 */
package com.pelmelin.core.repositories

import androidx.annotation.Keep
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.results.Failure
import nl.galtatia.mrtd.model.ReadIDSession

@Keep
class ReadIDDataRepository {

    var failure: Failure?
        get() = ReadIDData.failure
        set(value) {
            ReadIDData.setFailure(value)
        }

    val flow: Flow?
        get() = ReadIDData.flow

    val internalDocumentType: InternalDocumentType
        get() = ReadIDData.internalDocumentType

    val internalDocumentTypes: List<InternalDocumentType>
        get() = ReadIDData.getInternalDocumentTypes()

    val readIDSession: ReadIDSession?
        get() = ReadIDData.readIDSession

    val nfcAccessKey: NFCAccessKey?
        get() = ReadIDData.getNFCAccessKey()

    val documentInfo: DocumentInfo?
        get() = ReadIDData.documentInfo

    val lastPageType: PageType?
        get() = ReadIDData.lastPageType

    val shouldPreventRemoveDocumentDialog: Boolean
        get() = ReadIDData.shouldPreventRemoveDocumentDialog() || flow !is NFCFlowInterface

    fun hasBothVizPages(): Boolean = ReadIDData.hasBothVizPages

    val accessControlErrorCount: Int
        get() = ReadIDData.accessControlErrorCount

    val isFallbackRequired: Boolean
        get() = ReadIDData.isFallbackRequired

    val isManualInputUsed: Boolean
        get() = ReadIDData.isManualInputUsed

    val isQRCodeRequired: Boolean
        get() = ReadIDData.isQRCodeRequired

    fun setFallbackRequired(fallbackRequired: Boolean) {
        ReadIDData.isFallbackRequired = fallbackRequired
    }

    fun setInternalDocumentTypes(internalDocumentTypes: List<InternalDocumentType>) {
        ReadIDData.setInternalDocumentTypes(internalDocumentTypes)
    }

    fun resetInternalDocumentTypes() {
        ReadIDData.resetInternalDocumentTypes()
    }

    fun setInternalDocumentType(internalDocumentType: InternalDocumentType) {
        ReadIDData.setInternalDocumentType(internalDocumentType)
    }

    fun setSelectedInternalDocumentTypes(selectedInternalDocumentTypes: List<InternalDocumentType>) {
        ReadIDData.setSelectedInternalDocumentTypes(selectedInternalDocumentTypes)
    }

    fun setShouldPreventRemoveDocumentDialog(shouldPrevent: Boolean) {
        ReadIDData.setShouldPreventRemoveDocumentDialog(shouldPrevent)
    }

    fun setLastPageType(pageType: PageType?) {
        ReadIDData.lastPageType = pageType
    }

    /**
     * Typed lookup: the class argument fixes T, so the caller gets the stored result as its own
     * type or null.
     */
    fun <T : BaseResult> getResult(type: Class<T>): T? {
        return ReadIDData.getResult(type)
    }

    fun setResult(result: BaseResult) {
        ReadIDData.setResult(result)
    }

    fun setNfcAccessData(nfcAccessKey: NFCAccessKey?, documentInfo: DocumentInfo?) {
        // Key and document info are always written together, so passing null for either clears
        // that value rather than keeping the earlier one.
        ReadIDData.setNFCAccessKey(nfcAccessKey)
        ReadIDData.documentInfo = documentInfo
    }

    fun setHasBothVizPages(hasBothVizPages: Boolean) {
        ReadIDData.hasBothVizPages = hasBothVizPages
    }

    fun setReadIDSession(readIDSession: ReadIDSession?) {
        ReadIDData.setReadIDSession(readIDSession)
    }

    fun increaseAccessControlErrorCount() {
        ReadIDData.also {
            // The count lives on ReadIDData, so increments made through any instance add up, e.g.
            // 2 becomes 3.
            it.accessControlErrorCount = it.accessControlErrorCount + 1
        }
    }

    fun setManualInputUsed(manualInputUsed: Boolean) {
        ReadIDData.isManualInputUsed = manualInputUsed
    }

    fun setQRCodeRequired(qrCodeRequired: Boolean) {
        ReadIDData.isQRCodeRequired = qrCodeRequired
    }

    fun restoreSessionState(clear: Boolean = false) {
        ReadIDData.restoreReadIDSessionState(clear)
    }

    fun saveSessionState() {
        ReadIDData.saveReadIDSessionState()
    }

    fun resetData(eraseLastPageType: Boolean, clearReadIDSession:Boolean) {
        ReadIDData.resetData(eraseLastPageType, clearReadIDSession)
    }

    fun useVulkan(): Boolean? = ReadIDData.useVulkan()

    fun overrideMrzValidationToFull(): Boolean = ReadIDData.overrideMrzValidationToFull()
}
