/*
 * Hosts the identity-check SDK flow. On creation it reads IdCheckSdkParameters from the launching
 * intent and copies them into the view model's parameter repository and session. It then inflates
 * the layout and observes the view model's SDK state. As NavigationHandler it maps the three
 * restart routes to navigation directions, and as RouteHandler it passes routes to an
 * ExitStateResultDispatcher. The companion builds pairs of analytics and navigation values from
 * the activity's resources, session, web URL view model and lazily built tracking config.
 */
package uk.gov.garrivel.idcheck.sdk

import abortednavigation.createConfirmationAbortedNavModel

import analytics.AnalyticsEvent

import analyticsparameters.ButtonAnalyticsParameters

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import androidx.activity.h_2
import androidx.activity.viewModels
import androidx.fragment.app.q0_2
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import baseactivity.BaseSdkActivity

import journeyrestart.RestartRoutes

import logging.Logger

import navigationhandling.NavigationHandler

import routehandling.RouteHandler

import routes.Route

import sdkexit.ExitStateResultDispatcher

import sdknavigation.NoSessionErrorDirections
import sdknavigation.SdkNavDirections

import sdkparameters.SdkParametersRepository

import sdkstate.SdkStateHandler

import trackinginitializers.SdkTrackingInitializer

import uk.gov.garrivel.R
import uk.gov.garrivel.databinding.ActivityIdCheckSdkBinding
import uk.gov.garrivel.errors.AccessControlErrorFragment
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.passport.photo.scanner.PassportPhotoScannerFragment
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment

import syvalia.SyvaLiaSession

