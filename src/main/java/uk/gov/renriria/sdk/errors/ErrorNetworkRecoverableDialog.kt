/*
 * Shows a non-cancelable dialog for a recoverable network error, filled from navigation arguments,
 * and logs a screen-view event once its view is created. onAttach takes the permission conditions
 * and analytics logger from the host activity's component. onCreateView inflates the binding and
 * builds the journey parameters, and onViewCreated uses both to fill the views and send the event.
 * handleButtonResult logs a given event, pops the back stack and hands the chosen option to the
 * parent fragment manager as a fragment result.
 */
package uk.gov.renriria.sdk.errors

import app.analytics.ToggleControl
import android.content.Context
import android.os.Bundle
import app.di.factories.ActivityScope
import dagger.hilt.internal.GeneratedComponentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.NavArgsLazy
import app.ui.binding.SupportButtonBinding
import app.qrcode.args.BaseDialogFragment
import errorevents.ErrorParametersFactory
import errors.ErrorNetworkRecoverableDialogArgs
import errors.ErrorNetworkRecoverableDialogClickListener
import events.AnalyticsEvent
import helpers.dispatchPermittedEvents
import io.ktor.http.HttpStatusCode
import javax.inject.Inject
import app.support.NavControllerLookup
import analytics7.AnalyticsParameter
import analytics7.DigitalIdentityParameters
import analytics7.NamedEventParameter
import permissions.PermissionConditions
import app.dispatch2.StringResolver
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption
import utils.ParameterMaps

/**
 *  A dialog for displaying a recoverable network error.
 */
class ErrorNetworkRecoverableDialog : BaseDialogFragment(2) {
    /**
     * Holds the navigation arguments read below: title, content, primaryButtonContent and the
     * error model. Parsed from the arguments bundle on first access.
     */
    val viewModel: ErrorNetworkRecoverableDialogArgs by NavArgsLazy(ErrorNetworkRecoverableDialogArgs::class) {
        requireArguments()
    }

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var analyticsLogger: ToggleControl

    /**
     * Set in onCreateView, which runs before onViewCreated reads it for the screen event.
     */
    lateinit var requiredAnalyticsParams: DigitalIdentityParameters

    private lateinit var binding: SupportButtonBinding

    private val logTag = ErrorNetworkRecoverableDialog::class.java.simpleName

    /**
     * Takes its fields from the host activity's component, as ErrorOfflineDialog does: the program
     * writes no injector for this dialog.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity is not a GeneratedComponentManager or its
        // component is not ActivityScope. Filling the fields at attach time makes them ready
        // before any view callback.
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
        analyticsLogger = component.appScope.toggleControlProvider.get() as ToggleControl
    }

    override fun getTheme(): Int = 2132017761

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SupportButtonBinding.inflate(inflater, container, false)
        // The journey type comes from the error model's criJourney, which is UNDEFINED when the
        // caller set none.
        requiredAnalyticsParams = DigitalIdentityParameters(
            journeyType = viewModel.error.criJourney.journeyType,
        )
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches do not dismiss the dialog.
        isCancelable = false

        viewModel.let {
            binding.apply {
                // title and primaryButtonContent are string resource ids; content is shown as
                // given.
                titleText.text = resources.getString(it.title)
                footerText.text = it.content

                primaryButton.apply {
                    text = resources.getString(it.primaryButtonContent)
                    // Both buttons use the same listener class with this dialog; only the trailing
                    // number differs: 0 here and 1 for the secondary button.
                    setOnClickListener(ErrorNetworkRecoverableDialogClickListener(this@ErrorNetworkRecoverableDialog, 0))
                }

                secondaryButton.apply {
                    setOnClickListener(ErrorNetworkRecoverableDialogClickListener(this@ErrorNetworkRecoverableDialog, 1))
                }

                supportButton.apply {
                    errorCode = "recoverable_network_error"
                    // The hash may be null when the caller supplied none.
                    setupButtons(it.error.hash)
                }

                // The detail line is shown only when endpoint, hash and statusCode are all
                // non-null. With statusCode 503 but hash null, detailText keeps its layout
                // visibility.
                if (viewModel.error.hasErrorData()) {
                    detailText.apply {
                        text = resources.getString(2131952521, it.error.statusCode)
                        visibility = View.VISIBLE
                    }
                }
            }
        }

        val name: String = StringResolver.resolve(resources, requireContext(), viewModel.title)
        // A missing statusCode is reported as 500 (HttpStatusCode.InternalServerError) and a null
        // endpoint as an empty description; code is always empty here.
        val eventParameters = arrayOf<AnalyticsParameter>(
            NamedEventParameter(
                screenClass = logTag,
                screenId = "ERROR_SCREEN",
                title = name,
            ),
            ErrorParametersFactory.createNonRecoverableOrDefaultError(
                code = "",
                statusCode = viewModel.error.statusCode ?: HttpStatusCode.InternalServerError.value,
                description = viewModel.error.endpoint.orEmpty(),
            ),
            requiredAnalyticsParams,
        )
        // Merges every parameter set into one event map.
        val map = LinkedHashMap<String, Any?>()
        var index = 0
        // putAndAdvance returns the next index, so the loop stops after all three parameter sets are
        // merged.
        while (index < 3) {
            index = ParameterMaps.putAndAdvance(eventParameters[index], map, index, 1)
        }
        // Named by the merged "eventName" value when it is a String, otherwise "screen_view".
        val event = AnalyticsEvent(map["eventName"] as? String ?: "screen_view", map)

        dispatchPermittedEvents(
            analyticsLogger,
            AnalyticsPermissions(
                requireContext().getString(2131952094) +
                    requireContext().getString(2131951834),
            ),
            permissionConditions,
            event,
        )
    }

    /**
     * Logs the button's event, then pops this fragment's nav controller, then publishes
     * the chosen option to the parent fragment manager.
     */
    fun handleButtonResult(
        option: ErrorScreenOption,
        event: AnalyticsEvent,
    ) {
        dispatchPermittedEvents(
            analyticsLogger,
            AnalyticsPermissions(
                requireContext().getString(2131952094) +
                    requireContext().getString(2131951834),
            ),
            permissionConditions,
            event,
        )

        // The back stack is popped before the result is set.
        NavControllerLookup.find(this).popBackStack()
        // The result key and the bundle entry share one string; a listener registered under that
        // key reads the option back with it.
        val result = bundleOf("ErrorNetworkRecoverableDialog.buttonResult" to option)
        parentFragmentManager.setFragmentResult(
            "ErrorNetworkRecoverableDialog.buttonResult",
            result,
        )
    }
}
