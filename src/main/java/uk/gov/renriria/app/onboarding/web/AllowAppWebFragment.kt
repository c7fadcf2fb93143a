/*
 * Shows a screen that sends a permitted screen-view analytics event once its view exists, then
 * opens the URL from its navigation arguments in another activity through an ACTION_VIEW intent.
 * The intent goes through an activity result launcher whose callback ignores the result. A flag
 * together with the saved-state check limits that launch to the first view creation. Back
 * navigation moves up one destination in the navigation graph.
 */
package uk.gov.renriria.app.onboarding.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.navigation.fragment.navArgs
import app.activity2.PassThroughIntentContract
import app.analytics.ToggleControl
import app.base.BaseInjectedFragment
import app.helpers.AnalyticsEvents
import app.helpers.dispatchPermittedEvents
import app.support.NavControllerLookup
import databinding.WebAppragmentBinding
import events.AnalyticsEvent
import javax.inject.Inject
import logging.Logger2
import permissions.PermissionConditions
import ui.snackbar.BackNavigationListener
import uk.gov.renriria.app.R
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import web.AllowAppWebFragmentArgs

class AllowAppWebFragment : BaseInjectedFragment(13), BackNavigationListener {

    @Inject lateinit var analyticsLogger: ToggleControl
    @Inject lateinit var permissionConditions: PermissionConditions

    /**
     * Despite its name, this holds the navigation arguments, and only urlString is read from them.
     */
    private val viewModel by navArgs<AllowAppWebFragmentArgs>()

    @Inject lateinit var logger: Logger2
    private val _tag = "AllowAppWebFragment"
    private lateinit var browserResultLauncher: ActivityResultLauncher<Intent>
    /**
     * This is only an in-memory flag and is not written to the bundle. It covers a second
     * onViewCreated on the same instance, such as a return from the back stack. The
     * savedInstanceState check covers recreation.
     */
    private var urlLaunched = false

    /**
     * Called through BackNavigationListener, and only pops one destination with navigateUp, so the
     * fragment never finishes the activity itself.
     */
    override fun navigateBack() {
        NavControllerLookup.findNavController(this).navigateUp()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding is not kept because nothing reads any view after inflation.
        val binding = WebAppragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val permission = AnalyticsPermissions(
            requireContext().getString(R.string.ga_primary_key) +
                requireContext().getString(R.string.ga_secondary_key)
        )
        // Sends the shared companion screenEvent, gated by the permission built from the two
        // concatenated string resources and by permissionConditions.
        analyticsLogger.dispatchPermittedEvents(permission, permissionConditions, screenEvent)

        // Registered on every view creation, before the fragment is STARTED as the Activity Result
        // API requires. The empty callback discards whatever the launched activity returns.
        browserResultLauncher = registerForActivityResult(PassThroughIntentContract()) { }

        // The URL is opened only once for this fragment, not again when this view is recreated.
        if (savedInstanceState != null || urlLaunched) return
        // The flag is set before the launch, so a failed launch is not retried on a later view
        // creation.
        urlLaunched = true
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(viewModel.urlString))
        try {
            browserResultLauncher.launch(browserIntent)
        } catch (e: ActivityNotFoundException) {
            // Errors are logged and swallowed, so the screen stays open with nothing launched.
            logger.error(_tag, "Couldn't open the proceeding URL!: ${viewModel.urlString}", e)
        }
    }

    companion object {
        /**
         * Built once per process and shared by every instance of this fragment.
         */
        val screenEvent: AnalyticsEvent = AnalyticsEvents.screenViewEvent(
            screenClass = "AllowAppWebFragment",
            screenName = "DL_ANR_CNFRMIDEN_LINKAPP",
            documentType = DocumentType.UNDEFINED
        )
    }
}
