/*
 * Drives the NFC chip-reading screen by loading a session, checking whether the document's chip
 * can be read, and building a chip read request from the stored access key and the flow's
 * settings. A separate step commits the session and reports tracking events. All screen state
 * lives in one NfcUiState LiveData; each step copies the current state, changes a field and
 * publishes it through postViewState. launchReading runs loadSession, checkChipSupport and
 * readDocument in that order inside viewModelScope and stops at the first step that yields no
 * session or false. The shared inputs are the flow, access key and document info from the data
 * repository, plus the attempts counter used for skip rules, failure records and navigation.
 */
package app.categories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.AccessControlOption
import com.pelmelin.core.configuration.CANNFCAccessKey
import com.pelmelin.core.configuration.DataGroup
import com.pelmelin.core.configuration.EDLNFCAccessKey
import com.pelmelin.core.configuration.ExtendedLengthAPDUPreference
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.NFCAnimationFinished
import com.pelmelin.core.events.NFCFinished
import com.pelmelin.core.events.NFCProcessFinished
import com.pelmelin.core.events.NFCReadProcessFinished
import com.pelmelin.core.events.NFCVerificationProcessFinished
import com.pelmelin.core.events.NFCVerificationProcessStarted
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.repositories.FailureRepository
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.LoggingRepository
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.SessionRepository
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.SessionError
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import com.pelmelin.core.viewmodels.NavigatableViewModel as NavigableViewModel
import passport.edl.EdlAccessKeySpec
import passport.apdu.BACKeySpec
import passport.apdu.CanAccessKeySpec
import passport.apdu.CryptoProvider
import app.scan3.NfcReadDependencies
import app.scan3.ReadNFCDocumentUseCase
import app.scan3.ReadResultCallback
import app.scan3.ImageDownloadUseCase
import com.pelmelin.nfc.R
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.cert.CertStore as TrustedCertStore
import java.util.logging.Level
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfcjmrtd.InternalConfiguration
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder
import org.jmrtd.AccessKeySpec

/**
 * Repositories come from ServiceLocator when the view model is built, so every method sees the
 * same flow, access key and document info that earlier screens stored.
 */
class NfcReadViewModel : NavigableViewModel() {

    val dataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository
    val failureRepository: FailureRepository = ServiceLocator.failureRepository
    private val fragmentClassRepository: FragmentClassRepository = ServiceLocator.fragmentClassRepository
    private val instructionsRepository: InstructionsRepository = ServiceLocator.instructionsRepository
    val loggingRepository: LoggingRepository = ServiceLocator.loggingRepository
    val nfcInfoRepository: NFCInfoRepository = ServiceLocator.nfcInfoRepository
    private val sessionRepository: SessionRepository = ServiceLocator.sessionRepository
    val imageDownloadUseCase: ImageDownloadUseCase = ImageDownloadUseCase()
    /**
     * Supplies the Android context, the read request builder and the NFC preferences that
     * readDocument uses.
     */
    private val mrtdReadRequestFactory: NfcReadDependencies = NfcReadDependencies(ServiceLocator.applicationContext)
    val readNfcDocumentUseCase: ReadNFCDocumentUseCase = ReadNFCDocumentUseCase()
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default

    /**
     * Read by getInstructionsResId to pick the instruction text; while it holds no value, the
     * plain instruction text is used.
     */
    val animationData: MutableLiveData<NFCAnimationViewData?> = MutableLiveData<NFCAnimationViewData?>()
    val animationDataLive: LiveData<NFCAnimationViewData?> = animationData

    /**
     * Single source of screen state; written only through postViewState.
     */
    private val viewState: MutableLiveData<NfcUiState> = MutableLiveData<NfcUiState>()
    val viewStateLive: LiveData<NfcUiState> = viewState

    val uiResources: UIResources
    private val showNfcInstructions: Boolean
    val instructionsPlayCount: Int
    /**
     * Set in init from an NFC-only flow; stays false for any other flow.
     */
    var preventChipSupportDialog: Boolean = false
    val showInstructionCarousel: Boolean

    /**
     * Cleared by stopReading after the read job has finished cancelling.
     */
    var reading: Boolean = false
    var readJob: Job? = null
    private var retryJob: Job? = null
    var timeoutJob: Job? = null
    var tagWaitJob: Job? = null
    /**
     * True only while stopReading waits for the read job to cancel.
     */
    private var stopping: Boolean = false
    /**
     * Passed into navigation requests, failure records and canSkipReading, so its value decides
     * whether a skip is offered.
     */
    var attempts: Int = 0
    var retryLimit: Int = 0
    var pendingCount: Int = 0

