/*
 * Turns finished activity results and SDK exit states into navigation events, or passes output on
 * to a wrapped function. For an NFC chip read, it stores the holder details and face image in the
 * document repository, maps the outcome to a NavigationAction and posts it. For a photo capture,
 * it stores the access key, document info, chip support and image quality results, checks the MRZ
 * lines and posts a NavigationOptions value. For an exit state, it opens a proceeding URL or
 * reposts the state. Equality and hashing go through the delegate that kind selects.
 */
package nfc.scanner

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import scan.ScanImpl
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.mrz.results.VIZResult
import com.pelmelin.nfc.results.NFCResult
import common.ClassNames
import app.dispatch2.NfcScanOutcome
import dates.DateFormatter
import features.CoreFeature
import io.ktor.websocket.a_2
import kotlin.jvm.internal.FunctionAdapter
import logger.LogSink
import app.navigation.NavigationAction
import nfchandler.NfcResultHandler
import nfcresult.NfcFailureReason
import nfcresult.NfcScanCancelled
import nfcresult.NfcScanFailure
import nfcresult.NfcScanPending
import nfcresult.NfcScanSuccess
import app.helpers.PhotoScanOutcome
import photohandler.PhotoResultHandler
import scan.result.PhotoScanCancelled
import photoresult.PhotoScanCaptured
import scan.result.PhotoScanNoMrz
import scan.result.PhotoScanPending
import scan.result.PhotoScanQualityFailed
import scan.result.PhotoScanUnsupported
import scan.result.ScanFailure
import scanner.ui.NavigationOptions
import scanrepository.DocumentScanRepository
import app.dispatch3.ClientServerSession
import strings.StringUtils
import uk.gov.renriria.app.onboarding.session.sync.SyncSessionFragment
import uk.gov.renriria.readid.common.api.model.scan.ScanType
import uk.gov.renriria.repositories.api.chipDocument.nfc.scan.NfcScan
import uk.gov.renriria.repositories.api.scan.ScanCapture
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.brp.nfc.scanner.BrpNfcScannerFragment
import uk.gov.renriria.sdk.brp.photo.scanner.BrpPhotoScannerFragment

// Kinds 0 to 2 adapt a fragment callback; kinds 3 and 4 wrap a function.
class FragmentResultAdapter : ActivityResultCallback<Any?>, FunctionAdapter {
    /**
     * Chooses both the onActivityResult branch and the delegate used for equality; values 0 to 2
     * expect target to be the matching fragment type, and any other value casts target to a_2.
     */
    val kind: Int
    /**
     * Held as Any and cast on each use, so a kind paired with the wrong target type fails with
     * ClassCastException only when a result arrives or equality is checked.
     */
    val target: Any

    /**
     * Callers pass 0 for a BrpNfcScannerFragment, 1 for a BrpPhotoScannerFragment and 2 for a
     * SyncSessionFragment; nothing here checks that kind matches the fragment type.
     */
    constructor(fragment: Fragment, kind: Int) {
        this.kind = kind
        target = fragment
    }

    constructor(function: a_2) {
        kind = 3
        target = function
    }

    /**
     * The marker byte is never read; it only distinguishes this overload, which sets kind 4.
     */
    constructor(function: a_2, marker: Byte) {
        kind = 4
        target = function
    }

