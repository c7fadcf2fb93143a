package com.pelmelin.core

import androidx.annotation.Keep
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.results.Failure
import com.pelmelin.core.utils.LogUtils
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * Generic data class for the ReadID SDK.
 *
 * This data class is used to pass data between the client application, the ReadID SDK and additional data modules (e.g. NFC UI and VIZ UI).
 */
@Keep
object ReadIDData {

    private const val TAG = "ReadIDData"

    const val INTERNAL_SETTING_BOOLEAN_EAC_CA_ENABLED = "boolean_setting_eac_ca_enabled"
    internal const val INTERNAL_SETTING_DEFAULT_EAC_CA_ENABLED = true
    const val INTERNAL_SETTING_BOOLEAN_AA_ENABLED = "boolean_setting_aa_enabled"
    internal const val INTERNAL_SETTING_DEFAULT_AA_ENABLED = true
    const val INTERNAL_SETTING_INTEGER_MINIMUM_ISO_DEP_TIMEOUT = "integer_setting_minimum_iso_dep_timeout"
    internal const val INTERNAL_SETTING_DEFAULT_MINIMUM_ISO_DEP_TIMEOUT = 30000
    const val INTERNAL_SETTING_INTEGER_EXTENDED_LENGTH_MAX_BUFFER_BLOCK_SIZE = "integer_setting_extended_length_max_buffer_block_size"
    internal const val INTERNAL_SETTING_DEFAULT_EXTENDED_LENGTH_MAX_BUFFER_BLOCK_SIZE = 0

    /**
     * Property that stores the version name of the ReadID SDK.
     */
    const val versionName = "4.113.0"

    private val readIDSessionStates = ArrayList<ReadIDSession.ReadIDSessionState>()

    private val results = ArrayList<BaseResult>()

    private var internalDocumentTypes = mutableListOf(
        InternalDocumentType.PASSPORT
    )

    private var selectedInternalDocumentTypes: MutableList<InternalDocumentType>? = null

    /**
     * Property that stores the configured flow for the ReadID SDK.
     */
    var flow: Flow? = null
        private set

    /**
     * Property that stores [DocumentInfo] to be used in the [NFCOnlyFlow].
     */
    internal var documentInfo: DocumentInfo? = null

    /**
     * Property that stores the [Failure] result.
     */
    internal var failure: Failure? = null
        private set

    /**
     * Property that stores the last [PageType] scanned.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal var lastPageType: PageType? = null

    /**
     * Property that indicates if we are required to scan a QR-code instead of the NFC chip.
     */
    internal var isQRCodeRequired = false

    /**
     * Property that indicates if we can check for fallback if the NFC chip does not work.
     */
    internal var isFallbackRequired = false

    /**
     * Property that stores [NFCAccessKey] to be used in the [NFCOnlyFlow].
     */
    private var nfcAccessKey: NFCAccessKey? = null

    /**
     * Property that stores the [ReadIDSession] object.
     */
    var readIDSession: ReadIDSession? = null
        private set

    /**
     * Property that stores how many attempts have been made to access the NFC chip.
     */
    internal var accessControlErrorCount = 0

    /**
     * Property that stores if both front and back VIZ pages were scanned.
     */
    internal var hasBothVizPages = false

    /**
     * Property that stores if the user is using manual input.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal var isManualInputUsed = false

    /**
     * Property that indicates if the removed document popup should be blocked.
     */
    private var shouldPreventRemoveDocumentDialog = false

    // region Overrides

    /**
     * Property that stores if we should validate MRZ or OCR data as Full MRZ.
     */
    private var overrideMrzValidationToFull: Boolean = false

    /**
     * Property that stores the Vulkan runtime support.
     */
    private var useVulkan: Boolean? = null

    // endregion

    /**
     * Gets the internally selected [InternalDocumentType].
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal val internalDocumentType: InternalDocumentType
        get() = internalDocumentTypes[0]

    /**
     * Get all the internally selected [InternalDocumentType] objects.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal fun getInternalDocumentTypes(): List<InternalDocumentType> {
        // Returns the backing list, so in-place updates by setInternalDocumentType are visible
        // through it.
        return internalDocumentTypes
    }

    /**
     * Sets the [Failure].
     */
    fun setFailure(failure: Failure?) {
        this.failure = failure
    }

