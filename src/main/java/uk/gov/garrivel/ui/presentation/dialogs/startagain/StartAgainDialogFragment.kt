package uk.gov.garrivel.ui.presentation.dialogs.startagain

import analytics.AnalyticsLogger
import analyticsparameters.ClickEventParameters
import analyticsparameters.JourneyParameters
import analyticsparameters.ViewEventParameters
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.U_2
import androidx.navigation.fragment.navArgs
import bindings.EventObserver
import bindings.StartAgainBinding
import dagger.hilt.android.AndroidEntryPoint
import helpers.EventBuilder
import helpers.NavigationHelper
import helpers.StringResolver
import javax.inject.Inject
import journey.JourneyOption
import journey.OcrLoop
import permissions.PermissionConditions
import repository.AnalyticsRepository
import startagain.JourneyOptions
import startagain.StartAgainConfig
import startagain.StartAgainViewModel
import uk.gov.garrivel.features.api.permissions.AnalyticsPermissions.GoogleAnalytics

@AndroidEntryPoint
class StartAgainDialogFragment: DialogFragment(), OcrLoop {

    @Inject lateinit var analyticsLogger: AnalyticsLogger
    @Inject lateinit var permissionConditions: PermissionConditions
    @Inject lateinit var analyticsRepository: AnalyticsRepository
    lateinit var requiredParameters: JourneyParameters

    /**
     * journeyTag, titleRes and destination are read from these navigation arguments; journeyType
     * below comes from the view model's own config instead.
     */
    private val config by navArgs<StartAgainConfig>()

    private val viewModel by viewModels<StartAgainViewModel>()

    private val screenName = StartAgainDialogFragment::class.java.simpleName

    private var binding: StartAgainBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding is set in onCreateView, so this only holds between onCreateView and
        // onDestroyView; otherwise the !! throws.
        binding!!.vm = viewModel
        // Must be set before any option is handled, because onJourneyOption reads this lateinit
        // and would throw if it were still unset.
        requiredParameters = JourneyParameters(journeyType = viewModel.config.get().journeyType)
        val viewEventParameters = ViewEventParameters(
                pageName = screenName,
                journeyName = config.journeyTag,
                contentTitle = StringResolver.resolve(resources, requireContext(), 2131951843),
                mode = "popup")

        // Whether the GoogleAnalytics permission holds is evaluated on every log call and passed
        // with the event.
        analyticsLogger.log(
                permissionConditions.evaluate(GoogleAnalytics),
                EventBuilder.build(viewEventParameters, requiredParameters)
        )

        // Bound to viewLifecycleOwner so the observer is removed when the view is destroyed, not
        // when the fragment is.
        viewModel.resultEvent.observe(viewLifecycleOwner, EventObserver {
            onJourneyOption(it)
        })
        binding!!.subtitle.text = getString(config.titleRes)
    }

    override fun onJourneyOption(journeyOption: JourneyOption) {
        when(journeyOption) {
            JourneyOptions.Restart -> {
                val clickParameters = ClickEventParameters(
                        label = StringResolver.resolve(resources, requireContext(), 2131951724),
                        journeyName = config.journeyTag,
                        mode = "popup",
                        action = "call to action"
                )
                analyticsLogger.log(permissionConditions.evaluate(GoogleAnalytics),
                        EventBuilder.build(clickParameters, requiredParameters))
                // Restart only closes the dialog, while Continue navigates to config.destination
                // instead.
                dismiss()
            }
            is JourneyOptions.Continue -> {
                val clickParameters = ClickEventParameters(
                        label = StringResolver.resolve(resources, requireContext(), 2131952434),
                        journeyName = config.journeyTag,
                        mode = "popup",
                        action = "call to action"
                )
                analyticsLogger.log(permissionConditions.evaluate(GoogleAnalytics),
                        EventBuilder.build(clickParameters, requiredParameters))
                NavigationHelper.findNavController(this).navigate(config.destination, null)
            }
        }
        // Runs after either branch, so resultEvent is replaced whichever option was chosen.
        viewModel.resultEvent = U_2(0)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = StartAgainBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared before super so the destroyed view is not held; any binding!! after this point
        // throws.
        binding = null
        super.onDestroyView()
    }
}