    /**
     * Runs after the fields above are set. createViewState reads showInstructionCarousel and
     * getInstructionsResId reads animationDataLive, so moving this block above those declarations
     * would make them read values that are not yet set.
     */
    init {
        val flow = dataRepository.flow
        uiResources = flow?.uiResources ?: UIResources()
        // Instructions are shown only when a flow exists and the repository allows them for the
        // current document type; this also picks the first screen below.
        showNfcInstructions = flow != null && instructionsRepository.shouldShowNfcInstructions(flow, dataRepository.internalDocumentType)
        instructionsPlayCount = flow?.instructionsPlayCount ?: 0
        val nfcOnlyFlow = flow as? NFCOnlyFlowInterface
        // Comparing with true turns a missing NFC-only flow, or a null result, into false.
        preventChipSupportDialog = nfcOnlyFlow?.getPreventChipSupportDialog() == true
        showInstructionCarousel = flow is NFCFlowInterface && flow.shouldShowInstructionCarousel()
        val startingScreen =
            if (showNfcInstructions) NfcScreen.ANIMATION
            else NfcScreen.NFC_READ
        postViewState(
            NfcUiState(
                nfcScreen = startingScreen,
                processState = createViewState(getInstructionsResId())
            )
        )
    }

    /**
     * Returns the session, or null after it has already sent a navigation request. The caller must
     * stop on null and must not navigate again.
     */
    suspend fun loadSession(onFailure: Function0<Unit>): ReadIDSession? {
        try {
            val existingSession = dataRepository.readIDSession
            // The "checking connection" message appears only when no session is cached, because
            // only that case is likely to wait on retrieval.
            if (existingSession == null) {
                postViewState(currentViewState().copy(processState = createViewState(R.string.progress_checking_nfc_connection)))
            }
            val session = sessionRepository.retrieveSession(false)
            // Restores the instruction message whether or not retrieval produced a session.
            postViewState(currentViewState().copy(processState = createViewState(getInstructionsResId())))
            if (session == null) {
                // A null session sends a cancel request with SESSION_EXPIRED, but null is still
                // returned so launchReading ends its chain.
                navigateTo(NavigationRequest.CancelWithFailure(FailureReason.SESSION_EXPIRED, nfcAttempts = attempts))
            }
            return session
        } catch (exception: Exception) {
            // Message id 0 clears the progress text before the error screen takes over; onFailure
            // is handed to the error request so that it can retry.
            postViewState(currentViewState().copy(processState = createViewState(0)))
            navigateTo(NavigationRequest.ErrorOnSession(SessionError.RETRIEVE, exception, onFailure, attempts))
            return null
        }
    }

    /**
     * Returns true only when the commit call does not throw. Verification start and success events
     * are tracked only for a Committable session, while NFCFinished is tracked in every case.
     */
    suspend fun commitSession(flow: Flow, onFailure: Function0<Unit>): Boolean {
        val session: ReadIDSession? = dataRepository.readIDSession
        val committable = session as? Committable
        if (committable != null) {
            trackEvent(flow, NFCVerificationProcessStarted("remote"))
        }
        try {
            sessionRepository.commitSession(session, flow)
        } catch (exception: Exception) {
            // The failed verification event is tracked even when the session is not Committable,
            // so a start event may have no match here.
            val finished = NFCVerificationProcessFinished("failed", "remote")
            trackEvent(flow, finished)
            trackEvent(flow, NFCFinished("failed"))
            navigateTo(NavigationRequest.ErrorOnSession(SessionError.COMMIT, exception, onFailure, attempts))
            return false
        }
        if (committable != null) {
            trackEvent(flow, NFCVerificationProcessFinished("succeeded", "remote"))
        }
        trackEvent(flow, NFCFinished("succeeded"))
        // The instructions are marked as understood only after a successful commit, which can
        // affect shouldShowNfcInstructions the next time.
        instructionsRepository.markNfcInstructionsUnderstood(dataRepository.internalDocumentType)
        return true
    }

