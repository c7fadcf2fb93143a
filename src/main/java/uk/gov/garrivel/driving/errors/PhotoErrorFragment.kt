/*
 * Shows the screen for a driving licence photo that failed its checks, or the "submit anyway"
 * screen reached from confirmation. onViewCreated uses navArgs.from to pick which repository's
 * scan result to show, fills the view model's LiveData with the bitmap, title and bullet text,
 * wires the two buttons to view model actions and logs a screen view. Button presses come back
 * through backNavigationAction, which onViewCreated observes and passes to handleJourney.
 * handleJourney logs a click, navigates, and then swaps backNavigationAction for a new
 * MutableLiveData.
 */
package uk.gov.garrivel.driving.errors

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.pelmelin.mrz.results.Feature
import databinding.FragmentPhotoErrorBinding
import events.AnalyticsEvent
import graph.NavGraphDirections
import images.CapturedImage
import javax.inject.Inject
import journey.Journey
import journey.JourneyHandler
import navigation.safeNavigate
import navmodels.confirmationAbortedNavModel
import permissions.PermissionConditions
import photoerror.PhotoErrorFragmentArgs
import photoerror.PhotoErrorFragmentDirections
import photoerror.PhotoErrorJourneys
import scanresults.ScanResultSuccess
import uk.gov.garrivel.R
import uk.gov.garrivel.driving.back.instructions.LicenceBackInstructionsFragment
import uk.gov.garrivel.driving.front.instructions.LicenceFrontInstructionsFragment
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.scan.NavigatedFrom
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment

class PhotoErrorFragment : BaseFragment(15), JourneyHandler {
    companion object {
        /**
         * Built once in the companion and shared by every instance. The front event is also logged
         * when arriving from CONFIRMATION.
         */
        private val feedbackDetailsFront =
            AnalyticsEvent.screenView("PhotoErrorFragment", "FEEDBACK_DETAILS_FRONT", DocumentType.DRIVING_LICENCE)
        private val feedbackDetailsBack =
            AnalyticsEvent.screenView("PhotoErrorFragment", "FEEDBACK_DETAILS_BACK", DocumentType.DRIVING_LICENCE)
    }

