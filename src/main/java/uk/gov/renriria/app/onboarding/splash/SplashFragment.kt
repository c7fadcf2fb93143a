/*
 * Builds the onboarding splash screen: it styles the permission-rationale link, sets the header
 * text and a licences entry point, and sends every navigation request through a NavigationRouter
 * backed by the view model. onCreateView must run before onViewCreated because it creates the
 * internet permission launcher, the permission logic and the router that later navigation relies
 * on. Navigation reaches the router from three places: view model navigation actions, fragment
 * results from two permission dialogs, and the analytics check at the end of onViewCreated. That
 * check either asks for the analytics rationale once or dispatches screen analytics when
 * permission is already granted.
 */
package uk.gov.renriria.app.onboarding.splash

import analytics.AnalyticsLogger
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import common.NavigationRouter
import common.PermissionLogic
import dagger.hilt.android.AndroidEntryPoint
import error.dialog.SplashErrorDialogPresenter
import extensions.dispatchPermittedEvents
import extensions.screenViewEvent
import app.base.BaseInjectedFragment
import javax.inject.Inject
import logging.Logger
import navigation.JourneyAware
import permissions.PermissionConditions
import preferences.AnalyticsDenied
import onboarding.splash.SplashNavigationAction
import onboarding.splash.SplashViewModel
import uk.gov.renriria.app.R
import uk.gov.renriria.app.databinding.FragmentSplashBinding
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption
import utils.navigate
import utils.tag

