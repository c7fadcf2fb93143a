/*
 * Collects MRZ data and reading options through chained with* setters, then build turns them into
 * an MRTDReadRequest that is handed to a ResultCallback. A withICAOMRZData or withEDLMRZData call
 * must come before build, or build throws. build first settles the access key against the
 * session's internal NFCState, then looks up document metadata through a DocumentInfoRepository.
 * In that lookup's success handler it applies the session's extended-length feature flag and
 * assembles an MRTDConfiguration from the builder fields, the metadata and the retry state held in
 * NFCState. The feature flag overwrites the builder's own extendedLengthAPDUPreference, so the
 * change carries into later builds on the same instance.
 */
package nl.galtatia.nfcjmrtd

import android.content.Context
import android.util.Log

import androidx.annotation.Keep

import nl.galtatia.cert.CertUtil
import java.security.cert.CertStore as TrustedCertStore
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.AccessControlType
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.util.SuccessHandler

import nfc.callback.DocumentInfo2
import nfc.callback.DocumentInfoRepository
import nfc.callback.LocalDocumentDB

import passport.apdu.CanAccessKeySpec
import passport.apdu.CryptoProvider
import passport.nfc.NfcState
import passport.reader.ReaderStatus

import java.io.IOException
import java.io.InputStream
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.util.UUID

import org.jmrtd.AccessKeySpec