    /**
     * Set in onCreateView. Later code unwraps it with !!, so it must run after onCreateView.
     */
    private var binding : FragmentPhotoErrorBinding? = null

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    val navArgs: PhotoErrorFragmentArgs by navArgs()
    val photoErrorViewModel by viewModels<PhotoErrorViewModel>()
    private val webUrlViewModel by viewModels<WebUrlViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPhotoErrorBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Turns a journey into a navigation target and logs a button click before navigating. Any
     * journey not matched below gives null, so nothing is logged and no navigation happens, but
     * backNavigationAction is still replaced.
     */
    override fun handleJourney(journey: Journey) {
        val navModel = when (journey) {
            PhotoErrorJourneys.confirmAnotherWay -> {
                // Two different names are passed on. For example, coming from BACK gives
                // "DL_ANR_BKPICERROR_IDEN" here and "back_driving_licence_photo_error" from
                // screenNameFor.
                val screenName = when (navArgs.from) {
                    NavigatedFrom.FRONT -> "DL_ANR_FTPICERROR_IDEN"
                    NavigatedFrom.BACK -> "DL_ANR_BKPICERROR_IDEN"
                    NavigatedFrom.CONFIRMATION -> "DL_FRONT_SUBMIT_ANYWAY"
                }
                val errorScreenName = screenNameFor(navArgs.from)

                analyticsLogger.logEvents(
                    permissionConditions,
                    AnalyticsEvent.buttonClick(
                        errorScreenName,
                        resources.getString(R.string.confirmAnotherWayPrimaryButton),
                        ConfirmIdentityAnotherWayFragment::class.java.name
                    )
                )

                NavGraphDirections.toConfirmIdentityAnotherWay(
                    webUrlViewModel.confirmIdentityAnotherWayNavModel(requireContext(), screenName, errorScreenName, true),
                    confirmationAbortedNavModel(requireContext(), errorScreenName)
                )
            }
            PhotoErrorJourneys.retake -> {
                // Only BACK returns to the back instructions. FRONT and CONFIRMATION both return
                // to the front instructions. The paired class name is logged as the click's
                // destination.
                val (newBackstackEntry, url) = if (navArgs.from == NavigatedFrom.BACK) {
                    PhotoErrorFragmentDirections.fromPhotoErrorToLicenceBackInstructions() to
                            LicenceBackInstructionsFragment::class.java.name
                } else {
                    PhotoErrorFragmentDirections.fromPhotoErrorToLicenceFrontInstructions() to
                            LicenceFrontInstructionsFragment::class.java.name
                }

                analyticsLogger.logEvents(
                    permissionConditions,
                    AnalyticsEvent.buttonClick(screenNameFor(navArgs.from), resources.getString(R.string.retakeButton), url)
                )

                newBackstackEntry
            }
            // Always leads to the back instructions. onViewCreated wires onSubmitPressed only when
            // arriving from CONFIRMATION.
            PhotoErrorJourneys.submit -> {
                analyticsLogger.logEvents(
                    permissionConditions,
                    AnalyticsEvent.buttonClick(
                        screenNameFor(navArgs.from),
                        resources.getString(R.string.submitButton),
                        LicenceBackInstructionsFragment::class.java.name
                    )
                )

                PhotoErrorFragmentDirections.fromPhotoErrorToLicenceBackInstructions()
            }
            else -> null
        }

        // Navigation is attempted only when a target was chosen.
        navModel?.run { safeNavigate(this) }

        // Replaced after every journey, whether or not navigation happened.
        photoErrorViewModel.backNavigationAction = MutableLiveData()
    }

