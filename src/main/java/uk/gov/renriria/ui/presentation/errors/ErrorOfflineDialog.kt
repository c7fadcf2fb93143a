/*
 * Shows an offline error dialog that can't be cancelled, sends a screen-view analytics event for
 * it, and on OK closes itself and posts a fragment result so the screen beneath can react.
 * onAttach pulls the two injected dependencies from the host activity's component, and
 * onViewCreated then uses them to send the event. The navigation argument supplies the document
 * type reported with that event. The OK handler pops the back stack and then sets a result
 * carrying ErrorScreenOption.PrimaryButtonTapped under a fixed key.
 */
package uk.gov.renriria.ui.presentation.errors

import app.analytics.ToggleControl
import android.content.Context
import app.di.factories.ActivityScope
import dagger.hilt.internal.GeneratedComponentManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import databinding.ErrorOfflineDialogBinding
import app.qrcode.args.BaseDialogFragment
import helpers.dispatchPermittedEvents
import app.helpers.screenViewEvent
import javax.inject.Inject
import app.errors.offline.ErrorOfflineDialogArgs
import permissions.PermissionConditions
import uk.gov.renriria.ui.R
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions

@AndroidEntryPoint
class ErrorOfflineDialog : BaseDialogFragment(1) {

    /**
     * Set in onCreateView; the non-null assertions below rely on onCreateView running before
     * onViewCreated and before the click handler.
     */
    private var binding: ErrorOfflineDialogBinding? = null

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var analyticsLogger: ToggleControl

    private val viewModel by navArgs<ErrorOfflineDialogArgs>()

    /**
     * Takes its fields from the host activity's component, as BaseInjectedFragment does for the
     * screens: the program writes no injector for this dialog.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The casts work only when the host activity is a Hilt generated component manager whose
        // component is an ActivityScope; any other host throws ClassCastException here.
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
        analyticsLogger = component.appScope.toggleControlProvider.get() as ToggleControl
    }

    override fun getTheme() = R.style.ThemeOverlay_App_Dialog_NoAction

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ErrorOfflineDialogBinding.inflate(inflater, container, false)
        return binding?.root!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back presses and outside taps can't dismiss the dialog, so the OK handler is the path
        // that both closes it and reports the result.
        setCancelable(false)

        // The permissions value joins two string resources end to end, and the event is passed to
        // dispatchPermittedEvents together with the permission conditions.
        dispatchPermittedEvents(
            analyticsLogger,
            AnalyticsPermissions(
                requireContext().getString(R.string.ga_primary_key) +
                    requireContext().getString(R.string.ga_secondary_key)
            ),
            permissionConditions,
            screenViewEvent(
                screenClass = "ErrorOfflineDialog",
                screenName = "ERROR_OFFLINE",
                documentType = viewModel.error.criJourney
            )
        )

        // The screen below is told, so it can try again.
        binding!!.okButton.setOnClickListener {
            findNavController().popBackStack()
            // The same string is the request key and the bundle key, so a listener must register
            // with exactly that key to get the result.
            parentFragmentManager.setFragmentResult(
                "ErrorOfflineDialog.buttonResult",
                bundleOf("ErrorOfflineDialog.buttonResult" to ErrorScreenOption.PrimaryButtonTapped)
            )
        }

        // The message resource takes the app name as its format argument.
        binding!!.message.text = getString(R.string.error_offline_message, getString(R.string.app_name))
    }
}
