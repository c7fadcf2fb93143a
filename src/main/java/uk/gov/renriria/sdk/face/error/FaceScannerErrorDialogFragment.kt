/*
 * Shows a dialog that cannot be cancelled, with a title and detail taken from
 * FaceScannerErrorArgs. It also logs those arguments and reports a screen view with
 * DocumentType.UNDEFINED through dispatchPermittedEvents. onAttach fills the three dependencies
 * from the activity's component before any view exists. onCreateView inflates the binding,
 * onViewCreated fills it and wires the confirm button to dismiss, and onDestroyView releases it.
 */
package uk.gov.renriria.sdk.face.error

import app.analytics.ToggleControl
import android.content.Context
import app.di.factories.ActivityScope
import dagger.hilt.internal.GeneratedComponentManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import faceerror.FaceScannerErrorArgs
import app.helpers.AnalyticsEvents
import helpers.dispatchPermittedEvents
import javax.inject.Inject
import logging.Logger
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import sdkbinding.DialogFaceScannerErrorBinding

@Suppress("TooManyFunctions")
@AndroidEntryPoint
class FaceScannerErrorDialogFragment : DialogFragment() {
    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var logger: Logger
    private val logTag = "FaceScannerErrorDialogFragment"

    /**
     * Takes its fields from the host activity's component, as BaseInjectedFragment does for the
     * screens: the program writes no injector for this dialog.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The same precondition applies: the host activity's generated component must be an
        // ActivityScope, or these casts throw.
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
        analyticsLogger = component.appScope.toggleControlProvider.get() as ToggleControl
        logger = component.appScope.loggerProvider.get() as Logger
    }
    /**
     * Read lazily, so it is first resolved in onViewCreated, when the arguments are already set.
     */
    private val viewModel: FaceScannerErrorArgs by navArgs()
    /**
     * Non-null only between onCreateView and onDestroyView, and the !! accesses depend on that
     * window.
     */
    private var binding: DialogFaceScannerErrorBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DialogFaceScannerErrorBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared before the superclass call so the fragment stops referencing the destroyed view
        // hierarchy.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        with(logger) {
            d(
                logTag,
                "arguments: ${viewModel.title} and ${viewModel.detail}",
            )
        }
        binding!!.run {
            titleText.setText(viewModel.title)
            detailText.setText(viewModel.detail)
            // With isCancelable false, this button is the only way to dismiss the dialog.
            confirmButton.setOnClickListener {
                dismiss()
            }
            // The screen class passed here is the same text as logTag, and the screen name comes
            // from the navigation arguments.
            dispatchPermittedEvents(
                analyticsLogger,
                AnalyticsPermissions(
                    requireContext().getString(2131952094) +
                        requireContext().getString(2131951834),
                ),
                permissionConditions,
                AnalyticsEvents.screenViewEvent(
                    "FaceScannerErrorDialogFragment",
                    viewModel.screenName,
                    DocumentType.UNDEFINED,
                ),
            )
        }
    }
}