    /**
     * Builds the read request and publishes it in the view state. It returns early after a cancel
     * request when the flow or access key is missing, and throws when the flow is not an NFC flow
     * or the key type is not known.
     */
    suspend fun readDocument(session: ReadIDSession) {
        val flow = dataRepository.flow
        val nfcAccessKey = dataRepository.nfcAccessKey
        if (flow == null || nfcAccessKey == null) {
            // If both are null, only "flow" is named in the log.
            val missing = if (flow == null) "flow" else "nfcAccessKey"
            LogUtils.w("NFCViewModel", "Unable to create MRTDReadRequest, because of " + missing + " is null!")
            navigateTo(NavigationRequest.CancelWithFailure(FailureReason.SESSION_EXPIRED, nfcAttempts = attempts))
            // A null flow also passes this check, because null is not a VIZFlowInterface, so
            // analytics restart in that case as well.
            if (flow !is VIZFlowInterface) {
                loggingRepository.restartAnalytics(session)
            }
            return
        }
        val documentInfo = dataRepository.documentInfo
        val nfcFlow = flow as? NFCFlowInterface
            ?: throw IllegalStateException("Flow should be an NFCFlowInterface")
        val accessKeySpec: AccessKeySpec
        val type: DocumentType
        // The key type sets both the access key spec and the document type. CAN keys pick EU_EDL
        // only when the configured type is EU_DRIVING_LICENCE; otherwise they pick ICAO_MRTD.
        if (nfcAccessKey is CANNFCAccessKey) {
            type = if (nfcAccessKey.getDocumentType() == com.pelmelin.core.configuration.DocumentType.EU_DRIVING_LICENCE) DocumentType.EU_EDL else DocumentType.ICAO_MRTD
            val can = nfcAccessKey.getCAN()
            // Bytes in the default charset serve as the fallback; the UTF-8 encoding replaces them
            // unless it throws.
            var canBytes = can.toByteArray(Charset.defaultCharset())
            try {
                canBytes = (can as java.lang.String).getBytes("UTF-8")
            } catch (e: UnsupportedEncodingException) {
                CryptoProvider.LOGGER.log(Level.WARNING, "Exception", e)
            }
            val canKey = CanAccessKeySpec()
            accessKeySpec = canKey
            canKey.can = canBytes
        } else if (nfcAccessKey is ICAONFCAccessKey) {
            // Any occurrence of this resource text in the dates is swapped for the MRZ filler '<'
            // before the BAC key is formed.
            val fillerText = mrtdReadRequestFactory.context.getString(R.string.FIRST_IDV_UNDEFINED)
            type = DocumentType.ICAO_MRTD
            val documentNumber: String? = nfcAccessKey.getDocumentNumber()
            // MRZ dates use '<' as filler character
            val dateOfBirth = nfcAccessKey.getDateOfBirth().replace(fillerText, "<")
            val dateOfExpiry = nfcAccessKey.getDateOfExpiry().replace(fillerText, "<")
            val bac = BACKeySpec(documentNumber, dateOfBirth, dateOfExpiry)
            accessKeySpec = bac
        } else if (nfcAccessKey is EDLNFCAccessKey) {
            type = DocumentType.EU_EDL
            val mrz: String? = nfcAccessKey.getMRZ()
            val edlKey = EdlAccessKeySpec(mrz)
            accessKeySpec = edlKey
        } else {
            throw IllegalStateException("Unable to create MRTDReadRequest, because of unknown NFCAccessKey: " + nfcAccessKey::class.java.simpleName)
        }
        val context = mrtdReadRequestFactory.context
        val requestBuilder = mrtdReadRequestFactory.createMRTDReadRequestBuilder(context)
        // Which MRZ data call is made depends on the document type. All fields are null when no
        // document info is stored.
        if (type == DocumentType.EU_EDL) {
            if (documentInfo != null) {
                requestBuilder.withEDLMRZData(documentInfo.getDocumentCode(), documentInfo.getIssuingCountry(), documentInfo.getEDLVersion())
            } else {
                requestBuilder.withEDLMRZData(null, null, null)
            }
        } else {
            if (documentInfo != null) {
                requestBuilder.withICAOMRZData(documentInfo.getDocumentCode(), documentInfo.getIssuingCountry(), documentInfo.getDateOfBirth(), documentInfo.getDateOfExpiry())
            } else {
                requestBuilder.withICAOMRZData(null, null, null, null)
            }
        }
        val debugRequestBuilder = requestBuilder.withDebugEnabled(flow.isDebugEnabled)
        // When is an expression over the enum here, so adding a new access control value without a
        // branch stops the code from compiling.
        val accessControlOption = when (nfcFlow.getAccessControlOption()) {
            AccessControlOption.AUTO -> MRTDReadRequestBuilder.AccessControlOption.AUTO
            AccessControlOption.PACE_ONLY -> MRTDReadRequestBuilder.AccessControlOption.PACE_ONLY
            AccessControlOption.PACE_PREFERRED -> MRTDReadRequestBuilder.AccessControlOption.PACE_PREFERRED
            AccessControlOption.BAC_ONLY -> MRTDReadRequestBuilder.AccessControlOption.BAC_ONLY
            AccessControlOption.BAC_PREFERRED -> MRTDReadRequestBuilder.AccessControlOption.BAC_PREFERRED
        }
        val accessControlRequestBuilder = debugRequestBuilder.withAccessControlOption(accessControlOption)
        val extendedLengthApduOption = when (nfcFlow.getExtendedLengthAPDUPreference()) {
            ExtendedLengthAPDUPreference.AUTO -> MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.AUTO
            ExtendedLengthAPDUPreference.DISABLED -> MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.DISABLED
        }
        val apduRequestBuilder = accessControlRequestBuilder.withExtendedLengthAPDUPreference(extendedLengthApduOption)
        // Stays null when the flow does not configure any data groups.
        var allowedFIDs: List<Short>? = null
        val configuredDataGroups = nfcFlow.getAllowedDataGroupsToRead()
        if (configuredDataGroups != null) {
            // Each configured group becomes a file id: ICAO_DG1..ICAO_DG16 map to 257..272 and
            // EDL_DG1..EDL_DG14 map to 1..14. For example, [ICAO_DG1, ICAO_DG11] becomes [257,
            // 267].
            allowedFIDs = configuredDataGroups.map { dataGroup ->
                when (dataGroup) {
                    DataGroup.ICAO_DG1 -> 257
                    DataGroup.ICAO_DG2 -> 258
                    DataGroup.ICAO_DG3 -> 259
                    DataGroup.ICAO_DG4 -> 260
                    DataGroup.ICAO_DG5 -> 261
                    DataGroup.ICAO_DG6 -> 262
                    DataGroup.ICAO_DG7 -> 263
                    DataGroup.ICAO_DG8 -> 264
                    DataGroup.ICAO_DG9 -> 265
                    DataGroup.ICAO_DG10 -> 266
                    DataGroup.ICAO_DG11 -> 267
                    DataGroup.ICAO_DG12 -> 268
                    DataGroup.ICAO_DG13 -> 269
                    DataGroup.ICAO_DG14 -> 270
                    DataGroup.ICAO_DG15 -> 271
                    DataGroup.ICAO_DG16 -> 272
                    DataGroup.EDL_DG1 -> 1
                    DataGroup.EDL_DG2 -> 2
                    DataGroup.EDL_DG3 -> 3
                    DataGroup.EDL_DG4 -> 4
                    DataGroup.EDL_DG5 -> 5
                    DataGroup.EDL_DG6 -> 6
                    DataGroup.EDL_DG7 -> 7
                    DataGroup.EDL_DG8 -> 8
                    DataGroup.EDL_DG9 -> 9
                    DataGroup.EDL_DG10 -> 10
                    DataGroup.EDL_DG11 -> 11
                    DataGroup.EDL_DG12 -> 12
                    DataGroup.EDL_DG13 -> 13
                    DataGroup.EDL_DG14 -> 14
                }.toShort()
            }
        }
        if (!nfcFlow.shouldReadImages()) {
            // With no configured list, the full default list for the document type is used, so
            // leaving out images always produces an explicit list.
            val groups: List<Short> = allowedFIDs ?: when (type) {
                DocumentType.ICAO_MRTD -> listOf<Short>(
                    257, 258, 259, 260, 261, 262, 263, 264,
                    265, 266, 267, 268, 269, 270, 271, 272
                )
                DocumentType.EU_EDL -> listOf<Short>(
                    1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14
                )
            }
            // Leave out the data groups that hold images
            allowedFIDs = groups.filter { fid ->
                val shortValue = fid.toInt()
                // By the mapping above, this drops ICAO_DG2, ICAO_DG7, EDL_DG5 and EDL_DG6. For
                // example, [257, 258, 267] becomes [257, 267]. The filter does not check the type,
                // so a mixed list loses these ids from both families.
                shortValue != 258 && shortValue != 263 &&
                        shortValue != 5 &&
                        shortValue != 6
            }
        }
        val fidRequestBuilder = apduRequestBuilder.withAllowedFIDs(allowedFIDs).withAllowResumeNFCReading(nfcFlow.getAllowResumeNFCReading())
        val settingsStore = mrtdReadRequestFactory.nfcPreferences
        // AA and EAC CA are on unless the preference is stored as false.
        val aaRequestBuilder = fidRequestBuilder.withAAEnabled(settingsStore.sharedPreferences.getBoolean("boolean_setting_aa_enabled", true))
        val prefs = settingsStore.sharedPreferences
        aaRequestBuilder.withEACCAEnabled(prefs.getBoolean("boolean_setting_eac_ca_enabled", true))
        val nfcConfig = InternalConfiguration()
        // The default of 30000 is used when the preference is absent.
        nfcConfig.setNfcMinimalIsoDepTimeout(prefs.getInt("integer_setting_minimum_iso_dep_timeout", 30000))
        val extBlockSize = prefs.getInt("integer_setting_extended_length_max_buffer_block_size", 0)
        // A block size of 0, which is the default, leaves the extended length settings in this
        // configuration untouched. A positive value such as 1024 turns them on and sets that block
        // size.
        if (extBlockSize > 0) {
            nfcConfig.setExtendedLengthAPDUEnabled(true)
            nfcConfig.setExtendedLengthMaxBufferBlockSize(extBlockSize)
        }
        requestBuilder.withInternalConfiguration(nfcConfig)
        // Configured trust stores take priority. Only entries that are CertStore instances are
        // kept, so a list with no such entries is passed on empty.
        val trustedCertStores = nfcFlow.getTrustedCertStores()
        if (!trustedCertStores.isEmpty()) {
            val trustedCertStoreList = mutableListOf<TrustedCertStore>()
            for (certStore in trustedCertStores) {
                if (certStore is TrustedCertStore) {
                    trustedCertStoreList.add(certStore)
                }
            }
            requestBuilder.withCSCAFromTrustedCertStores(trustedCertStoreList)
        } else {
            // getIdentifier returns 0 when no raw resource named "csca" exists, and in that case
            // no CSCA source is set.
            val cscaRawResId = context.resources.getIdentifier("csca", "raw", context.packageName)
            if (cscaRawResId != 0) {
                requestBuilder.withCSCAKeyStoreFromRawResource(cscaRawResId)
            }
        }
        // The coroutine stays suspended until the continuation handed to ReadResultCallback is
        // resumed with the request.
        val readRequest = suspendCoroutine<MRTDReadRequest> { continuation ->
            requestBuilder.build(session, accessKeySpec, ReadResultCallback(continuation))
        }
        postViewState(currentViewState().copy(
            processState = createViewState(getInstructionsResId()),
            readRequest = readRequest
        ))
    }