    /**
     * Output is an ActivityResult for kinds 0 and 1 and an IdCheckSdkExitState for kind 2; kinds 3
     * and 4 hand it on unchanged.
     */
    override fun onActivityResult(output: Any?) {
        when (kind) {
            0 -> {
                val activityResult = output as ActivityResult
                val viewModel = (target as BrpNfcScannerFragment).viewModel
                // The view model's sessions object is cast to NfcResultHandler, whose logger,
                // repositories and session holder serve the whole NFC branch.
                val handler = viewModel.sessions as NfcResultHandler
                val resultCode = activityResult.resultCode
                // NfcScanPending is the outcome for a missing result, missing failure details and
                // unknown result codes, and it keeps NfcNavOptions.fallback as the navigation
                // below.
                val fallback = NfcScanPending
                val skipped = NfcScanCancelled
                val handlerLogger = handler.logger
                // Result code -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED; any other code is
                // logged at debug level and yields the fallback.
                val nfcOutcome: NfcScanOutcome = when (resultCode) {
                    -1 -> {
                        // Reads an NFCResult from the returned intent; when getResult returns
                        // null, an error is logged and the outcome is the fallback.
                        val result = ReadIDUI.getResult(NFCResult::class.java, activityResult.data)
                        if (result != null) {
                            val readIDSession = result.readIDSession
                            val documentContent = readIDSession?.documentContent
                            val faceImage = result.faceImage
                            // Both the chip's document content and the face image are required; if
                            // either is missing, no repository state is written and the outcome is
                            // the fallback.
                            val outcome: NfcScanOutcome = if (documentContent != null && faceImage != null) {
                                // Update is called even when the session is not a
                                // ClientServerSession, in which case it receives null.
                                val clientSession = result.readIDSession as? ClientServerSession
                                handler.readIdSession.update(clientSession)
                                val nameOfHolder = documentContent.nameOfHolder
                                val interpretedDateOfBirth = documentContent.interpretedDateOfBirth
                                // Dates are formatted only when present, so NfcScan can receive
                                // null for the date of birth or expiry.
                                val dateOfBirth = interpretedDateOfBirth?.let { DateFormatter.formatDate(it) }
                                val interpretedDateOfExpiry = documentContent.interpretedDateOfExpiry
                                val dateOfExpiry = interpretedDateOfExpiry?.let { DateFormatter.formatDate(it) }
                                val interpretedIssuingCountry =
                                    documentContent.interpretedIssuingCountry
                                val scan =
                                    NfcScan(nameOfHolder, dateOfBirth, dateOfExpiry, interpretedIssuingCountry, faceImage)
                                val repository = handler.documentRepository
                                // The repository keeps its own NfcScanSuccess, and the returned
                                // outcome is a separate instance that wraps the same scan.
                                repository.mrzState = NfcScanSuccess(scan)
                                val repositoryTag = ClassNames.getSimpleClassName(repository)
                                (repository.logger as LogSink).debug(repositoryTag, "Updated NFC Chip scan")
                                NfcScanSuccess(scan)
                            } else {
                                fallback
                            }
                            val handlerTag = ClassNames.getSimpleClassName(handler)
                            // The flag is true only for NfcScanSuccess; for example, a result with
                            // document content but no face image logs false.
                            val message = "Handled NFC Result. Is successful?: " + (outcome is NfcScanSuccess)
                            (handlerLogger as LogSink).debug(handlerTag, message)
                            outcome
                        } else {
                            val handlerTag = ClassNames.getSimpleClassName(handler)
                            (handlerLogger as LogSink).error(handlerTag, "Unable to obtain NFC results!")
                            fallback
                        }
                    }
                    0 -> {
                        val failure = ReadIDUI.getFailure()
                        if (failure != null) {
                            // A user skip becomes NfcScanCancelled rather than a failure, and
                            // later maps to NfcNavOptions.skipped.
                            if (failure.didUserSkip()) {
                                skipped
                            } else {
                                val reasonHelper = NfcFailureReason.helper
                                val reasonName = failure.failureReason.name
                                // The SDK failure reason is matched to NfcFailureReason by enum
                                // name; the photo branch uses the same conversion.
                                val reason = reasonHelper.findEnumByName(reasonName)
                                val handlerTag = ClassNames.getSimpleClassName(handler)
                                val message = "Error while scanning: $reason"
                                (handlerLogger as LogSink).error(handlerTag, message)
                                NfcScanFailure(reason)
                            }
                        } else {
                            val handlerTag = ClassNames.getSimpleClassName(handler)
                            (handlerLogger as LogSink).error(handlerTag, "Unable to obtain ReadID failure!")
                            fallback
                        }
                    }
                    else -> {
                        val handlerTag = ClassNames.getSimpleClassName(handler)
                        val message = kotlinx.coroutines.flow.e_2.d(
                            resultCode,
                            "No behaviour available for activity result code: "
                        )
                        (handlerLogger as LogSink).debug(handlerTag, message)
                        fallback
                    }
                }
                val handlerTag = ClassNames.getSimpleClassName(handler)
                val handledMessage = "Handled with output: $nfcOutcome"
                (handlerLogger as LogSink).debug(handlerTag, handledMessage)
                val navigationEvents = viewModel.eventLiveData
                val isFailure = nfcOutcome is NfcScanFailure
                // Navigation starts as NfcNavOptions.fallback, which pending outcomes and failure
                // ordinal 8 keep.
                var navigationAction: NavigationAction = NfcNavOptions.fallback
                val viewModelLogger = viewModel.logger
                if (isFailure) {
                    val reason = (nfcOutcome as NfcScanFailure).reason
                    // Reasons are mapped by ordinal, so reordering NfcFailureReason changes which
                    // reasons reach failure (5) and secondaryFailure (6); every other reason
                    // except 8 is wrapped in an NfcState carrying it.
                    navigationAction = when (reason.ordinal) {
                        5 -> NfcNavOptions.failure
                        6 -> NfcNavOptions.secondaryFailure
                        8 -> navigationAction
                        else -> NfcState(reason)
                    }
                    // A failure is logged twice: here with the reason, and below with the whole
                    // outcome.
                    val viewModelTag = ClassNames.getSimpleClassName(viewModel)
                    val message = "Converted '$reason' to '$navigationAction'"
                    (viewModelLogger as LogSink).debug(viewModelTag, message)
                } else if (nfcOutcome is NfcScanSuccess) {
                    navigationAction = NfcNavOptions.success
                } else if (nfcOutcome == skipped) {
                    navigationAction = NfcNavOptions.skipped
                } else if (nfcOutcome != fallback) {
                    // Only failure, success, skip and the fallback can come out of the result-code
                    // mapping; anything else throws NoWhenBranchMatchedException before any event
                    // is posted.
                    throw NoWhenBranchMatchedException()
                }
                val viewModelTag = ClassNames.getSimpleClassName(viewModel)
                val convertedMessage = "Converted '$nfcOutcome' to '$navigationAction'"
                (viewModelLogger as LogSink).debug(viewModelTag, convertedMessage)
                // The chosen action is posted to the view model's event stream on every path that
                // does not throw.
                navigationEvents.postEvent(navigationAction)
            }
            1 -> {
                val activityResult = output as ActivityResult
                val fragment = target as BrpPhotoScannerFragment
                val viewModel = fragment.viewModel
                val navOptions = viewModel.navOptionsLiveData
                // The view model's scanner is cast to PhotoResultHandler, which supplies the
                // repositories, the MRZ validator and the session holder used below.
                val handler = viewModel.scanner as PhotoResultHandler
                val resultCode = activityResult.resultCode
                val fallback = PhotoScanPending
                // These singletons are compared by equality at the end to choose the option;
                // noChip holds PhotoScanCancelled and wrongDocument holds PhotoScanQualityFailed.
                val noChip = PhotoScanCancelled
                val unsupported = PhotoScanUnsupported
                val mrzInvalid = PhotoScanNoMrz
                val wrongDocument = PhotoScanQualityFailed
                val handlerLogger = handler.logger
                val photoOutcome: PhotoScanOutcome = when (resultCode) {
                    -1 -> {
                        val result = ReadIDUI.getResult(VIZResult::class.java, activityResult.data)
                        if (result != null) {
                            val nfcAccessKey = result.nfcAccessKey
                            val repository = handler.documentRepository
                            // The access key and document info are written only when present,
                            // while chip support is written unconditionally afterwards.
                            if (nfcAccessKey != null) {
                                repository.accessKey = nfcAccessKey
                                val repositoryTag = ClassNames.getSimpleClassName(repository)
                                (repository.logger as LogSink).debug(repositoryTag, "Updated NFC access key")
                            }
                            val documentInfo = result.documentInfo
                            if (documentInfo != null) {
                                repository.documentInfo = documentInfo
                                val repositoryTag = ClassNames.getSimpleClassName(repository)
                                (repository.logger as LogSink).debug(repositoryTag, "Updated Document info")
                            }
                            val readIDSession = result.readIDSession
                            val clientSession = readIDSession as? ClientServerSession
                            // Unlike the NFC branch, the session is updated only when it really is
                            // a ClientServerSession.
                            if (clientSession != null) {
                                handler.vendorSession.update(clientSession)
                            }
                            val nfcChipSupport = result.nfcChipSupport
                            repository.chipSupport = nfcChipSupport
                            val repositoryTag = ClassNames.getSimpleClassName(repository)
                            (repository.logger as LogSink).debug(repositoryTag, "Updated NFC Chip Support")
                            val handlerTag = ClassNames.getSimpleClassName(handler)
                            val sinkLogger = handlerLogger as LogSink
                            sinkLogger.debug(handlerTag, "Updated PassportSession with VIZResult data")
                            // Chip support decides the outcome before any MRZ check: NO_NFC_CHIP
                            // and UNSUPPORTED return at once, while UNKNOWN and SUPPORTED run the
                            // labelled block, where each return@supported ends it with an outcome.
                            when (result.nfcChipSupport) {
                                NFCChipSupport.NO_NFC_CHIP -> noChip
                                NFCChipSupport.UNSUPPORTED -> unsupported
                                NFCChipSupport.UNKNOWN, NFCChipSupport.SUPPORTED -> run supported@{
                                    val mrzData = result.mrzData
                                    // A null mrzData or lines list leaves the line null, which
                                    // skips the check that uses it.
                                    val firstLine = mrzData?.lines?.get(0)
                                    val mrzData1 = result.mrzData
                                    val thirdLine = mrzData1?.lines?.get(2)
                                    val validator = handler.mrzValidator
                                    // The document code must be IR, or CR when the BRC feature is enabled
                                    if (firstLine != null && !firstLine.isBlank() && !firstLine.startsWith("IR")) {
                                        // Example: a first line starting with "CR" passes only
                                        // when BRC is enabled, one starting with "P<" returns
                                        // wrongDocument either way, and a blank or missing first
                                        // line skips this check.
                                        if (!validator.featureFlags.isEnabled(CoreFeature.BRC) ||
                                            !firstLine.startsWith("CR")
                                        ) {
                                            return@supported wrongDocument
                                        }
                                    }
                                    if (thirdLine != null && !thirdLine.isBlank()) {
                                        // Example: "SMITH<<JOHN<PAUL" splits into "SMITH" and
                                        // "JOHN<PAUL"; the first given name "JOHN" has 4
                                        // characters and passes, "SMITH<<J" gives 1 and returns
                                        // mrzInvalid, and a line with no "<<" has no second part,
                                        // so the handler below also returns mrzInvalid.
                                        val parts = thirdLine.split("<<")
                                        try {
                                            if (parts[1].split("<")[0].length < 2) {
                                                return@supported mrzInvalid
                                            }
                                        } catch (exception: IndexOutOfBoundsException) {
                                            val validatorTag = ClassNames.getSimpleClassName(validator)
                                            (validator.logger as LogSink).exception(
                                                validatorTag,
                                                "Error when splitting MRZ Line 3!",
                                                exception
                                            )
                                            return@supported mrzInvalid
                                        }
                                        // The back capture supplies the image and three quality
                                        // results; each criterion result is asserted with !!, so a
                                        // missing one throws NullPointerException instead of
                                        // producing an outcome.
                                        val backCaptureResult = result.backCaptureResult
                                        if (backCaptureResult != null) {
                                            val noFingerResult =
                                                backCaptureResult.noFingerOnDocumentQualityCriterion?.result!!
                                            val documentImage = backCaptureResult.documentImage
                                            val noGlareResult =
                                                backCaptureResult.noGlareOnDocumentQualityCriterion?.result!!
                                            val photo = ScanType.BiometricResidencePermit.Photo
                                            val sharpImageResult =
                                                backCaptureResult.sharpImageQualityCriterion?.result!!
                                            // The scan type is fixed to the
                                            // BiometricResidencePermit photo, whatever document
                                            // the first line named.
                                            val scan = ScanImpl(
                                                null,
                                                noFingerResult,
                                                documentImage,
                                                noGlareResult,
                                                photo,
                                                sharpImageResult
                                            )
                                            val scanRepository = handler.scanRepository as DocumentScanRepository
                                            // The same ScanImpl is stored in the scan repository
                                            // and returned inside PhotoScanCaptured.
                                            scanRepository.capture = ScanCapture.Capture(scan)
                                            val scanRepositoryTag = ClassNames.getSimpleClassName(scanRepository)
                                            (scanRepository.logger as LogSink).debug(
                                                scanRepositoryTag,
                                                "Updated Document Image scan"
                                            )
                                            return@supported PhotoScanCaptured(scan)
                                        }
                                        // Here the MRZ passed but there is no image to store, so
                                        // the result is logged as an error and becomes the
                                        // fallback.
                                        sinkLogger.error(
                                            ClassNames.getSimpleClassName(handler),
                                            "Error getting BRP capture from result"
                                        )
                                        return@supported fallback
                                    }
                                    // Reached only when the third MRZ line is missing or blank, so
                                    // such a capture counts as an MRZ failure even if the first
                                    // line passed.
                                    mrzInvalid
                                }
                            }
                        } else {
                            val handlerTag = ClassNames.getSimpleClassName(handler)
                            (handlerLogger as LogSink).error(handlerTag, "Unable to obtain VIZ results!")
                            fallback
                        }
                    }
                    0 -> {
                        // Unlike the NFC branch, a user skip is not separated here: every failure
                        // the SDK reports becomes ScanFailure.
                        val failure = ReadIDUI.getFailure()
                        if (failure != null) {
                            val reasonHelper = NfcFailureReason.helper
                            val reasonName = failure.failureReason.name
                            val reason = reasonHelper.findEnumByName(reasonName)
                            val handlerTag = ClassNames.getSimpleClassName(handler)
                            val message = "Error while scanning: $reason"
                            (handlerLogger as LogSink).error(handlerTag, message)
                            ScanFailure(reason)
                        } else {
                            val handlerTag = ClassNames.getSimpleClassName(handler)
                            (handlerLogger as LogSink).error(handlerTag, "Unable to obtain ReadID failure!")
                            fallback
                        }
                    }
                    else -> {
                        val handlerTag = ClassNames.getSimpleClassName(handler)
                        val message = kotlinx.coroutines.flow.e_2.d(
                            resultCode,
                            "No behaviour available for activity result code: "
                        )
                        (handlerLogger as LogSink).debug(handlerTag, message)
                        fallback
                    }
                }
                val handlerTag = ClassNames.getSimpleClassName(handler)
                val handledMessage = "Handled with output: $photoOutcome"
                (handlerLogger as LogSink).debug(handlerTag, handledMessage)
                val isFailure = photoOutcome is ScanFailure
                var navOption: NavigationOptions = NavigationOptions.fallback
                if (isFailure) {
                    // Only ordinals 8 and 12 change the option, unlike 5 and 6 in the NFC branch;
                    // every other reason keeps NavigationOptions.fallback, the same option used
                    // for pending outcomes.
                    navOption = when ((photoOutcome as ScanFailure).reason.ordinal) {
                        8 -> NavigationOptions.failure
                        12 -> NavigationOptions.secondaryFailure
                        else -> navOption
                    }
                } else if (photoOutcome is PhotoScanCaptured) {
                    navOption = NavigationOptions.captured
                } else if (photoOutcome == noChip) {
                    navOption = NavigationOptions.noNfcChip
                } else if (photoOutcome == unsupported) {
                    navOption = NavigationOptions.unsupportedChip
                } else if (photoOutcome != fallback) {
                    // By this point the outcome must be wrongDocument or mrzInvalid; anything else
                    // throws NoWhenBranchMatchedException before the option is posted.
                    if (photoOutcome == wrongDocument) {
                        navOption = NavigationOptions.unsupportedDocument
                    } else {
                        if (photoOutcome != mrzInvalid) {
                            throw NoWhenBranchMatchedException()
                        }
                        navOption = NavigationOptions.mrzCheckFailed
                    }
                }
                val viewModelTag = ClassNames.getSimpleClassName(viewModel)
                val navMessage = "Updated navOption to: $navOption"
                (viewModel.logger as LogSink).debug(viewModelTag, navMessage)
                // The option is posted before the fragment logs that the photo result was handled.
                navOptions.postEvent(navOption)
                (fragment.logger as LogSink).info(fragment.logTag, "Handled Photo Scan Result")
            }
            2 -> {
                val state = output as IdCheckSdkExitState
                val fragment = target as SyncSessionFragment
                val fragmentLogger = fragment.logger
                val tag = fragment._tag
                val message = StringUtils.concat("Obtained exit state: ", state.id)
                (fragmentLogger as LogSink).debug(tag, message)
                // ConfirmAnotherWay navigates by its screen view name and
                // ConfirmationAbortedJourney by its id; the four states checked next are reposted
                // to the navigation view model, and any other state is only logged.
                if (state is IdCheckSdkExitState.ConfirmAnotherWay) {
                    val anotherWayLogger = fragment.logger
                    (anotherWayLogger as LogSink).debug(tag, "Confirm another way exit state reached")
                    fragment.navigateToProceedingUrl(state.screenViewName)
                } else if (state is IdCheckSdkExitState.ConfirmationAbortedJourney) {
                    fragment.navigateToProceedingUrl(state.id)
                } else if (state == IdCheckSdkExitState.UnknownDocumentType || state is IdCheckSdkExitState.FaceScanLimitReached || state == IdCheckSdkExitState.ConfirmationFailed || state == IdCheckSdkExitState.HappyPath) {
                    val navigationViewModel = fragment.navigationViewModel
                    navigationViewModel.navigationEvents.postEvent(state)
                }
            }
            // Kinds 3 and 4 act alike: the output goes unchanged to the wrapped function.
            3 -> (target as a_2).invoke(output)
            else -> (target as a_2).invoke(output)
        }
    }

