/*
 * Shows the photo taken of the front of a driving licence so the user can accept it or retake it,
 * then sends their choice on to the next screen. onViewCreated fills the view model's title,
 * subtitle, button label and image states from the latest scan result, then sizes the preview to
 * the view's width once it is laid out. Choices come in through the view model's navigationState
 * LiveData and go to onOptionSelected. That method logs an analytics event labelled with the
 * pressed button's text and then navigates. The isFirstSubmit navigation argument decides both the
 * button label and where Continue leads.
 */
package uk.gov.garrivel.driving.front.confirmation

import analyticsevents.AnalyticsEvent
import analyticslogging.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.navArgs
import bindings.LicenceFrontConfirmationBinding
import com.google.android.material.snackbar.Snackbar
import confirmoptions.ConfirmOptions
import dagger.hilt.android.AndroidEntryPoint
import extensions.navigate
import frontconfirmation.LicenceFrontConfirmationFragmentArgs
import frontconfirmation.LicenceFrontConfirmationFragmentDirections
import javax.inject.Inject
import options.JourneyOption
import options.JourneyOptionHandler
import org.bouncycastle.jcajce.provider.digest.a_2
import permissions.PermissionConditions
import scanresults.DocumentImageSuccess
import uk.gov.garrivel.R
import uk.gov.garrivel.driving.back.instructions.LicenceBackInstructionsFragment
import uk.gov.garrivel.driving.errors.DrivingErrorFragment
import uk.gov.garrivel.driving.front.instructions.LicenceFrontInstructionsFragment
import uk.gov.garrivel.repositories.api.scan.NavigatedFrom
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

@AndroidEntryPoint
class LicenceFrontConfirmationFragment : Fragment(), JourneyOptionHandler {
    private var _binding: LicenceFrontConfirmationBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView, so reading it outside that window
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!
    private val viewModel by viewModels<LicenceFrontConfirmationViewModel>()
    private val navArgs by navArgs<LicenceFrontConfirmationFragmentArgs>()

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * Only ConfirmOptions.Continue and ConfirmOptions.Retake lead anywhere: the when gives a
     * direction, or null for any other option, and navigate runs only for a non-null one. It reads
     * button text from the binding, so it must run while the view exists.
     */
    override fun onOptionSelected(option: JourneyOption) {
        when (option) {
            ConfirmOptions.Continue -> {
                // On a first submit, Continue goes to DrivingErrorFragment with
                // NavigatedFrom.CONFIRMATION; otherwise it confirms with a snackbar and moves on
                // to the back-of-licence instructions.
                if (navArgs.isFirstSubmit) {
                    analyticsLogger.log(
                        permissionConditions,
                        a_2.g(
                            DrivingErrorFragment::class.java,
                            AnalyticsEvent.Companion,
                            "front_driving_licence_preview",
                            binding.continueButton.text.toString(),
                        ),
                    )

                    LicenceFrontConfirmationFragmentDirections.fromLicenceFrontConfirmationToDrivingError(
                        NavigatedFrom.CONFIRMATION,
                    )
                } else {
                    analyticsLogger.log(
                        permissionConditions,
                        a_2.g(
                            LicenceBackInstructionsFragment::class.java,
                            AnalyticsEvent.Companion,
                            "front_driving_licence_preview",
                            binding.continueButton.text.toString(),
                        ),
                    )
                    // The snackbar is attached to confirmationLayout and is shown before the
                    // navigation below starts.
                    Snackbar.make(
                        binding.confirmationLayout,
                        resources.getString(R.string.submitPhotoConfirmed),
                        Snackbar.LENGTH_LONG,
                    ).show()

                    LicenceFrontConfirmationFragmentDirections.fromLicenceFrontConfirmationToLicenceBackInstructions()
                }
            }

            ConfirmOptions.Retake -> {
                analyticsLogger.log(
                    permissionConditions,
                    a_2.g(
                        LicenceFrontInstructionsFragment::class.java,
                        AnalyticsEvent.Companion,
                        "front_driving_licence_preview",
                        binding.retakeButton.text.toString(),
                    ),
                )
                LicenceFrontConfirmationFragmentDirections.fromLicenceFrontConfirmationToLicenceFrontInstructions()
            }
            else -> null
        }?.let { navigate(it) }
        // After any option, including unmatched ones, navigationState is replaced by a new
        // MutableLiveData that holds no value.
        viewModel.navigationState = MutableLiveData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = LicenceFrontConfirmationBinding.inflate(
            inflater,
            container,
            false,
        )
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        view?.viewTreeObserver?.removeOnGlobalLayoutListener { }
        super.onDestroyView()
    }

    @Suppress("ComplexMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logs the companion's screen event, checked against permissionConditions, each time the
        // view is created.
        analyticsLogger.log(permissionConditions, analyticsEvent)
        binding.model = viewModel

        val isFirst = navArgs.isFirstSubmit

        with(viewModel) {
            // Load the strings into the UI.
            frontState.value = resources.getString(R.string.photoResultTitle)
            frontDetailsState.value = resources.getString(R.string.frontLicenceResultSubtitle)
            // Uses the Continue label on a first submit and the Submit label otherwise, which
            // matches the two Continue branches in onOptionSelected.
            retryState.value = resources.getString(if (isFirst) R.string.continueButton else R.string.submitButton)

            // Pull the images out of the front scan result.
            (scanRepository.source.latestResult as? DocumentImageSuccess)?.let {
                (it.image)?.let { image ->
                    confirmationState.value = image.documentImage
                    // requireNotNull throws IllegalArgumentException when the scan has no feature
                    // image. Nothing is set when the latest result is not a DocumentImageSuccess
                    // or has no image.
                    featureImageState.value = requireNotNull(image.feature?.image)
                }
            }
        }

        // Runs after layout, so view.width holds the real width. For example, a 2000×1200 bitmap
        // in a 1000-pixel-wide view gives a scale of 0.5, so photoTaken's height becomes 600. A
        // bitmap no wider than the view leaves the height as it is.
        view.doOnLayout {
            val containerWidth = view.width
            val bitmap = viewModel.confirmationState.value
            // vertically adjust only if bitmap width > container
            if (bitmap != null && bitmap.width > containerWidth) {
                val value = containerWidth.toFloat() / bitmap.width
                binding.photoTaken.layoutParams.height = (bitmap.height * value).toInt()
                binding.photoTaken.requestLayout()
            }
        }

        // Each value set on navigationState while this view's lifecycle is active goes to
        // onOptionSelected.
        viewModel.navigationState.observe(viewLifecycleOwner) { option ->
            onOptionSelected(option)
        }
    }

    companion object {
        /**
         * Built once with the companion, named after the class's simple name and tagged with
         * DocumentType.DRIVING_LICENCE.
         */
        val analyticsEvent = AnalyticsEvent.documentEvent(
            LicenceFrontConfirmationFragment::class.java.simpleName,
            "DL_FRONT_CONFIRMATION",
            DocumentType.DRIVING_LICENCE,
        )
    }
}
