/*
 * Shows a permission request screen whose title and content come from navigation arguments. It
 * hands the user's choice back as a fragment result. The view model's `navigationOption` drives
 * `handleNavigationOption`, which logs an analytics event, pops back to the passport photo
 * instructions, and posts the option under `RESULT_REQUEST_KEY`. The binding and the result
 * listener exist only between `onCreateView` and `onDestroyView`.
 */
package uk.gov.garrivel.passport.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import bh.ResultEventData
import ch.EventFactory
import di.ObserverAdapter
import i6.NavigationHelper
import javax.inject.Inject
import rh.PassportPermissionBinding
import rn.JourneyOption
import rn.JourneyOptionHandler
import uk.gov.garrivel.R
import uk.gov.garrivel.passport.photo.instructions.PassportPhotoInstructionsFragment
import uk.gov.garrivel.utils.dialogs.permission.PermissionRequestViewModel
import vk.PermissionRequestFragmentArgs
import w.toBundle
import wc.StringPair
import oi.PermissionConditions
import dh.AnalyticsLogger

class PassportPermissionRequestFragment : ResultEventData(9), JourneyOptionHandler {

    /**
     * Read lazily from the fragment arguments, which must supply `title` and `content`.
     */
    private val navArgs by navArgs<PermissionRequestFragmentArgs>()

    /**
     * Non-null only while a view exists. The `!!` uses in `onCreateView` and `onViewCreated` rely
     * on that.
     */
    private var binding: PassportPermissionBinding? = null

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    private val viewModel: PermissionRequestViewModel by viewModels()

    @Inject
    lateinit var permissionConditions: PermissionConditions

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PassportPermissionBinding.inflate(
            inflater,
            container
        )
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes any listener registered under `RESULT_REQUEST_KEY` on this fragment's manager
        // when the view goes away.
        clearFragmentResultListener(RESULT_REQUEST_KEY)
        // Released so the fragment does not keep views alive after they are destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.run {
            // Data binding observes `LiveData` only while the view lifecycle is active.
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@PassportPermissionRequestFragment.viewModel
        }

        viewModel.navigationOption.observe(
            viewLifecycleOwner,
            ObserverAdapter { option -> handleNavigationOption(option) }
        )

        viewModel.run {
            // Title and content from the arguments are pushed into the view model for the bound
            // layout to display.
            permissionEvent.value = navArgs.title
            settingsEvent.value = navArgs.content
        }
    }

    override fun handleNavigationOption(journeyOption: JourneyOption) {
        // The analytics event is built from the instructions fragment class, the result key and
        // the option's text, then spread as varargs.
        analyticsLogger.logEvents(
            permissionConditions,
            *org.bouncycastle.jcajce.provider.digest.a_2.g(
                PassportPhotoInstructionsFragment::class.java,
                EventFactory.Companion,
                RESULT_REQUEST_KEY,
                journeyOption.toString()
            )
        )
        // Pops to `passportPhotoInstructions` but keeps it on the stack, so that screen becomes
        // current before the result is posted.
        NavigationHelper.findNavController(this).popBackStack(R.id.passportPhotoInstructions, false)

        // The option is stored in the bundle under the same key used for the result request.
        val bundle = StringPair(
            RESULT_REQUEST_KEY,
            journeyOption
        ).toBundle()

        // Fragment results are kept until a listener for this key is started, so the instructions
        // screen can receive the option after the pop.
        setFragmentResult(
            RESULT_REQUEST_KEY,
            bundle
        )
    }

    companion object {
        /**
         * Shared key for the result request, its bundle entry and listener removal.
         */
        const val RESULT_REQUEST_KEY: String =
            "PassportPermissionRequestFragment.permissionResult"
    }
}
