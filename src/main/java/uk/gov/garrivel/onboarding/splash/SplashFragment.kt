/*
 * Builds the onboarding splash screen by looking up each view by hand, and throws, naming the
 * view, if any is absent. Once all views are found it creates the binding, an internet permission
 * launcher backed by the injected result registry, and a router. Permission results and button
 * clicks go through that router. When the view is created it styles the licences link and
 * registers listeners for two permission dialogs. It also requests app info and decides from the
 * stored analytics state whether to log a screen view or show the analytics rationale once.
 * `onDestroyView` undoes the launcher registration and the listeners.
 */
package uk.gov.garrivel.onboarding.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultRegistry
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.material.button.MaterialButton

import analytics.AnalyticsLogger

import consent.AnalyticsDenied
import consent.AnalyticsDeniedPreferences

import extensions.logTag

import internetpermission.InternetPermissionLogic

import javax.inject.Inject

import journey.JourneyOption
import journey.JourneyOptionHandler

import logging.AppLogger

import onboarding.BaseOnboardingFragment

import permissions.PermissionConditions

import resultcontract.PermissionContract

import screen.ScreenTag
import screen.create

import splash.InternetPermissionListener
import splash.ShowAnalyticsRationale
import splash.SplashNavigator
import splash.SplashRouter

import uk.gov.garrivel.R
import uk.gov.garrivel.analytics.api.permissions.AnalyticsPermissions
import uk.gov.garrivel.features.api.permissions.AndroidPermissions
import uk.gov.garrivel.ui.presentation.links.generic.GenericLink
import uk.gov.garrivel.utils.dialogs.permission.NavigationOption

import views.ViewFinder