    /**
     * Every branch runs the same check, ignoring kind and comparing only function delegates, so
     * two adapters bound to the same method of the same fragment compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return when (kind) {
            0 -> other is ActivityResultCallback<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            1 -> other is ActivityResultCallback<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            2 -> other is ActivityResultCallback<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            3 -> other is ActivityResultCallback<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            else -> other is ActivityResultCallback<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        }
    }

    /**
     * Kinds 0 to 2 return a bound reference to the fragment's handler method, and kinds 3 and 4
     * return the wrapped function; equals and hashCode rely on this value.
     */
    override fun getFunctionDelegate(): Function<*> {
        return when (kind) {
            0 -> (target as BrpNfcScannerFragment)::handleActivityResult
            1 -> (target as BrpPhotoScannerFragment)::handleActivityResult
            2 -> (target as SyncSessionFragment)::handleExitState
            3 -> target as a_2
            else -> target as a_2
        }
    }

    /**
     * The hash comes from the delegate alone, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return when (kind) {
            0 -> getFunctionDelegate().hashCode()
            1 -> getFunctionDelegate().hashCode()
            2 -> getFunctionDelegate().hashCode()
            3 -> getFunctionDelegate().hashCode()
            else -> getFunctionDelegate().hashCode()
        }
    }
}