    /**
     * Cancels and waits for the read job, then cancels the retry job without waiting. The
     * cancelling flag is shown only around this wait when requested.
     */
    suspend fun stopReading(showCancelling: Boolean) {
        if (showCancelling) {
            postViewState(currentViewState().copy(isCancellingNfcRead = true))
        }
        stopping = true
        // cancelAndJoin suspends until the job has finished, so the flags below are reset only
        // after the read has stopped.
        readJob?.cancelAndJoin()
        readJob = null
        retryJob?.cancel()
        retryJob = null
        reading = false
        stopping = false
        if (showCancelling) {
            postViewState(currentViewState().copy(isCancellingNfcRead = false))
        }
    }

    /**
     * Does nothing when the flow or its tracker is null.
     */
    fun trackEvent(flow: Flow?, event: ReadIDEvent) {
        flow?.readIDTracker?.trackEvent(event)
    }

    fun trackReadFailure(flow: Flow?, reason: String) {
        trackEvent(flow, NFCReadProcessFinished("failed", reason))
        trackEvent(flow, NFCFinished("failed"))
    }

    /**
     * Returns true when reading may continue. On false it has already recorded the failure and put
     * the error result in the view state.
     */
    suspend fun checkChipSupport(session: ReadIDSession): Boolean {
        val flow = dataRepository.flow
        // Skipping is allowed when the flow's threshold is 0 or more, which differs from
        // canSkipReading; there, a threshold above 0 also needs more attempts than the threshold.
        val canSkip = (flow as? NFCFlowInterface)?.allowSkipReadingAfterAttempts()?.let { it >= 0 } ?: false
        val documentInfo = dataRepository.documentInfo
        val chipSupport = nfcInfoRepository.getChipSupport(session, documentInfo)
        // Any support value other than NO_NFC_CHIP and UNSUPPORTED lets reading continue.
        val chipSupportError: NfcReadResult = when (chipSupport) {
            NFCChipSupport.NO_NFC_CHIP -> NoChipResult(canSkip)
            NFCChipSupport.UNSUPPORTED -> UnsupportedDocumentResult(canSkip)
            else -> return true
        }
        val reason = if (chipSupportError is NoChipResult) FailureReason.NO_CHIP else FailureReason.UNSUPPORTED_DOCUMENT
        // The failure is recorded against whichever screen is showing: the animation screen or the
        // read screen.
        val screen = if (currentViewState().nfcScreen == NfcScreen.ANIMATION) Screen.NFC_ANIMATION else Screen.NFC_READ
        failureRepository.updateFailure(reason, screen, attempts)
        postViewState(currentViewState().copy(
            processState = createViewState(0),
            chipSupportError = chipSupportError
        ))
        return false
    }