class SplashFragment : BaseOnboardingFragment(5),
    JourneyOptionHandler {

    /**
     * Non-null only from a successful `onCreateView` until `onDestroyView`. The `binding` getter
     * throws outside that span.
     */
    private var _binding: android.support.v4.media.b_2? = null

    private val binding get() = _binding!!

    companion object {
        const val SCREEN_TAG = "SPLASH_SCREEN"
    }

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var logger: AppLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    @Inject
    lateinit var analyticsDenied: AnalyticsDenied

    private lateinit var internetPermissionLogic: InternetPermissionLogic

    private lateinit var router: SplashRouter

    private val tag = SplashFragment::class.java.simpleName

    /**
     * Combines the class's simple name with `SCREEN_TAG`. It is used only when logging a screen
     * view with analytics granted.
     */
    private val screenTag = ScreenTag.create(tag, SCREEN_TAG)

    private val viewModel: SplashViewModel by viewModels()

    /**
     * Created with the fragment itself and passed into the internet permission callback in
     * `onCreateView`.
     */
    private val permissionListener = InternetPermissionListener(this)

    override fun onPermissionResult(option: JourneyOption) {
        // `router` is assigned in `onCreateView`, so a result arriving before that throws
        // `UninitializedPropertyAccessException`.
        router.navigate(option)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_onboarding_splash, container, false)
        // Each lookup records its id first, so a missing view is reported by name.
        var missingId = R.id.appIcon
        val appIcon = ViewFinder.findChildViewById(view, R.id.appIcon) as AppCompatImageView?
        if (appIcon != null) {
            // The layout root must be a `NestedScrollView`, otherwise this cast throws. The same
            // instance is passed twice to the binding constructor.
            val scrollView = view as NestedScrollView
            missingId = R.id.content
            val content = ViewFinder.findChildViewById(view, R.id.content) as AppCompatTextView?
            if (content != null) {
                missingId = R.id.contentLayout
                val contentLayout = ViewFinder.findChildViewById(view, R.id.contentLayout) as LinearLayout?
                if (contentLayout != null) {
                    missingId = R.id.primaryButton
                    val primaryButton = ViewFinder.findChildViewById(view, R.id.primaryButton) as MaterialButton?
                    if (primaryButton != null) {
                        missingId = R.id.thirdPartyLicences
                        val thirdPartyLicences =
                            ViewFinder.findChildViewById(view, R.id.thirdPartyLicences) as GenericLink?
                        if (thirdPartyLicences != null) {
                            missingId = R.id.title
                            val title = ViewFinder.findChildViewById(view, R.id.title) as AppCompatTextView?
                            if (title != null) {
                                // The binding is built only once all six lookups have returned
                                // non-null views.
                                _binding = android.support.v4.media.b_2(
                                    scrollView,
                                    appIcon,
                                    scrollView,
                                    content,
                                    contentLayout,
                                    primaryButton,
                                    thirdPartyLicences,
                                    title
                                )

                                // The launcher is registered on each view creation.
                                // `onDestroyView` unregisters it through `launcher.unregister()`,
                                // so only one registration exists per view.
                                internetPermissionLogic =
                                    this.registerForActivityResult(
                                        PermissionContract(0),
                                        activityResultRegistry,
                                        AndroidPermissions.INTERNET.generateActivityResultCallback(
                                            permissionConditions,
                                            permissionListener
                                        )
                                    )
                                        .let { InternetPermissionLogic(it, logger, permissionConditions) }

                                router = SplashRouter(SplashNavigator(this), viewModel)

                                return binding.a as NestedScrollView
                            }
                        }
                    }
                }
            }
        }
        // `getResourceName` returns the package:type/entry form. For example, if the content
        // lookup fails, `missingId` is still `R.id.content` and the message names that resource.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        internetPermissionLogic.launcher.unregister()
        // These keys must match the ones passed to `setFragmentResultListener` in `onViewCreated`,
        // or the listeners stay registered.
        clearFragmentResultListener(
            "OnboardingPermissionRequestDialogFragment.permissionResult"
        )
        clearFragmentResultListener(
            "AnalyticsPermissionFragment.permissionResult"
        )
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ((binding.g as GenericLink).binding.content as TextView).setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        val licencesLink = binding.g as GenericLink
        (licencesLink.binding.content as TextView).setTextColor(
            ContextCompat.getColor(
                licencesLink.context,
                R.color.light_grey
            )
        )
        // `getDimension` returns the resource value converted to pixels.
        val textSize = resources.getDimension(R.dimen.licence_link_font_size)
        ((binding.g as GenericLink).binding.content as TextView).setTextSize(textSize)

        (binding.f as MaterialButton).setOnClickListener { router.onPrimaryButtonClick() }

        // Only enables the root scroll view, for any value other than `ShowAnalyticsRationale`.
        // Nothing here disables it.
        viewModel.appInfo.observe(viewLifecycleOwner) {
            if (it !is ShowAnalyticsRationale) {
                (binding.a as NestedScrollView).setEnabled(true)
            }
        }

        OssLicensesMenuActivity.f = getString(R.string.licencesActivityTitle)

        viewModel.getAppInfoFromApi("1.11.3")

        // One callback asks the view model to process the permission request route from the denial
        // info; the other re-enables the primary button.
        setFragmentResultListener(
            "OnboardingPermissionRequestDialogFragment.permissionResult",
            NavigationOption.resultListener(
                { viewModel.processToPermissionRequestRouteFromDenialInfo() },
                { (binding.f as MaterialButton).setEnabled(true) }
            )
        )

        (binding.d as AppCompatTextView).text = getString(
            R.string.welcomeSubtitle,
            getString(R.string.appName),
            getString(R.string.oneLoginAppName)
        )
        (binding.g as GenericLink).setUp(
            "",
            "confirm_identity_splash_screen",
            resources.getString(R.string.thirdPartyLicencesBody),
            resources.getString(R.string.thirdPartyLicencesLink)
        ) {
            val licenceActivity = Intent(requireContext(), OssLicensesMenuActivity::class.java)
            startActivity(licenceActivity)
        }

        // An analytics permission result only re-enables the primary button.
        setFragmentResultListener(
            "AnalyticsPermissionFragment.permissionResult",
            NavigationOption.resultListener(
                { (binding.f as MaterialButton).setEnabled(true) }
            )
        )

        // Reads the `PERMANENT` flag straight from the `ANALYTICS_DENIED` preferences, defaulting
        // to `false` when unset. The cast throws if `analyticsDenied` is another implementation.
        val permantlyDenied = (analyticsDenied as AnalyticsDeniedPreferences).context
            .getSharedPreferences("ANALYTICS_DENIED", Context.MODE_PRIVATE)
            .getBoolean("PERMANENT", false)
        val isGranted =
            permissionConditions.isGranted(AnalyticsPermissions.GoogleAnalytics)

        logger.info(logTag(), "isPermanentlyDenied: $permantlyDenied")
        logger.info(logTag(), "isGranted: $isGranted")

        // A granted permission wins over the denial flag. With `isGranted` false,
        // `permantlyDenied` false and `started` false, the rationale is posted. On a later view
        // creation with the same view model, `started` is true and nothing happens. A permanent
        // denial also does nothing.
        when {
            isGranted -> analyticsLogger.logScreenView(permissionConditions, screenTag)
            !permantlyDenied && !viewModel.started -> {
                logger.debug(logTag(), "Navigating to Analytics Rationale")
                // `started` is set before posting, so a repeated `onViewCreated` cannot post the
                // rationale twice.
                viewModel.started = true
                viewModel.appInfo.j(ShowAnalyticsRationale)
            }
        }
    }
}
