/*
 * Shows a permission request dialog and reports the user's choice back to the screen that asked.
 * Its title and content come from navigation arguments and are pushed into the view model. The
 * view model's resultEvent drives navigate, which logs the option, pops back to the licence front
 * instructions destination and publishes the option as a fragment result under a fixed key. The
 * binding exists only between onCreateView and onDestroyView.
 */
package uk.gov.garrivel.driving.permission

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import databinding.DialogPermissionRequestBinding
import dialogs.BaseDialogFragment
import drivingpermission.DrivingPermissionRequestDialogFragmentArgs
import events.AnalyticsData
import journey.JourneyOption
import journey.JourneyOptionHandler
import permissions.PermissionConditions
import uk.gov.garrivel.R
import uk.gov.garrivel.utils.dialogs.permission.PermissionRequestViewModel

class DrivingPermissionRequestDialogFragment : BaseDialogFragment(), JourneyOptionHandler {
    companion object

    /**
     * Non-null only while the view exists; the !! uses in onViewCreated rely on onCreateView
     * having already run.
     */
    private var binding: DialogPermissionRequestBinding? = null

    private val argsProvider by navArgs<DrivingPermissionRequestDialogFragmentArgs>()

    private val viewModelProvider by viewModels<PermissionRequestViewModel>()

    lateinit var analyticsLogger: AnalyticsLogger

    lateinit var permissionConditions: PermissionConditions

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DialogPermissionRequestBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes any listener registered under the result key once the dialog's view is gone.
        clearFragmentResultListener("DrivingPermissionRequestDialogFragment.permissionResult")
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed so live data bound in the layout updates with the view lifecycle.
        binding!!.lifecycleOwner = viewLifecycleOwner
        binding!!.viewModel = viewModelProvider
        viewModelProvider.resultEvent.observe(viewLifecycleOwner) { option ->
            navigate(option)
        }
        // The title goes into permissionEvent and the content into settingsEvent.
        viewModelProvider.permissionEvent.value = argsProvider.title
        viewModelProvider.settingsEvent.value = argsProvider.content
    }

    /**
     * Logs first, then pops with inclusive false so the instructions destination stays on the
     * stack, then sets the result. bundleOf throws if the option's runtime type cannot be stored
     * in a Bundle.
     */
    override fun navigate(option: JourneyOption) {
        analyticsLogger.logAll(
            permissionConditions,
            AnalyticsData.resultEvent(
                "DrivingPermissionRequestDialogFragment.permissionResult",
                option.toString(),
                tag ?: "DrivingPermissionRequestDialogFragment",
            )
        )
        findNavController().popBackStack(R.id.licenceFrontInstructions, false)
        setFragmentResult(
            "DrivingPermissionRequestDialogFragment.permissionResult",
            bundleOf("DrivingPermissionRequestDialogFragment.permissionResult" to option)
        )
    }
}