@Keep
class MRTDReadRequestBuilder(
    private val context: Context,
) {
    /**
     * Stays null until one of the two MRZ setters runs; build refuses to proceed while it is null.
     */
    private var documentType: DocumentType? = null
    private var documentCode: String? = null
    private var dateOfBirth: String? = null
    private var dateOfExpiry: String? = null
    private var eDLVersion: String? = null
    private var issuingCountryCode: String? = null
    private var localDocumentDB: LocalDocumentDB? = null

    /**
     * Null means setAllowedFIDs is never called on the configuration, so its own default applies.
     */
    private var allowedFIDs: ArrayList<Short>? = null
    private var cscaKeyStoreType: String? = null

    /**
     * A null flag leaves the enabled-by-default value that buildMRTDConfiguration sets; only an
     * explicit setter call overrides it.
     */
    private var isAAEnabled: Boolean? = null
    private var isEaccaEnabled: Boolean? = null
    private var debugEnabled = false
    private var internalConfiguration: InternalConfiguration? = null
    private var accessControlOption = AccessControlOption.AUTO
    /**
     * May be replaced by the session's server feature flag during build, not only by
     * withExtendedLengthAPDUPreference.
     */
    private var extendedLengthAPDUPreference = ExtendedLengthAPDUPreference.DISABLED

    private var trustedCertStores: Collection<TrustedCertStore> = emptyList()
    private var allowResumeNFCReading = true

    @Keep
    interface ResultCallback {
        fun onResult(result: MRTDReadRequest)
    }

    /**
     * Routes to the ICAO or eDL lookup by document type; every path ends in the handler, with null
     * meaning no metadata, so the request is still built.
     */
    private fun getDocumentMetadata(
        documentInfoRepository: DocumentInfoRepository,
        handler: SuccessHandler
    ) {
        when (documentType) {
            DocumentType.ICAO_MRTD -> {
                documentInfoRepository.getIcaoDocumentMetadata(
                    documentCode,
                    issuingCountryCode,
                    dateOfBirth,
                    dateOfExpiry,
                    handler
                )
            }

            DocumentType.EU_EDL -> {
                try {
                    // A null version becomes 0; a non-numeric value such as "v1" throws here and
                    // falls through to a null-metadata result instead of failing the build.
                    val version = eDLVersion?.toInt() ?: 0
                    documentInfoRepository.getEdlDocumentMetadata(
                        documentCode,
                        issuingCountryCode,
                        version,
                        handler
                    )
                } catch (e: NumberFormatException) {
                    handler.onSuccess(null)
                    return
                }
            }

            else -> {
                // Any other document type has no metadata lookup and continues with null.
                handler.onSuccess(null)
            }
        }
    }

    /**
     * With an explicit key, stores it into the session's NFCState and returns it; without one,
     * returns the key a previous call stored, throwing IllegalArgumentException if there is none.
     */
    private fun resolveAccessKey(readIDSession: ReadIDSession, accessKey: AccessKeySpec?): AccessKeySpec {
        if (accessKey != null) {
            val setAccessKey: (NfcState) -> Unit = { it.accessKey = accessKey }
            val nfcState = ReadIDSessionInternalStateProxy
                .getInternalState(readIDSession, "NFCState")
            val newNFCState = if (nfcState is NfcState) {
                nfcState
            } else {
                NfcState()
            }
            setAccessKey.invoke(newNFCState)
            // Written back because a freshly created NfcState is not yet attached to the session,
            // so the key would otherwise be lost.
            ReadIDSessionInternalStateProxy
                .setInternalState(readIDSession, "NFCState", newNFCState)
            return accessKey
        }
        val nfcState = ReadIDSessionInternalStateProxy
            .getInternalState(readIDSession, "NFCState")
        val nfcState2 = if (nfcState is NfcState) {
            nfcState
        } else {
            NfcState()
        }
        val resolvedAccessKey = nfcState2.accessKey
        requireNotNull(resolvedAccessKey) { "No access-key was set" }
        return resolvedAccessKey
    }

    /**
     * True selects AUTO and false selects DISABLED; a missing or non-Boolean flag keeps whatever
     * preference the caller set.
     */
    private fun updateExtendedLengthAPDUPreferenceWithServerFeatureFlag(
        readIDSession: ReadIDSession
    ) {
        when (ReadIDSessionInternalStateProxy.getInternalState(readIDSession, "FeatureExtendedLength") as? Boolean) {
            true -> extendedLengthAPDUPreference = ExtendedLengthAPDUPreference.AUTO
            false -> extendedLengthAPDUPreference = ExtendedLengthAPDUPreference.DISABLED
            null -> return
        }
    }

    /**
     * Snapshots the builder fields, sets baseline defaults, then layers document type, metadata
     * limits, retry history and explicit overrides on top, with later steps winning.
     */
    private fun buildMRTDConfiguration(
        readIDSession: ReadIDSession?,
        accessKey: AccessKeySpec?,
        documentInfo: DocumentInfo2?
    ): MRTDConfiguration {
        var ccState: NfcState
        val configuredDocumentType = documentType
        val configuredAllowedFIDs = allowedFIDs
        val configuredExtendedLengthAPDUPreference = extendedLengthAPDUPreference
        val configuredAccessControlOption = accessControlOption
        val configuredIsAAEnabled = isAAEnabled
        val configuredIsEaccaEnabled = isEaccaEnabled
        val configuredDebugEnabled = debugEnabled
        val configuredInternalConfiguration = internalConfiguration
        // All three checks throw IllegalArgumentException, so createReadRequest cannot produce a
        // request without a session, key and type.
        requireNotNull(readIDSession) { "ReadIDSession, AccessKey and DocumentType must not be null" }
        requireNotNull(accessKey) { "ReadIDSession, AccessKey and DocumentType must not be null" }
        requireNotNull(configuredDocumentType) { "ReadIDSession, AccessKey and DocumentType must not be null" }
        // These are the defaults; document type, PACE/BAC, AA, EAC-CA, debug, extended length and
        // the IsoDep timeout may all be replaced further down.
        val mrtd = MRTDConfiguration()
        mrtd.setDocumentType(DocumentType.ICAO_MRTD)
        mrtd.setDebugModeEnabled(false)
        mrtd.setNfcMinimalIsoDepTimeout(30000)
        mrtd.setNfcReaderModePresenceCheckDelay(4200)
        mrtd.setPaceEnabled(false)
        mrtd.setBacByDefaultEnabled(true)
        mrtd.setAaEnabled(true)
        mrtd.setDscsEnabled(true)
        mrtd.setAccessControlPriority(null)
        mrtd.setEaccaEnabled(true)
        mrtd.setExtendedLengthAPDUEnabled(false)
        mrtd.setExtendedLengthMaxBufferBlockSize(2000)
        mrtd.setDocumentType(configuredDocumentType)
        if (configuredAllowedFIDs != null) {
            mrtd.setAllowedFIDs(configuredAllowedFIDs)
        }

        val nfcState = ReadIDSessionInternalStateProxy
            .getInternalState(readIDSession, "NFCState")
        if (nfcState is NfcState) {
            ccState = nfcState
        } else {
            ccState = NfcState()
        }
        // Zero on a first attempt; later retries use it to disable extended length and choose
        // whether to flip PACE.
        val attemptCount = ccState.attemptCount
        // Absent metadata means no fallback support and an access-control limitation of 0, which
        // forces neither PACE nor BAC.
        val extendedLengthFallbackSupported: Boolean =
            if (documentInfo?.metadata?.extendedLengthApduFallbackSupported != null) {
                documentInfo.metadata!!.extendedLengthApduFallbackSupported!!
            } else {
                false
            }
        val accessControlLimitation =
            if (documentInfo?.metadata?.accessControlLimitationAndroid != null) {
                documentInfo.metadata!!.accessControlLimitationAndroid!!
            } else {
                0
            }
        // Enabled only when the preference is AUTO, metadata allows the fallback and this is the
        // first attempt; for example AUTO with support on attempt 1 gives false.
        mrtd.setExtendedLengthAPDUEnabled(
            configuredExtendedLengthAPDUPreference == ExtendedLengthAPDUPreference.AUTO &&
                extendedLengthFallbackSupported && attemptCount == 0
        )
        // A CAN key always means PACE. Otherwise limitation 3 forces PACE under AUTO or
        // BAC_PREFERRED, and limitation 2 forces BAC under PACE_PREFERRED; the ONLY options ignore
        // the limitation.
        val accessControlType = when (accessKey) {
            is CanAccessKeySpec -> AccessControlType.PACE

            else -> {
                when (configuredAccessControlOption) {
                    AccessControlOption.AUTO, AccessControlOption.BAC_PREFERRED -> {
                        when (accessControlLimitation) {
                            3 -> AccessControlType.PACE

                            else -> AccessControlType.BAC
                        }
                    }

                    AccessControlOption.PACE_PREFERRED -> {
                        when (accessControlLimitation) {
                            2 -> AccessControlType.BAC
                            else -> AccessControlType.PACE
                        }
                    }

                    AccessControlOption.BAC_ONLY -> AccessControlType.BAC
                    AccessControlOption.PACE_ONLY -> AccessControlType.PACE
                }
            }
        }
        // BAC stays enabled in every branch, so PACE is added on top rather than replacing it;
        // other types keep the defaults.
        when (accessControlType) {
            AccessControlType.BAC, AccessControlType.BAP -> {
                mrtd.setBacByDefaultEnabled(true)
                mrtd.setPaceEnabled(false)
            }

            AccessControlType.PACE -> {
                mrtd.setBacByDefaultEnabled(true)
                mrtd.setPaceEnabled(true)
            }

            else -> {}
        }
        val nfcState2 = ReadIDSessionInternalStateProxy
            .getInternalState(readIDSession, "NFCState")
        val nfcState3 = if (nfcState2 is NfcState) {
            nfcState2
        } else {
            NfcState()
        }
        // Only the first recorded outcome is examined, so which one that is depends on the
        // iteration order of the outcomes map.
        val accessControlEntry = nfcState3.outcomes.entries.firstOrNull()

        // After a failed attempt, alternate between PACE and BAC on retries
        accessControlEntry?.also { (_, value) ->
            if (AccessControlStatus.Verdict.PRESENT_SUCCEEDED != value.verdict &&
                ((AccessControlStatus.Verdict.PRESENT_FAILED == value.verdict &&
                    AccessControlStatus.ReasonCode.INSUFFICIENT_CREDENTIALS != value.reasonCode) ||
                    (ReaderStatus.FAILED_FATAL == value.readerStatus && 5 == value.readerStatus.code))
            ) {
                // The flip happens only when the last outcome did not succeed and either failed
                // for a reason other than insufficient credentials or ended FAILED_FATAL with code
                // 5.
                val nfcState4 = ReadIDSessionInternalStateProxy
                    .getInternalState(readIDSession, "NFCState")
                val nfcState5 = if (nfcState4 is NfcState) {
                    nfcState4
                } else {
                    NfcState()
                }
                val numberOfAttempts = nfcState5.attemptCount.toInt()
                // With limitation 2, PACE flips on attempts 2, 5, 8 and so on; otherwise on odd
                // attempts. Example: PACE chosen, limitation 0, attempt 1 gives PACE off, so the
                // retry uses BAC.
                val shouldFlipPaceFlag = when (accessControlLimitation) {
                    2 -> numberOfAttempts % 3 == 2
                    else -> numberOfAttempts % 2 == 1
                }
                if (shouldFlipPaceFlag) {
                    val paceEnabled = mrtd.getPaceEnabled() ?: false
                    mrtd.setPaceEnabled(!paceEnabled)
                }
            }
        }

        // Explicit caller choices come after the retry logic, so they cannot be undone by it.
        configuredIsAAEnabled?.also { isAAEnabled ->
            mrtd.setAaEnabled(isAAEnabled)
        }
        configuredIsEaccaEnabled?.also { isEaccaEnabled ->
            mrtd.setEaccaEnabled(isEaccaEnabled)
        }
        mrtd.setDebugModeEnabled(configuredDebugEnabled)
        if (configuredInternalConfiguration != null) {
            // The internal extended-length override beats the value computed from preference and
            // metadata, but like it applies only on the first attempt.
            if (configuredInternalConfiguration.getExtendedLengthAPDUEnabled() != null && attemptCount == 0) {
                mrtd.setExtendedLengthAPDUEnabled(configuredInternalConfiguration.getExtendedLengthAPDUEnabled())
                mrtd.setExtendedLengthMaxBufferBlockSize(configuredInternalConfiguration.getExtendedLengthMaxBufferBlockSize())
            }
            // A zero timeout means the default set above is kept.
            if (configuredInternalConfiguration.getNfcMinimalIsoDepTimeout() != 0) {
                mrtd.setNfcMinimalIsoDepTimeout(configuredInternalConfiguration.getNfcMinimalIsoDepTimeout())
            }
        }
        return mrtd
    }

    /**
     * Passes the builder's current preference, which the feature-flag step may just have
     * rewritten, alongside the freshly built configuration.
     */
    private fun createReadRequest(
        readIDSession: ReadIDSession,
        accessKey: AccessKeySpec,
        documentInfo: DocumentInfo2?,
    ): MRTDReadRequest {
        return MRTDReadRequest(
            readIDSession,
            accessKey,
            accessControlOption,
            extendedLengthAPDUPreference,
            buildMRTDConfiguration(readIDSession, accessKey, documentInfo),
            trustedCertStores,
            cscaKeyStoreType,
            allowResumeNFCReading
        )
    }

    /**
     * Without a key, build relies on one already stored in the session's NFCState by an earlier
     * build.
     */
    fun build(
        readIDSession: ReadIDSession,
        resultCallback: ResultCallback,
    ) {
        build(readIDSession, null, resultCallback)
    }

    /**
     * The document-type check throws IllegalStateException and a missing key throws
     * IllegalArgumentException, both before any metadata lookup; otherwise the outcome arrives
     * only through resultCallback.
     */
    fun build(
        readIDSession: ReadIDSession,
        accessKey: AccessKeySpec?,
        resultCallback: ResultCallback,
    ) {
        check(documentType != null) { "Document type has not been configured" }
        val resolvedKey: AccessKeySpec = resolveAccessKey(readIDSession, accessKey)
        // A database set by withMetadataDBFromRawResource is used when present; otherwise the
        // repository is created from context and session alone.
        getDocumentMetadata(
            localDocumentDB?.let { localDocumentDB ->
                DocumentInfoRepository(
                    context,
                    localDocumentDB,
                    readIDSession
                )
            } ?: DocumentInfoRepository(
                context,
                readIDSession
            ),
            SuccessHandler { documentInfo ->
                updateExtendedLengthAPDUPreferenceWithServerFeatureFlag(readIDSession)
                // An exception from buildMRTDConfiguration raised here surfaces inside the success
                // handler, not from build.
                resultCallback.onResult(createReadRequest(readIDSession, resolvedKey, documentInfo as DocumentInfo2?))
            }
        )
    }

    fun withAAEnabled(
        enabled: Boolean,
    ): MRTDReadRequestBuilder {
        isAAEnabled = enabled
        return this
    }

    fun withAccessControlOption(
        accessControlOption: AccessControlOption,
    ): MRTDReadRequestBuilder {
        this.accessControlOption = accessControlOption
        return this
    }

    fun withAllowResumeNFCReading(
        allowResumeNFCReading: Boolean,
    ): MRTDReadRequestBuilder {
        this.allowResumeNFCReading = allowResumeNFCReading
        return this
    }

    /**
     * Appends to the list, creating it on first use; duplicates are kept.
     */
    fun withAllowedFID(
        fid: Short,
    ): MRTDReadRequestBuilder {
        if (allowedFIDs == null) {
            allowedFIDs = ArrayList()
        }
        allowedFIDs?.add(fid)
        return this
    }

    fun withAllowedFIDs(
        fidList: List<Short>?,
    ): MRTDReadRequestBuilder {
        // Null clears any earlier FIDs, restoring the configuration's default.
        if (null == fidList) {
            allowedFIDs = null
            return this
        }
        // Copied so that later changes to the caller's list do not reach the builder.
        allowedFIDs = ArrayList(fidList)
        return this
    }

    fun withCSCAFromTrustedCertStores(
        trustedCertStores: Collection<TrustedCertStore>,
    ): MRTDReadRequestBuilder {
        // Replaces, rather than adds to, any stores set before, including one loaded by
        // withCSCAKeyStoreFromRawResource.
        this.trustedCertStores = trustedCertStores
        return this
    }

    /**
     * Loads a BKS keystore from a raw resource and installs it as the only trusted store; failures
     * are logged and the builder is returned either way.
     */
    fun withCSCAKeyStoreFromRawResource(
        resourceId: Int,
    ): MRTDReadRequestBuilder {
        try {
            context.resources.openRawResource(resourceId).use { inputStream ->
                val keyStore = KeyStore.getInstance("BKS", CryptoProvider.PROVIDER)
                keyStore.load(inputStream, "".toCharArray())
                try {
                    // If this step fails, the earlier stores stay in place while cscaKeyStoreType
                    // below is still set.
                    trustedCertStores = setOf(CertUtil.createTrustedCertStore(keyStore))
                } catch (e: GeneralSecurityException) {
                    Log.w(
                        "MRTDReadRequestBuilder",
                        "Could not set keystore as trusted certificate store",
                        e
                    )
                }
                cscaKeyStoreType = keyStore.type
            }
        } catch (e: Exception) {
            Log.w(
                "MRTDReadRequestBuilder",
                "Exception during CSCA keystore loading, continuing with null keystore.",
                e
            )
        }
        return this
    }

    fun withDebugEnabled(
        debugEnabled: Boolean,
    ): MRTDReadRequestBuilder {
        this.debugEnabled = debugEnabled
        return this
    }

    fun withEACCAEnabled(
        enabled: Boolean,
    ): MRTDReadRequestBuilder {
        isEaccaEnabled = enabled
        return this
    }

    /**
     * Switches to eDL and clears the ICAO dates, so whichever MRZ setter runs last decides the
     * document.
     */
    fun withEDLMRZData(
        documentCode: String?,
        issuingCountryCode: String?,
        eDLVersion: String?,
    ): MRTDReadRequestBuilder {
        documentType = DocumentType.EU_EDL
        this.documentCode = documentCode
        this.issuingCountryCode = issuingCountryCode
        dateOfBirth = null
        dateOfExpiry = null
        this.eDLVersion = eDLVersion
        return this
    }

    fun withExtendedLengthAPDUPreference(
        extendedLengthAPDUPreference: ExtendedLengthAPDUPreference,
    ): MRTDReadRequestBuilder {
        this.extendedLengthAPDUPreference = extendedLengthAPDUPreference
        return this
    }

    /**
     * Switches to ICAO and clears the eDL version so stale eDL data cannot reach the metadata
     * lookup.
     */
    fun withICAOMRZData(
        documentCode: String?,
        issuingCountryCode: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?,
    ): MRTDReadRequestBuilder {
        documentType = DocumentType.ICAO_MRTD
        this.documentCode = documentCode
        this.issuingCountryCode = issuingCountryCode
        this.dateOfBirth = dateOfBirth
        this.dateOfExpiry = dateOfExpiry
        eDLVersion = null
        return this
    }

    /**
     * Its values are applied last in buildMRTDConfiguration, after the retry logic.
     */
    fun withInternalConfiguration(
        internalConfiguration: InternalConfiguration,
    ): MRTDReadRequestBuilder {
        this.internalConfiguration = internalConfiguration
        return this
    }

    /**
     * Each call creates a fresh local database tagged with a random transaction id; build then
     * uses it in place of the default repository.
     */
    @Throws(IOException::class)
    internal fun withMetadataDBFromRawResource(
        inputStream: InputStream,
    ): MRTDReadRequestBuilder {
        val transactionId = UUID.randomUUID().toString()
        localDocumentDB = LocalDocumentDB(inputStream, "", null, transactionId)
        return this
    }

    /**
     * Applies only when the key is not a CAN key; the PREFERRED and AUTO options can be overridden
     * by document metadata, the ONLY options cannot.
     */
    @Keep
    enum class AccessControlOption {
        AUTO,
        BAC_PREFERRED,
        PACE_PREFERRED,
        BAC_ONLY,
        PACE_ONLY,
    }

    /**
     * AUTO allows extended-length APDUs only on a first attempt whose metadata supports the
     * fallback.
     */
    @Keep
    enum class ExtendedLengthAPDUPreference {
        AUTO,
        DISABLED,
    }
}
