/*
 * Shows a dialog for a network error that cannot be recovered. It fills a SupportTextBinding from
 * its navigation arguments and reports screen views through dispatchPermittedEvents. onAttach
 * takes the permission conditions, toggle control and logger from the host activity's component,
 * and they must be set before onViewCreated sends analytics. onViewCreated sends a screen view,
 * binds the views, then watches HandoverErrorViewModel's recoverLiveData. The primary button
 * either exits through that view model or asks it to attempt recovery; a recovery emission closes
 * the dialog and posts a fragment result.
 */
package uk.gov.renriria.sdk.errors

import app.analytics.ToggleControl
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.di.factories.ActivityScope
import app.support.NavControllerLookup
import app.viewmodel2.DelegatingViewModelFactory
import dagger.hilt.internal.GeneratedComponentManager
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.SupportTextBinding
import errors.ErrorNetworkUnrecoverableDialogArgs
import errors.HandoverErrorViewModel
import events.AnalyticsEvent
import app.helpers.AnalyticsEvents
import helpers.dispatchPermittedEvents
import javax.inject.Inject
import logging.Logger
import uk.gov.renriria.sdk.R
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions

@Suppress("TooManyFunctions")
@AndroidEntryPoint
class ErrorNetworkUnrecoverableDialog : DialogFragment() {
    /**
     * Read lazily from the navigation arguments; the error and content it holds drive every view
     * and event below.
     */
    private val viewModel: ErrorNetworkUnrecoverableDialogArgs by navArgs()

    /**
     * Scoped to this fragment and built through the defaultViewModelProviderFactory override
     * below.
     */
    private val errorViewModel: HandoverErrorViewModel by viewModels()

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var logger: Logger

    private var binding: SupportTextBinding? = null

    private val logTag: String = "ErrorNetworkUnrecoverableDialog"

    /**
     * Takes its fields from the host activity's component, as ErrorNetworkRecoverableDialog does:
     * the program writes no injector for this dialog.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must be a GeneratedComponentManager whose component is an
        // ActivityScope; otherwise these casts throw ClassCastException at attach time.
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
        analyticsLogger = component.appScope.toggleControlProvider.get() as ToggleControl
        logger = component.appScope.loggerProvider.get() as Logger
    }

    /**
     * View models come from DelegatingViewModelFactory built on the activity's component, which is
     * also handed the superclass default factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    override fun getTheme(): Int = 2132017761

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the dialog adds the root view itself; the binding is
        // kept for bind() in onViewCreated.
        binding = SupportTextBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    private fun SupportTextBinding.bind() {
        primaryButton.setOnClickListener {
            notifyCriAndExit()
        }
        // The support button gets a fixed error code plus the error's hash.
        supportButton.errorCode = "network_unrecoverable_error"
        supportButton.setupButtons(viewModel.error.hash)

        val string = resources.getString(R.string.support_text)
        footerText.text = string
        titleText.text = viewModel.content
        val error = viewModel.error
        // The detail text and the second screen_view are produced only when the error has data,
        // and in that case endpoint and hash must be non-null because of the !! below.
        if (error.hasErrorData()) {
            detailText.apply {
                // Set the custom text based on the status code
                // using the string resource to avoid hardcoded strings
                val text =
                    resources.getString(
                        R.string.contact_details,
                        error.statusCode,
                    )
                setText(text)
                // Make the TextView visible
                visibility = View.VISIBLE
            }
            // This event comes after the one sent in onViewCreated, so an error with data can
            // produce two screen views, ERROR_SCREEN first and then NETWORK-ERRORSCREEN.
            dispatchPermittedEvents(
                analyticsLogger,
                AnalyticsPermissions(
                    requireContext().getString(2131952094) + requireContext().getString(2131951834),
                ),
                permissionConditions,
                AnalyticsEvent(
                    "screen_view",
                    mutableMapOf(
                        "screen_class" to logTag,
                        "screen_name" to "NETWORK-ERRORSCREEN",
                        "endpoint" to error.endpoint!!,
                        "hash" to error.hash!!,
                    ),
                ),
            )
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches no longer dismiss the dialog, so the primary button is
        // the only way out.
        isCancelable = false

        // Sent before bind() so that this generic screen view comes ahead of any data-specific
        // one.
        dispatchPermittedEvents(
            analyticsLogger,
            AnalyticsPermissions(
                requireContext().getString(2131952094) +
                    requireContext().getString(2131951834),
            ),
            permissionConditions,
            AnalyticsEvents.screenViewEvent(logTag, "ERROR_SCREEN", viewModel.error.criJourney),
        )
        binding!!.bind()
        // A recovery closes the dialog and asks the screen below to retry, as the recoverable
        // dialog's retry button does.
        errorViewModel.recoverLiveData.observe(viewLifecycleOwner) {
            NavControllerLookup.find(this).popBackStack()
            // The same string is used as the bundle key and the request key, so a listener
            // registered for the recoverable dialog's result also receives this one.
            val result = bundleOf("ErrorNetworkRecoverableDialog.buttonResult" to ErrorScreenOption.PrimaryButtonTapped)
            parentFragmentManager.setFragmentResult("ErrorNetworkRecoverableDialog.buttonResult", result)
        }
    }

    private fun notifyCriAndExit() {
        // An unrecoverable error leaves through the view model, and the early return keeps
        // recovery from being attempted as well.
        if (!viewModel.error.canRecover) {
            errorViewModel.exit(requireActivity())
            return
        }

        // The outcome arrives later through recoverLiveData, which onViewCreated observes.
        errorViewModel.attemptCriRecover()
    }
}