    /**
     * These names label the click events in handleJourney, while the screen view events use the
     * companion values.
     */
    private fun screenNameFor(from: NavigatedFrom) = when(from) {
        NavigatedFrom.FRONT -> "front_driving_licence_photo_error"
        NavigatedFrom.BACK -> "back_driving_licence_photo_error"
        NavigatedFrom.CONFIRMATION -> "front_driving_licence_photo_confirmation"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.run {
            lifecycleOwner = viewLifecycleOwner
            viewModel = photoErrorViewModel

            // From CONFIRMATION the two buttons swap roles: retakeSubmit submits and another
            // retakes. Their labels are swapped to match further down, and the compound drawables
            // are cleared.
            if (navArgs.from == NavigatedFrom.CONFIRMATION) {
                retakeSubmit.setCompoundDrawables(null, null, null, null)
                retakeSubmit.setOnClickListener { photoErrorViewModel.onSubmitPressed() }
                another.setOnClickListener { photoErrorViewModel.onRetakePressed() }
            } else {
                retakeSubmit.setOnClickListener { photoErrorViewModel.onRetakePressed() }
                another.setOnClickListener { photoErrorViewModel.onConfirmAnotherWayPressed() }
            }
        }

        context?.run {
            with(photoErrorViewModel) {
                val navFrom = navArgs.from
                // These defaults are set before the result is checked. If the result is not a
                // ScanResultSuccess, they stay as they are and the bitmap, title and details are
                // never set.
                retakeSubmit.value = getString(R.string.retakeButton)
                another.value = getString(R.string.confirmAnotherWayPrimaryButton)
                bullets.value = getString(R.string.licenceResultUnsuccessfulBulletTitle)

                // CONFIRMATION shows the front photo, the same one as FRONT.
                val photoImageResult = when (navFrom) {
                    NavigatedFrom.FRONT, NavigatedFrom.CONFIRMATION -> frontScanRepository.scanState.frontResult
                    NavigatedFrom.BACK -> backScanRepository.scanState.backResult
                }

                // Show the captured photo and list what went wrong with it
                if (photoImageResult is ScanResultSuccess) {
                    // The image is cast to CapturedImage to reach its bitmap. Any other image type
                    // throws here.
                    bitmap.value = (photoImageResult.image as CapturedImage).bitmap

                    if (navFrom == NavigatedFrom.CONFIRMATION) {
                        title.value =  getString(R.string.frontLicenceSubmitAnywayTitle)
                        bullets.value = getString(R.string.frontLicenceSubmitAnywayBulletTitle)
                        details.value = "$bullet ${getString(R.string.frontLicenceSubmitAnywayBullet0)}\n" +
                                "$bullet ${getString(R.string.frontLicenceSubmitAnywayBullet1)}"

                        retakeSubmit.value = getString(R.string.submitButton)
                        another.value = getString(R.string.retakeButton)

                    } else {
                        val image = photoImageResult.image as CapturedImage
                        // On the front, a missing mrz counts as a failure, because null != PASSED
                        // is true. Only a PASSED result clears it. On the back, the check flips:
                        // any non-null mrz counts as a failure.
                        val mrzFailureState =
                            if (navFrom == NavigatedFrom.FRONT) {
                                image.mrz?.getResult() != Feature.Result.PASSED
                            } else {
                                image.mrz != null
                            }

                        // The same flag gets a different message per side: face obscured for the
                        // front, upside down for the back.
                        val pageError = if (navFrom == NavigatedFrom.FRONT) {
                            R.string.licenceResultUnsuccessfulErrorfaceObscured to mrzFailureState
                        } else {
                            R.string.licenceResultUnsuccessfulErrorbackUpsideDown to mrzFailureState
                        }

                        // Keys are string resource ids and values say whether that check failed.
                        // filterValues keeps only the failures, and the bulleted texts are then
                        // sorted alphabetically, so their order follows the translated wording.
                        // For example, glare and blur failing with a passing mrz gives two
                        // bullets.
                        val errorMessages = mapOf(
                            R.string.errorFingerGlare to CapturedImage.hasFailed(image.glare, image.fingers),
                            R.string.errorBlurry to CapturedImage.hasFailed(image.blur),
                            pageError
                        )
                            .filterValues { it }
                            .map { "$bullet ${getString(it.key)}" }
                            .sorted()

                        // The plural count equals the number of bullets. If every check passed the
                        // list is empty, so the zero form is used and details become an empty
                        // string.
                        title.value = resources.getQuantityString(
                            R.plurals.imageErrorTitle,
                            errorMessages.size,
                            errorMessages.size
                        )
                        details.value = errorMessages.joinToString("\n")
                    }
                }
            }
        }

        // Logged on each onViewCreated, so recreating the view logs the screen view again.
        analyticsLogger.logEvents(
            permissionConditions,
            when (navArgs.from) {
                NavigatedFrom.FRONT, NavigatedFrom.CONFIRMATION -> feedbackDetailsFront
                NavigatedFrom.BACK -> feedbackDetailsBack
            }
        )

        // If the bitmap is wider than the laid-out view, set the photo's height so the
        // scaled-down image keeps its aspect ratio.
        view.doOnLayout {
            // The bitmap is read only once layout has finished, which gives the view's real width.
            // For example, a 2000x1500 bitmap in a 1000px-wide view gets a height of 1500 * 0.5 =
            // 750. Bitmaps no wider than the view keep their layout height.
            val maxWidthPx = it.width
            (photoErrorViewModel.bitmap.value)?.run {
                if (width > maxWidthPx) {
                    val measuredHeight = (height * (maxWidthPx.toFloat() / width)).toInt()
                    binding!!.photoTaken.run {
                        layoutParams.height = measuredHeight
                        requestLayout()
                    }
                }
            }
        }

        // Registered last, on the view lifecycle, so button presses reach handleJourney only while
        // the view exists.
        photoErrorViewModel.backNavigationAction.observe(viewLifecycleOwner) { handleJourney(it) }
    }
}