class IdCheckSdkActivity :
    BaseSdkActivity(1),
    NavigationHandler<Route, NavDirections>,
    RouteHandler {

    /**
     * Used as the source name in each log call this activity makes.
     */
    private val _tag = IdCheckSdkActivity::class.java.simpleName
    /**
     * Because this is lateinit, it must be assigned before onCreate runs, since onCreate always
     * logs through it on one of its two paths; otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var logger: Logger
    lateinit var syvaLiaSession: SyvaLiaSession
    lateinit var binding: ActivityIdCheckSdkBinding

    /**
     * The initializer runs once, the first time `.value` is read, and only the companion builders
     * read it, so a plain launch does not create it.
     */
    private val sdkConfig = lazy(SdkTrackingInitializer(13, this))

    /**
     * Both view models are scoped to this activity, so they outlive configuration changes while
     * the activity itself is recreated.
     */
    private val viewModel: IdCheckSdkActivityViewModel by viewModels()
    private val webUrlViewModel: WebUrlViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback is tied to this activity's lifecycle, so the dispatcher drops it when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, q0_2(4, this))

        // API 33 and later take a separate path, and older versions read the extra under
        // EXTRA_INPUT_ARGUMENTS. Either way the result is cast to IdCheckSdkParameters?, so a
        // missing extra gives null and reaches the error log, while an extra of another type
        // throws ClassCastException.
        val inputParameters = (
            if (Build.VERSION.SDK_INT >= 33) {
                h_2.m(intent) as Parcelable?
            } else {
                intent.getParcelableExtra<Parcelable>("EXTRA_INPUT_ARGUMENTS")
            }
            ) as IdCheckSdkParameters?

        inputParameters?.let { parameters ->
            // Store the parameters in the SDK repository, the web handover session and the view model
            val repository = viewModel.parametersRepository
            repository.sdkParameters = parameters
            // Document, journey and session id go onto the shared session, and zallaNia goes into
            // its own store, so later screens can read them from there instead of from the intent.
            repository.syvaLiaSession.documentType = parameters.document
            repository.syvaLiaSession.journeyType = parameters.journey
            repository.syvaLiaSession.sessionId = parameters.sessionId
            repository.zallaNiaStore.zallaNia = parameters.zallaNia
            repository.logger.debug(
                SdkParametersRepository::class.java.simpleName,
                "Updated SDK Parameters: $parameters"
            )
            viewModel.inputParameters.j(parameters)
            viewModel.logger.debug(
                "IdCheckSdkActivityViewModel",
                "SDK input parameters stored in repository: $parameters"
            )
            // The parameters' toString only reports whether sessionId and zallaNia are blank, so
            // these debug lines never print their values.
            logger.debug(_tag, "Obtained SDK input parameters from Intent: $parameters")
        } ?: logger.error(_tag, "Couldn't find SDK input parameters to consume!")

        // LiveData delivers to an observer only once the owner is started, so the state handler
        // first runs after setContentView, even though it is registered before it.
        binding = ActivityIdCheckSdkBinding.inflate(layoutInflater)
        viewModel.sdkState.observe(this, Observer(SdkStateHandler(6, this)))
        setContentView(binding.root)
    }

    /**
     * Only the three restart routes produce directions, and every other route gives null. The
     * match uses equality against each RestartRoutes value.
     */
    override fun handleNavigation(source: Route): NavDirections? {
        return when (source) {
            RestartRoutes.restartDesktopJourney -> {
                logger.debug(_tag, "handleNavigation - RestartDesktopJourney")
                ActionOnlyNavDirections(R.id.restartDesktopJourneyError)
            }

            RestartRoutes.restartMobileJourney -> {
                logger.debug(_tag, "handleNavigation - RestartMobileJourney")
                ActionOnlyNavDirections(R.id.restartMobileJourneyError)
            }

            RestartRoutes.restartJourney -> {
                logger.debug(_tag, "handleNavigation - RestartJourney")
                // The app name is put into the noSessionBody format string, and the result is the
                // body text of the no-session error screen.
                NoSessionErrorDirections(
                    resources.getString(
                        R.string.noSessionBody,
                        resources.getString(R.string.appName)
                    )
                )
            }

            else -> {
                null
            }
        }
    }

    override fun handleRoute(option: Route) {
        // A new dispatcher is built for each route, tied to this activity.
        ExitStateResultDispatcher(this, 0).dispatch(option)
    }

    companion object {
        /**
         * If NFC MRZ scanning is off, the second element is the passport journey direction. If it
         * is on, the first element is an analytics event for the error screen's primary button,
         * and the second is the BRP journey direction.
         */
        fun buildJourneyNavigation(
            activity: IdCheckSdkActivity,
            enableNfcMrzScanningForPassport: Boolean
        ) = if (!enableNfcMrzScanningForPassport) {
            val nav = org.bouncycastle.jcajce.provider.digest.a_2.g(
                PassportPhotoScannerFragment::class.java,
                AnalyticsEvent.Companion,
                "access_control_error",
                activity.resources.getString(
                    AccessControlErrorFragment.errorScreenParameters.primaryButtonParameters.text
                )
            )

            Pair(nav, ActionOnlyNavDirections(R.id.syncSdkSessionToPassportJourney))
        } else {
            val nav = ActionOnlyNavDirections(R.id.syncSdkSessionToBrpJourney)

            Pair(
                AnalyticsEvent.fromParameters(
                    ButtonAnalyticsParameters(
                        activity.resources.getString(
                            AccessControlErrorFragment.errorScreenParameters.primaryButtonParameters.text
                        ),
                        "ERROR_SCREEN"
                    ),
                    activity.sdkConfig.value
                ),
                nav
            )
        }

        fun buildErrorNavigation(activity: IdCheckSdkActivity): Pair<AnalyticsEvent, NavDirections> {
            val r = activity.resources
            // The `!!` throws NullPointerException if the access control error screen has no
            // secondary button.
            val primaryActionText = r.getString(
                AccessControlErrorFragment.errorScreenParameters.secondaryButtonParameters!!.text
            )

            // For a BRP document, the first element is a button analytics event marked as a
            // generic link. Every other document type takes the else branch.
            val nav = when (activity.syvaLiaSession.documentType) {
                DocumentType.BRP -> {
                    val brp1NfcErrorLink =
                        ButtonAnalyticsParameters(primaryActionText, "ERROR_SCREEN", linkType = "generic link")
                    AnalyticsEvent.fromParameters(
                        brp1NfcErrorLink, activity.sdkConfig.value
                    )
                }

                else -> org.bouncycastle.jcajce.provider.digest.a_2.g(
                    ConfirmIdentityAnotherWayFragment::class.java,
                    AnalyticsEvent.Companion,
                    "access_control_error",
                    primaryActionText
                )
            }

            val baseContext = activity.baseContext
            // The second element leads to the confirm-identity-another-way screen. Both of its
            // arguments are tagged "access_control_error", and the first also carries the
            // ERROR_DOCUMENT_INVALID_CNFRMIDEN key.
            val nav1 = SdkNavDirections.confirmIdentityAnotherWay(
                org.bouncycastle.jcajce.provider.digest.a_2.s(
                    activity.webUrlViewModel,
                    baseContext,
                    "baseContext",
                    baseContext,
                    "ERROR_DOCUMENT_INVALID_CNFRMIDEN",
                    "access_control_error",
                    true
                ),
                createConfirmationAbortedNavModel(
                    activity.baseContext,
                    "access_control_error"
                )
            )

            return Pair(nav, nav1)
        }
    }
}
