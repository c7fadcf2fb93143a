/*
 * Shows the screen a user reaches when the face scan limit has been reached, with a layout chosen
 * by the journey type that the view model reports. A mobile journey shows the primary button and
 * its title, while a desktop journey hides that button and shows an extra info text with part of
 * it coloured in the theme's primary colour. Each of these cases sends its own screen-view event
 * through dispatchPermittedEvents. The two clickable views get a LimitReachedClickListener, and
 * every result from latestResult runs nextStep, which either opens the web handback link or resets
 * the app and starts onboarding, then finishes the activity.
 */
package uk.gov.renriria.app.face.limitreached

import app.analytics.ToggleControl
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.base.BaseInjectedFragment
import sdkbinding.FragmentFaceScanLimitReachedBinding
import app.facescan.LimitReachedClickListener
import app.repository2.JourneyStateRepository
import app.facescan.FaceScanLimitReachedViewModel
import helpers.dispatchPermittedEvents
import app.helpers.screenViewEvent
import javax.inject.Inject
import permissions.PermissionConditions
import logging.Logger2
import app.facescan.JourneyTypeBase
import app.facescan.StandardJourneyType
import app.helpers.buttonEvent
import app.helpers.linkEvent
import android.content.ActivityNotFoundException
import android.content.Intent
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.app.R
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType

class FaceScanLimitReachedFragment :
    BaseInjectedFragment(1) {

    /**
     * The two screen-view events are built once and differ only in screen name, the desktop one
     * adding the _DAD suffix.
     */
    companion object {
        val mobileErrorEvent = screenViewEvent(
            screenClass = "FaceScannerLimitReachedFragment",
            screenName = "DL_ANR_VNDERROR_CNFRMIDEN",
            documentType = DocumentType.UNDEFINED
        )

        val desktopErrorEvent = screenViewEvent(
            screenClass = "FaceScannerLimitReachedFragment",
            screenName = "DL_ANR_VNDERROR_CNFRMIDEN_DAD",
            documentType = DocumentType.UNDEFINED
        )
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the !! uses below hold only between
     * those two calls.
     */
    var binding: FragmentFaceScanLimitReachedBinding? = null
    val fragmentTag: String = "FaceScanLimitReachedFragment"

    val viewModel: FaceScanLimitReachedViewModel by viewModels()

    /** The logger: the base injects the app's Logger under this name. */
    @Inject
    lateinit var navigator: Logger2

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var permissionConditions: PermissionConditions

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentFaceScanLimitReachedBinding.inflate(inflater, container, false)
        // Tying the binding to the view lifecycle stops its bound data from updating once the view
        // is destroyed.
        binding!!.lifecycleOwner = viewLifecycleOwner
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        // Removes any result listener under this key from the parent fragment manager, so it does
        // not outlive the view.
        parentFragmentManager.clearFragmentResultListener("ErrorOfflineDialog.buttonResult")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The journey type picks the layout; any type other than the two handled leaves the views
        // as inflated and sends no screen event.
        when ((viewModel.useCases.getUserJourneyType.value as JourneyStateRepository).journeyType) {
            JourneyType.MOBILE_APP_MOBILE -> {
                binding!!.primaryButton.visibility = View.VISIBLE
                binding!!.dadAdditionalInfo.visibility = View.GONE

                binding!!.titleText.text = getString(R.string.tdasmob_files_rejected_header)
                // The mobile screen event goes out with a permission set built from two joined
                // strings and the injected conditions.
                analyticsLogger.dispatchPermittedEvents(
                    permissions = AnalyticsPermissions(
                        requireContext().getString(2131952094) +
                            requireContext().getString(2131951834)
                    ),
                    conditions = permissionConditions,
                    event = mobileErrorEvent
                )
            }

            JourneyType.DESKTOP_APP_DESKTOP -> {
                binding!!.primaryButton.visibility = View.GONE
                binding!!.dadAdditionalInfo.visibility = View.VISIBLE

                binding!!.titleText.text = getString(R.string.tdasmob_face_scan_error_header)

                // Find theme colour attr data
                val typedValue = TypedValue()
                // With resolveRefs set to true, references are followed, so data ends up holding
                // the final colour as an int.
                requireContext().theme.resolveAttribute(R.attr.idcColorPrimary, typedValue, true)
                val colour = typedValue.data
                val spanToStyle = ForegroundColorSpan(colour)
                //Find Parent string to split
                val parentString = getString(R.string.c2d_invalid_request_reject_msg, getString(R.string.work_device_messenger))
                //Find String to style
                val stringToStyle = getString(R.string.c2d_invalid_request_reject_msg_2, getString(R.string.work_device_messenger))
                //Index of string to style
                val styledAtIndex = parentString.indexOf(stringToStyle)
                val spannableString = SpannableString(parentString)
                // The span runs from styledAtIndex up to, but not including, its end, so the inner
                // string must appear in the parent text. For example, a 30-character parent ending
                // in a 10-character inner string is coloured from 20 to 30. EXCLUSIVE_EXCLUSIVE
                // keeps text inserted at either edge unstyled.
                spannableString.setSpan(
                    spanToStyle,
                    styledAtIndex,
                    (styledAtIndex + stringToStyle.length),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding!!.dadAdditionalInfo.text = spannableString

                analyticsLogger.dispatchPermittedEvents(
                    permissions = AnalyticsPermissions(
                        requireContext().getString(2131952094) +
                            requireContext().getString(2131951834)
                    ),
                    conditions = permissionConditions,
                    event = desktopErrorEvent
                )
            }

            else -> Unit
        }

        // Observed with viewLifecycleOwner so the observer is removed with the view; every result
        // is carried out by nextStep.
        viewModel.latestResult.observe(viewLifecycleOwner) { result ->
            nextStep(result)
        }

        // Both views route clicks through LimitReachedClickListener with this fragment, and the
        // second argument, 0 or 1, tells the two sources apart.
        binding!!.primaryButton.setOnClickListener(LimitReachedClickListener(this, 0))

        binding!!.dadAdditionalInfo.setOnClickListener(LimitReachedClickListener(this, 1))
    }

    /**
     * The mobile journey continues on the web (the handback deep link); the desktop journey resets
     * the app and starts onboarding again. Either way this activity finishes.
     */
    fun nextStep(option: JourneyTypeBase) {
        // Only a mobile-to-mobile result takes the handback branch, and any other result resets
        // the app and goes to onboarding.
        if (option == StandardJourneyType.mobileAppMobile) {
            // The session id is read before buildUtmUri resets the app.
            val uri = viewModel.useCases.handback.buildUtmUri(
                "DL_ANR_VNDERROR_CNFRMIDEN",
                getString(R.string.web_handback_deep_link, getString(R.string.web_handback_base_url), viewModel.reader.sessionId)
            )
            viewModel.logger.info(viewModel.tag, "Obtained web handback URI with screenViewName: DL_ANR_VNDERROR_CNFRMIDEN.")
            // The link event records the button label and the full URI before the viewer is
            // started.
            analyticsLogger.dispatchPermittedEvents(
                permissions = AnalyticsPermissions(requireContext().getString(2131952094) + requireContext().getString(2131951834)),
                conditions = permissionConditions,
                event = linkEvent("unable_to_confirm_identity", binding!!.primaryButton.text.toString(), uri.toString())
            )
            try {
                // With NEW_TASK the viewer opens in its own task; if no app can handle the URI,
                // the error is logged and the flow still reaches finish.
                startActivity(Intent(Intent.ACTION_VIEW).setData(uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
                navigator.error(fragmentTag, "Couldn't navigate to the following URL!: $uri", e)
            }
        } else {
            // clear() is called on the object from createApi() before the app data is reset, so
            // both are done before onboarding starts.
            viewModel.txmaApi.createApi().clear()
            viewModel.useCases.resetAppUseCase.reset()
            viewModel.logger.info(viewModel.tag, "Successfully reset app data.")
            // The button event uses the info text as its label, since that view is the one shown
            // on the desktop layout.
            analyticsLogger.dispatchPermittedEvents(
                permissions = AnalyticsPermissions(requireContext().getString(2131952094) + requireContext().getString(2131951834)),
                conditions = permissionConditions,
                event = buttonEvent(binding!!.dadAdditionalInfo.text.toString(), "unable_to_confirm_identity", "")
            )
            try {
                // Onboarding starts as a new activity, and a failure to start it is only logged.
                startActivity(Intent(requireContext(), OnboardingActivity::class.java))
            } catch (e: ActivityNotFoundException) {
                navigator.error(fragmentTag, "Couldn't navigate to the Onboarding Activity!", e)
            }
        }
        // Runs on both branches, even after a failed start; the safe call skips finish when the
        // fragment has no activity.
        activity?.finish()
    }

}