@AndroidEntryPoint
class SplashFragment :
    BaseInjectedFragment(27),
    JourneyAware {
    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    @Inject
    lateinit var analyticsDenied: AnalyticsDenied

    /**
     * Assigned in onCreateView and read in onDestroyView, so onDestroyView depends on onCreateView
     * having run first.
     */
    internal lateinit var internetPermissionLogic: PermissionLogic
    /**
     * Also created in onCreateView; handleNavigation throws UninitializedPropertyAccessException
     * if it is called before then.
     */
    private lateinit var router: NavigationRouter
    private var _binding: FragmentSplashBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    internal val viewModel: SplashViewModel by viewModels()

    /**
     * Sent to analytics only on the granted branch at the end of onViewCreated.
     */
    val analyticsScreen = screenViewEvent("SplashFragment", "SPLASH_SCREEN", DocumentType.UNDEFINED)

    private val tag = "SplashFragment"
    /**
     * Passed to the internet permission callback so that a failed permission request can show the
     * splash error dialog tied to this fragment.
     */
    private val fragmentErrorPresenter = SplashErrorDialogPresenter(this)

    /**
     * Single funnel for navigation: view model actions, dialog results and the rationale request
     * all end up at router.navigate.
     */
    override fun handleNavigation(option: navigation.NavigationOption) {
        router.navigate(option)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentSplashBinding.inflate(inflater, container, false)

        // Registers against the injected ActivityResultRegistry instead of the activity's own
        // registry; the resulting callback is built from the same permissionConditions and error
        // presenter.
        val launcher = registerForActivityResult(ActivityResultContracts.RequestPermission(), activityResultRegistry,
            AndroidPermissions.INTERNET.generateActivityResultCallback(permissionConditions, fragmentErrorPresenter))

        internetPermissionLogic =
            PermissionLogic(launcher, logger, permissionConditions)

        // navigationHelper is bound to this fragment's navigate extension, so the router can only
        // navigate from this fragment's NavController.
        router =
            NavigationRouter(
                resources = requireContext().resources,
                navigationHelper = this::navigate,
                viewModel = viewModel,
            )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The launcher is recreated on every onCreateView, so the old one is unregistered here to
        // avoid keeping a stale registration.
        internetPermissionLogic.launcher.unregister()
        // The keys must match the ones used in onViewCreated exactly, or the old listeners would
        // stay registered on the parent manager.
        parentFragmentManager.clearFragmentResultListener(
            "OnboardingPermissionRequestDialogFragment.permissionResult",
        )
        parentFragmentManager.clearFragmentResultListener(
            "AnalyticsPermissionFragment.permissionResult",
        )
        // Releases the view hierarchy so the binding does not outlive the view.
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // These three steps style only the inner link text: centred alignment, primary text
        // colour, and the extra-large text size taken from dimension resources.
        binding.permissionRationale.binding.linkText.textAlignment = View.TEXT_ALIGNMENT_CENTER

        val link = binding.permissionRationale
        link.binding.linkText.setTextColor(
            ContextCompat.getColor(
                link.context,
                R.color.color_text_primary,
            ),
        )
        val textSize = resources.getDimension(R.dimen.text_size_extra_large)
        binding.permissionRationale.binding.linkText.textSize = textSize

        // The view named lloNfcInstructions opens the open-source licences screen; its title is
        // set a few lines below, before any tap can happen.
        binding.lloNfcInstructions.setOnClickListener {
            val intent = Intent(requireContext(), OssLicensesMenuActivity::class.java)
            startActivity(intent)
        }

        // Observed with viewLifecycleOwner so the observer stops when the view is destroyed and is
        // attached again after it is recreated.
        viewModel.navigationAction.observe(viewLifecycleOwner) { handleNavigation(it) }
        OssLicensesMenuActivity.setActivityTitle(getString(R.string.oss_license_title))
        viewModel.loadAppInfo("1.20.0")

        // The first lambda routes to Licence and the second to Analytics; which dialog result
        // picks which lambda is decided inside NavigationOption.create.
        setFragmentResultListener(
            "OnboardingPermissionRequestDialogFragment.permissionResult",
            NavigationOption.create(
                { handleNavigation(SplashNavigationAction.Licence) },
                { handleNavigation(SplashNavigationAction.Analytics) },
            ),
        )
        val overviewText =
            getString(
                R.string.we_need_you_to_read,
                getString(R.string.your_passport),
                getString(R.string.your_face),
            )
        binding.txtHeader.text = overviewText

        val title = resources.getString(R.string.permission_rationale_title)
        val description = resources.getString(R.string.permission_rationale_description)
        // The empty first argument and the screen key go to attachPermissionRationale as they are;
        // tapping the additional-info link is passed to the view model.
        binding.permissionRationale.attachPermissionRationale(
            "",
            "confirm_identity_splash_screen",
            title = title,
            description = description,
            onAdditionalInfoClick = { viewModel.onAdditionalInfoClicked() },
            )

        // Only one outcome of the analytics permission result navigates, to Additional; the other
        // outcome does nothing.
        setFragmentResultListener(
            "AnalyticsPermissionFragment.permissionResult",
            NavigationOption.create({ handleNavigation(SplashNavigationAction.Additional) }, {}),
        )

        val permittedActionsPrefs = analyticsDenied
        // Reads the PERMANENT flag directly from the ANALYTICS_DENIED preferences file and
        // defaults to false when it has not been written.
        val isPermanentlyDenied =
            permittedActionsPrefs.context
                .getSharedPreferences("ANALYTICS_DENIED", Context.MODE_PRIVATE)
                .getBoolean("PERMANENT", false)
        // The permission key is the two analytics key resources joined together; the same joined
        // key is built again for dispatch below.
        val isGranted =
            permissionConditions.isPermissionGranted(
                AnalyticsPermissions(
                    requireContext().getString(R.string.ga_primary_key) +
                    requireContext().getString(R.string.ga_secondary_key),
                ),
            )

        logger.info(this.tag(), "isPermanentlyDenied: $isPermanentlyDenied")
        logger.info(this.tag(), "isGranted: $isGranted")

        // Trace: not granted, not permanently denied and rationale not yet shown leads to
        // AnalyticsRationale. Not granted but permanently denied does nothing. Granted dispatches
        // the screen event.
        if (!isGranted) {
            if (!isPermanentlyDenied) {
                if (!viewModel.isAnalyticsRationalShown) {
                    logger.d(this.tag(), "Navigating to Analytics Rationale")
                    // The flag is set before navigating, so a recreated view within the same view
                    // model scope does not show the rationale a second time.
                    viewModel.isAnalyticsRationalShown = true
                    viewModel.navigationAction.value = SplashNavigationAction.AnalyticsRationale
                }
            }
        } else {
            analyticsLogger.dispatchPermittedEvents(
                actions =
                    AnalyticsPermissions(
                        requireContext().getString(R.string.ga_primary_key) +
                            requireContext().getString(R.string.ga_secondary_key),
                    ),
                permissionConditions = permissionConditions,
                screenEvent = analyticsScreen,
            )
        }
    }

}