    /**
     * Gets the [NFCAccessKey].
     */
    internal fun getNFCAccessKey(): NFCAccessKey? = nfcAccessKey

    /**
     * Sets the [NFCAccessKey].
     */
    internal fun setNFCAccessKey(nfcAccessKey: NFCAccessKey?) {
        this.nfcAccessKey = nfcAccessKey
    }

    internal fun shouldPreventRemoveDocumentDialog(): Boolean = shouldPreventRemoveDocumentDialog

    internal fun setShouldPreventRemoveDocumentDialog(shouldPreventRemoveDocumentDialog: Boolean) {
        this.shouldPreventRemoveDocumentDialog = shouldPreventRemoveDocumentDialog
    }

    internal fun overrideMrzValidationToFull(): Boolean = overrideMrzValidationToFull

    internal fun setOverrideMrzValidationToFull(overrideMrzValidationToFull: Boolean) {
        this.overrideMrzValidationToFull = overrideMrzValidationToFull
    }

    internal fun useVulkan(): Boolean? = useVulkan

    internal fun setUseVulkan(useVulkan: Boolean?) {
        this.useVulkan = useVulkan
    }

    /**
     * Resets the data for ReadID.
     */
    internal fun resetData(resetFailureData: Boolean, resetSelectedTypes: Boolean) {
        LogUtils.i(TAG, "Reset data")

        if (resetSelectedTypes) {
            selectedInternalDocumentTypes = null
        }
        lastPageType = null

        // flow may be null; a null flow fails the type check, so documentInfo and nfcAccessKey are
        // cleared.
        flow.let {
            if (it is NFCOnlyFlowInterface) {
                documentInfo = it.documentInfo
                nfcAccessKey = it.nfcAccessKey
            } else {
                documentInfo = null
                nfcAccessKey = null
            }
        }
        // Runs after documentInfo and nfcAccessKey are refreshed above, so the NFC-only branch
        // reads the key of the current flow.
        resetInternalDocumentTypes()

        // Rolls the session back to its first saved state, dropping progress from the attempt
        // being reset.
        restoreReadIDSessionState(true)

        isManualInputUsed = false
        shouldPreventRemoveDocumentDialog = false
        isQRCodeRequired = false
        hasBothVizPages = false
        isFallbackRequired = false
        results.clear()
        // Failure and access-control attempt count survive a reset unless requested, so a retry
        // can still see earlier errors.
        if (resetFailureData) {
            failure = null
            accessControlErrorCount = 0
        }
    }

    /**
     * Resets the internal [InternalDocumentType] objects based on the flow.
     */
    internal fun resetInternalDocumentTypes() {
        // An explicit selection takes precedence over anything derived from the flow. It is
        // applied here only, which is why setSelectedInternalDocumentTypes needs a reset to take
        // effect.
        selectedInternalDocumentTypes?.let {
            internalDocumentTypes = it
            return
        }

        // With no flow set, the current document types are left unchanged.
        flow?.let {
            if (it is DocumentTypeFlowInterface) {
                internalDocumentTypes = InternalDocumentType.fromDocumentTypes(it.getAllowedDocumentTypes()).toMutableList()
                return
            }
            if (it is VIZOnlyOnePageFlowInterface) {
                internalDocumentTypes = InternalDocumentType.fromPageTypes(it.allowedPageTypes).toMutableList()
                return
            }
            if (it is NFCOnlyFlowInterface) {
                // An NFC-only flow has no allowed types of its own, so the access key must be set
                // before this runs, otherwise the reset fails.
                val nfcAccessKey = ReadIDData.nfcAccessKey ?: throw IllegalStateException("NFC access key is not set!")
                setInternalDocumentType(InternalDocumentType.fromDocumentType(nfcAccessKey.documentType))
                return
            }
            // Every flow must implement one of the interfaces above; any other flow type is
            // rejected rather than keeping stale document types.
            throw IllegalStateException("Unexpected flow: ${it::class.java.simpleName}")
        }
    }

