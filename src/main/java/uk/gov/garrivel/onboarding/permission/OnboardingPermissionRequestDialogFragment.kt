/*
 * Shows a permission-request dialog whose title and content come from navigation arguments and are
 * handed to PermissionRequestViewModel, which the layout binds to. When the view model's result
 * emits a JourneyOption, onPermissionResult logs an analytics event, pops the back stack to the
 * splash destination and publishes the option as a fragment result under PERMISSION_RESULT_KEY.
 * The binding exists only between onCreateView and onDestroyView, and the result observer is tied
 * to the view lifecycle, so results are handled only while the view is alive.
 */
package uk.gov.garrivel.onboarding.permission

import analytics.AnalyticsLogger
import analyticsevents.AnalyticsEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import basefragments.BaseDialogFragment
import bindings.PermissionRequestDialogBinding
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import permissionargs.OnboardingPermissionRequestDialogFragmentArgs
import permissions.PermissionConditions
import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.splash.SplashFragment
import uk.gov.garrivel.utils.dialogs.permission.PermissionRequestViewModel

class OnboardingPermissionRequestDialogFragment : BaseDialogFragment(6), JourneyOptionHandler {

    /**
     * Analytics to use when using analytics within this class
     */
    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    /**
     * Conditions passed along with the analytics events
     */
    @Inject
    lateinit var permissionConditions: PermissionConditions

    private val viewModel: PermissionRequestViewModel by viewModels()

    private val args: OnboardingPermissionRequestDialogFragmentArgs by navArgs()
    private var binding: PermissionRequestDialogBinding? = null

    /**
     * The splash destination stays on the stack because inclusive is false. The result is set
     * after the pop, and the same key names both the result request and the bundle entry that
     * holds the option.
     */
    override fun onPermissionResult(option: JourneyOption) {
        analyticsLogger.logEvents(
            permissionConditions,
            org.bouncycastle.jcajce.provider.digest.a_2.g(
                SplashFragment::class.java,
                AnalyticsEvent.Companion,
                PERMISSION_RESULT_KEY,
                option.toString()
            )
        )

        // Return to SplashFragment
        findNavController().popBackStack(R.id.splashFragment, false)

        // Publish the chosen option as a fragment result
        setFragmentResult(PERMISSION_RESULT_KEY, bundleOf(PERMISSION_RESULT_KEY to option))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The !! here and in onViewCreated hold only while the view exists, because onDestroyView
        // clears this field.
        binding = PermissionRequestDialogBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets binding expressions observe the view model's live data for as long as the view
        // exists.
        binding!!.lifecycleOwner = viewLifecycleOwner
        binding!!.viewModel = viewModel
        // Registered before the arguments are passed on, and removed automatically when the view
        // is destroyed.
        viewModel.result.observe(viewLifecycleOwner) { resultOption ->
            onPermissionResult(resultOption)
        }
        viewModel.title.j(args.title)
        viewModel.content.j(args.content)
    }

    companion object {
        const val PERMISSION_RESULT_KEY = "OnboardingPermissionRequestDialogFragment.permissionResult"
    }
}