    private fun trackCancelled(flow: Flow?) {
        trackEvent(flow, NFCReadProcessFinished("cancelled"))
        trackEvent(flow, NFCFinished("cancelled"))
        trackEvent(flow, NFCProcessFinished())
    }

    /**
     * The skip flag is calculated from the current attempts count at the moment of the call, so a
     * stored state does not change as attempts grow.
     */
    fun createViewState(messageResId: Int): DocumentFoundResult =
        DocumentFoundResult(messageResId, canSkipReading(attempts), showInstructionCarousel)

    fun postViewState(state: NfcUiState) {
        // Skips equal states, so observers are not notified twice. LiveData's value setter must
        // run on the main thread.
        if (viewState.value != state) {
            viewState.value = state
        }
    }

    /**
     * The event records "auto" or "button" depending on how the animation ended, and then the read
     * screen is shown.
     */
    fun onAnimationFinished(automatic: Boolean) {
        val method = if (automatic) "auto" else "button"
        val flow = dataRepository.flow
        flow?.let { trackEvent(it, NFCAnimationFinished("succeeded", method)) }
        postViewState(currentViewState().copy(nfcScreen = NfcScreen.NFC_READ))
    }

    fun cancelByUser() {
        navigateTo(NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED, nfcAttempts = attempts))
    }

    /**
     * When restart is true, a read is launched first. The animation screen with instructions is
     * shown in either case.
     */
    fun startReading(restart: Boolean) {
        if (restart) {
            launchReading()
        }
        postViewState(
            currentViewState().copy(
                nfcScreen = NfcScreen.ANIMATION,
                processState = createViewState(getInstructionsResId())
            )
        )
    }

    fun canSkipReading(attemptCount: Int): Boolean {
        val flow = dataRepository.flow
        // -1 means skipping is never offered, 0 means it is always offered, and a value n means it
        // is offered once more than n attempts have been made. With n = 2, 2 attempts give false
        // and 3 give true.
        val skipAttempts = (flow as? NFCFlowInterface)?.allowSkipReadingAfterAttempts() ?: -1
        return skipAttempts != -1 && (skipAttempts == 0 || attemptCount > skipAttempts)
    }

    /**
     * Falls back to a fresh state with instructions when no value has been set yet.
     */
    fun currentViewState(): NfcUiState = viewState.value ?: NfcUiState(
        processState = createViewState(getInstructionsResId())
    )

    fun getInstructionsResId(): Int {
        val docNFCLocation = animationDataLive.value?.docNFCLocation
        // The folded instruction text is used only for this NFC location. A missing animation
        // value or any other location gives the plain text.
        return if (docNFCLocation === DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
            R.string.FIRST_phone_single_folded
        } else {
            R.string.FIRST_phone_single
        }
    }

    fun launchReading() {
        viewModelScope.launch {
            // The retry callback relaunches the whole chain. A null session ends this run, since
            // loadSession has already navigated.
            val session = loadSession { launchReading() } ?: return@launch
            // The document is read only when the chip check allows it.
            if (checkChipSupport(session)) {
                readDocument(session)
            }
        }
    }
}
