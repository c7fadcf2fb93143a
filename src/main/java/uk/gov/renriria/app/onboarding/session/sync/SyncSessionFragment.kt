/*
 * Shows a progress layout while it starts a session sync through a StartupViewModel that the whole
 * onboarding navigation graph shares, and sends each resulting NavigationOption to a
 * SyncSessionPresenter. The order of setup matters. onCreate registers the ID check SDK launcher
 * and builds the retry handler, onCreateView attaches that handler to two dialog result keys, and
 * onViewCreated creates the router and only then starts the sync. SDK results and events posted by
 * the view model both reach handleNavigation. navigateToProceedingUrl hands the journey on
 * according to the stored journey type.
 */
package uk.gov.renriria.app.onboarding.session.sync

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.navGraphViewModels
import androidx.navigation.fragment.navArgs
import android.net.Uri
import app.base.BaseInjectedFragment
import app.idcheck.ExitStateConverter
import app.repository2.JourneyStateRepository
import app.idcheck.SdkIntentFactory
import app.idcheck.SdkResultContract
import dates.IntentConverter
import dagger.hilt.android.AndroidEntryPoint
import onboarding.navigation.NavModelFactory
import helpers.registerListener
import javax.inject.Inject
import app.handover.JourneyTypeViewModel
import logging.Logger
import permissions.PermissionConditions
import app.reader.ReaderViewModel
import app.startup.StartupViewModel
import app.startup.SyncSessionFragmentArgs
import app.startup.SyncSessionPresenter
import sync.SyncSessionSuccess
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.IdCheckSdkParameters
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption as PermissionNavigationOption
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption
import navigation.JourneyAware
import navigation.NavigationOption
import app.ui.binding.ProgressLayoutBinding
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions

/**
 * Through JourneyAware, NavigationOption values arrive at handleNavigation, which passes each one
 * to the router and then logs it.
 */
