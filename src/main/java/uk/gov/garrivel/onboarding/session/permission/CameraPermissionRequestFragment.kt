/*
 * Shows a permission request screen whose title and content come from navigation arguments, and
 * turns the view model's chosen navigation option into a fragment result. The view model is bound
 * to the layout and observed for its `navigationOption`. Each emission returns the back stack to
 * the passport photo instructions destination and publishes the option under
 * `PERMISSION_RESULT_KEY`. The binding exists only between `onCreateView` and `onDestroyView`. Any
 * result still pending under the key is cleared when the view is destroyed.
 */
package uk.gov.garrivel.onboarding.session.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import camerapermission.CameraPermissionRequestFragmentArgs

import databinding.FragmentPermissionRequestBinding

import fragments.BaseFragment

import journey.JourneyOption
import journey.JourneyOptionHandler

import uk.gov.garrivel.R
import uk.gov.garrivel.utils.dialogs.permission.PermissionRequestViewModel

class CameraPermissionRequestFragment : BaseFragment(8),
    JourneyOptionHandler {

    private var _binding: FragmentPermissionRequestBinding? = null

    /**
     * Uses `!!`, so reading `binding` before `onCreateView` or after `onDestroyView` throws.
     */
    private val binding get() = _binding!!

    private val navArgs: CameraPermissionRequestFragmentArgs by navArgs()
    private val viewModel: PermissionRequestViewModel by viewModels()

    companion object {
        // The same string serves as the result request key and as the bundle key that carries the
        // option.
        private const val PERMISSION_RESULT_KEY = "CameraPermissionRequestFragment.permissionResult"
    }

    override fun onPermissionResult(navOption: JourneyOption) {
        // Passing `false` for inclusive keeps `passportPhotoInstructions` on the stack, so
        // navigation stops there. The result is set only after the pop.
        findNavController().popBackStack(R.id.passportPhotoInstructions, false)
        setFragmentResult(PERMISSION_RESULT_KEY, bundleOf(PERMISSION_RESULT_KEY to navOption))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPermissionRequestBinding.inflate(inflater, container)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearFragmentResult(PERMISSION_RESULT_KEY)
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding).lifecycleOwner = viewLifecycleOwner
        (binding).setViewModel(viewModel)
        // Observing with `viewLifecycleOwner` stops delivery once the view is destroyed, so
        // `onPermissionResult` never runs against a cleared binding.
        viewModel.navigationOption.observe(viewLifecycleOwner) { onPermissionResult(it) }

        viewModel.title.j(navArgs.title)
        viewModel.content.j(navArgs.content)
    }
}