    /**
     * Restores the [ReadIDSession.ReadIDSessionState].
     *
     * @param restoreFirstState If true, it restores the first [ReadIDSession.ReadIDSessionState] from the list.
     */
    internal fun restoreReadIDSessionState(restoreFirstState: Boolean) {
        // Without the first-state flag, drops the most recently saved state first, then restores
        // from what is left. For example, with [s0, s1, s2] and restoreFirstState false, s2 is
        // dropped, s1 is restored and the list becomes [s0, s1]. With true, s0 is restored and the
        // list is trimmed to [s0]. With a single saved state and false, the list ends up empty and
        // nothing is restored.
        if (!restoreFirstState && readIDSessionStates.isNotEmpty()) {
            readIDSessionStates.remove(readIDSessionStates.last())
        }
        if (readIDSessionStates.isNotEmpty()) {
            val index = if (restoreFirstState) 0 else readIDSessionStates.size - 1
            val state = readIDSessionStates[index]
            readIDSession?.restoreState(state)
            // Keeps only the baseline state, so a later restore without the first-state flag has
            // no intermediate states to return to.
            if (restoreFirstState) {
                readIDSessionStates.clear()
                readIDSessionStates.add(state)
            }
        }
    }

    /**
     * Saves the [ReadIDSession.ReadIDSessionState].
     */
    internal fun saveReadIDSessionState() {
        readIDSession?.let { readIDSessionStates.add(it.saveState()) }
    }

    /**
     * Sets the [Flow].
     */
    fun setFlow(flow: Flow) {
        this.flow = flow
    }

    /**
     * Gets the saved [BaseResult].
     *
     * @param clazz The type of the [BaseResult] object to get.
     */
    fun <T : BaseResult> getResult(clazz: Class<T>): T? {
        // Returns the first stored result that is an instance of clazz, so asking for a supertype
        // may return any stored subtype.
        val result = results.firstOrNull { e -> clazz.isInstance(e) }
        return result?.let { clazz.cast(it) }
    }

    /**
     * Sets the [InternalDocumentType].
     *
     * @param internalDocumentType The [InternalDocumentType] to set.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal fun setInternalDocumentType(internalDocumentType: InternalDocumentType) {
        internalDocumentTypes.clear()
        internalDocumentTypes.add(internalDocumentType)
    }

    /**
     * Sets the [InternalDocumentType] objects.
     *
     * @param internalDocumentTypes The list of [InternalDocumentType] objects to set.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal fun setInternalDocumentTypes(internalDocumentTypes: List<InternalDocumentType>) {
        this.internalDocumentTypes.clear()
        internalDocumentTypes.forEach {
            this.internalDocumentTypes.add(it)
        }
    }

    /**
     * Sets the [ReadIDSession].
     *
     * @param readIDSession The [ReadIDSession] to set.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal fun setReadIDSession(readIDSession: ReadIDSession?) {
        // States saved from a previous session must not be restored onto the new one.
        readIDSessionStates.clear()
        this.readIDSession = readIDSession
        // The opaque ID is set before the first save, so the baseline state is taken after it is
        // applied.
        flow?.opaqueID?.let { this.readIDSession?.setOpaqueId(it) }
        saveReadIDSessionState()
    }

    /**
     * Stores a [BaseResult].
     *
     * @param result The [BaseResult] to store.
     */
    fun <T : BaseResult> setResult(result: T) {
        // Replaces earlier results of the same runtime class or its subclasses, keeping at most
        // one result per concrete type.
        results.removeAll { e -> result::class.java.isInstance(e) }
        results.add(result)
    }

    /**
     * Sets the selected [InternalDocumentType] objects and requires a reset call for it to be applied.
     *
     * @param selectedInternalDocumentTypes The list of [InternalDocumentType] objects to set to be selected.
     */
    internal fun setSelectedInternalDocumentTypes(selectedInternalDocumentTypes: List<InternalDocumentType>?) {
        if (selectedInternalDocumentTypes != null) {
            // Stores a copy, so later changes to the caller's list do not affect the selection.
            this.selectedInternalDocumentTypes = selectedInternalDocumentTypes.toList().toMutableList()
        } else {
            this.selectedInternalDocumentTypes = null
        }
    }

}