@AndroidEntryPoint
class SyncSessionFragment : BaseInjectedFragment(12), JourneyAware {
    /**
     * This view model belongs to the parent fragment, so it is the parent's instance.
     * requireParentFragment throws if this fragment has no parent.
     */
    private val readerViewModel: ReaderViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
    )
    /**
     * The view model is scoped to the onboarding_navigation graph, so every fragment in that graph
     * sees the same sync state and navigationEvents.
     */
    private val navigationViewModel: StartupViewModel by navGraphViewModels(R.id.onboarding_navigation) { defaultViewModelProviderFactory }
    private val journeyTypeViewModel: JourneyTypeViewModel by activityViewModels()

    /**
     * The arguments supply stubExitState, which is passed to the SDK result contract.
     */
    private val args: SyncSessionFragmentArgs by navArgs()
    private val tag = SyncSessionFragment::class.java.simpleName

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    @Inject
    lateinit var builder: NavModelFactory

    @Inject
    lateinit var permissionConditions: PermissionConditions

    var binding: ProgressLayoutBinding? = null
    /**
     * This is assigned in onViewCreated, so handleNavigation must not run before then.
     */
    lateinit var router: SyncSessionPresenter
    private lateinit var errorDialogSuccessHandler: () -> Unit

    private lateinit var sdkActivityLauncher: ActivityResultLauncher<IdCheckSdkParameters>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The contract combines the stub exit state and the logger with the two converter
        // factories declared below, one for the intent and one for the result.
        val contract = SdkResultContract(
            args.stubExitState,
            logger,
            ::createSdkIntentBehaviour,
            ::parseResultBehaviour,
        )
        // Registering in onCreate meets the Activity Result API rule that launchers are registered
        // before the fragment is STARTED. The injected registry is used here, not the activity's
        // own registry.
        sdkActivityLauncher = registerForActivityResult(contract, activityResultRegistry) { result ->
            handleNavigation(result as NavigationOption)
        }
        // Built in onCreate so the lateinit is set before onCreateView passes it to the dialogs'
        // listeners (the offline dialog's retry, and either answer to the consent dialog).
        errorDialogSuccessHandler = {
            navigationViewModel.syncSession(
                AnalyticsPermissions(requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key)),
                permissionConditions,
                navigationViewModel.usecases.getSessionId(),
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ProgressLayoutBinding.inflate(inflater, container)
        // A success result from the offline dialog retries the sync. Its other outcome does
        // nothing.
        registerListener(
            this,
            "ErrorOfflineDialog.buttonResult",
            ErrorScreenOption.create(errorDialogSuccessHandler) {},
        )
        // Both outcomes of the permission dialog retry the sync, since the same handler is passed
        // twice.
        registerListener(
            this,
            "AnalyticsPermissionFragment.permissionResult",
            PermissionNavigationOption.create(errorDialogSuccessHandler, errorDialogSuccessHandler),
        )
        return binding!!.rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unlike the restart screen, this fragment clears the binding after super.onDestroyView
        // returns.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is rebuilt each time a view is created and gets the SDK launcher, so it
        // can start the ID check activity.
        router = SyncSessionPresenter(
            requireContext().resources,
            this,
            logger,
            navigationViewModel,
            builder,
            sdkActivityLauncher,
        )
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed. Null
        // values are skipped.
        navigationViewModel.navigationEvents.observe(viewLifecycleOwner) { it?.let(::handleNavigation) }
        val analyticsPermissionKey = AnalyticsPermissions(requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key))
        // The sync runs every time the view is created, including when the fragment returns from
        // the back stack.
        navigationViewModel.syncSession(
            analyticsPermissionKey,
            permissionConditions,
            navigationViewModel.usecases.getSessionId(),
        )
    }

    override fun handleNavigation(option: NavigationOption) {
        router.handleNavigation(option)
        logger.debug(tag, "Handled navigation option: $option")
    }

    /**
     * The SDK contract's intent side: the host's parameters go to IdCheckSdkActivity.
     */
    private fun createSdkIntentBehaviour(context: Context): IntentConverter = SdkIntentFactory(context)

    /**
     * The SDK contract's result side: the exit state is read back from the result intent.
     */
    private fun parseResultBehaviour(): IntentConverter = ExitStateConverter(3)

    fun navigateToProceedingUrl(proceedingUrl: String) {
        // The store must be a JourneyStateRepository, otherwise the cast throws
        // ClassCastException.
        val deviceType = (navigationViewModel.usecases.documentTypeWriter.store as JourneyStateRepository).journeyType
        when (deviceType) {
            JourneyType.MOBILE_APP_MOBILE -> {
                val tcToken = readerViewModel.formatMessage()
                // appendQueryParameter keeps any existing query and adds tcToken at the end. For
                // example, "?a=1" becomes "?a=1&tcToken=" followed by the token.
                val uri = Uri.parse(proceedingUrl).buildUpon().appendQueryParameter("tcToken", tcToken).build()
                val handbackIntent = Intent(Intent.ACTION_VIEW)
                    .setData(uri)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val startupIntent =
                    Intent(requireContext(), OnboardingActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                try {
                    // The activities start in a new, cleared task with OnboardingActivity at the
                    // bottom and the URL viewer on top, so pressing back from the viewer returns
                    // to onboarding.
                    TaskStackBuilder.create(requireContext())
                        .addNextIntent(startupIntent)
                        .addNextIntent(handbackIntent)
                        .startActivities()
                } catch (e: ActivityNotFoundException) {
                    // If no app can handle the view intent, the failure is logged and no
                    // navigation happens.
                    logger.error(tag, "Couldn't navigate to proceeding URL!: $uri", e)
                }
            }

            JourneyType.DESKTOP_APP_DESKTOP -> {
                // postValue delivers the value on the main thread, and the observer added in
                // onViewCreated passes it to handleNavigation.
                navigationViewModel.navigationEvents.postValue(SyncSessionSuccess(proceedingUrl))
            }

            // When the journey type is not defined, the method returns without navigating.
            JourneyType.NOT_DEFINED -> Unit
        }
    }
}
