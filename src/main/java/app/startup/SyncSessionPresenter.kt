/*
 * Turns navigation options from the startup view model into moves for the sync session fragment.
 * handleNavigation maps each option to a pair of an optional destination and a reset flag. A
 * non-null destination is passed to navigateSafely, and a true flag then posts NfcState.None to
 * the view model's navigation events. Some branches act directly: SdkEntry launches the ID Check
 * SDK through the activity result launcher, and session errors call the activity's transform.
 * Options matching no branch give no destination and no reset.
 */
package app.startup

import android.content.ActivityNotFoundException
import android.content.res.Resources
import androidx.activity.result.ActivityResultLauncher
import androidx.navigation.ActionOnlyNavDirections
import app.di.factories.DadConfirmationAbortedArgs
import app.di.factories.OfflineErrorArgs
import app.di.factories.SyncSessionToRestartJourney as SyncRestartJourneyAction
import app.di.factories.ToFaceScanLimitReached as ToFaceScanLimitReachedAction
import app.di.factories.UnrecoverableErrorArgs
import app.dispatch2.getSimpleClassName
import navigation.JourneyAware
import options.NavigationOption2
import logging.Loggable
import logging.Logger2
import app.repository2.JourneyStateRepository
import uk.gov.renriria.app.R
import app.navigation.navigateSafely
import journeyoptions.JourneyOptions
import kotlinx.coroutines.runBlocking
import onboarding.navigation.NavModelFactory
import onboarding.splash.FromSplashToOnboardingErrorFragment
import uk.gov.renriria.app.IdCheckAppActivity
import uk.gov.renriria.app.onboarding.session.sync.SyncSessionFragment
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.IdCheckSdkParameters
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel

/**
 * The fragment must be attached, because several branches call requireActivity or requireContext,
 * and these throw otherwise.
 */
class SyncSessionPresenter(
    private val resources: Resources,
    private val fragment: SyncSessionFragment,
    private val logger: Logger2,
    private val viewModel: StartupViewModel,
    private val builder: NavModelFactory,
    private val sdkActivityLauncher: ActivityResultLauncher<IdCheckSdkParameters>,
) : JourneyAware,
    Loggable {

    private companion object {
        /**
         * One instance is shared by every NfcState.Navigate.
         */
        val navAction = ActionOnlyNavDirections(R.id.action_to_errorScreenRetry)
    }

    override fun handleNavigation(option: NavigationOption2) {
         // runBlocking holds the calling thread until the mapping, the navigation and the reset
         // have all finished.
         runBlocking {
            // Each option resolves to an optional destination and whether the pending event is consumed
            val (navDirections, isFinalState) = when (option) {
                // None is the value posted by the reset below. It maps to false, so handling None
                // never posts it again.
                NfcState.None -> {
                    null to false
                }
                NfcState.ConfirmNav -> {
                    ActionOnlyNavDirections(R.id.action_to_confirmScreen) to true
                }
                NfcState.Navigate -> {
                    navAction to true
                }
                is ErrorState -> {
                    // The logId is passed as the hash. ErrorDestination below passes a status code
                    // instead, with the same ErrorScreen_Text2 message and the support string
                    // inserted.
                    val errorMessage = resources.getString(
                            R.string.ErrorScreen_Text2,
                            resources.getString(R.string.GlobalScreen_Support),
                    )

                    UnrecoverableErrorArgs(
                            content = errorMessage,

                            error = ErrorNetworkDialogArgsModel(
                                    hash = option.logId,
                            ),
                    ) to true
                }
                is ErrorDestination -> {
                    // The message matches ErrorState's; only the field set on the error model
                    // differs.
                    val errorMessage = resources.getString(
                            R.string.ErrorScreen_Text2,
                            resources.getString(R.string.GlobalScreen_Support),
                    )

                    UnrecoverableErrorArgs(
                            content = errorMessage,
                            error = ErrorNetworkDialogArgsModel(statusCode = option.code),
                    ) to true
                }
                // A session the backend doesn't know restarts the journey where it began; a
                // malformed or missing one can't be restarted from here.
                PresetDestination.UNAUTHORIZED -> (fragment.requireActivity() as IdCheckAppActivity).transform(
                        if ((viewModel.usecases.documentTypeWriter.store as JourneyStateRepository).journeyType == JourneyType.MOBILE_APP_MOBILE) {
                            // The store is cast to JourneyStateRepository, so any other store type
                            // throws ClassCastException here.
                            JourneyOptions.RestartMobileJourney
                        } else {
                            JourneyOptions.RestartDesktopJourney
                        },
                ) to true
                // As with UNAUTHORIZED, transform's return value becomes the destination and is
                // navigated to only when it is non-null.
                PresetDestination.INVALID_SESSION, PresetDestination.MISSING_SESSION ->
                    (fragment.requireActivity() as IdCheckAppActivity).transform(JourneyOptions.RestartJourney) to true
                // The offline dialog's retry syncs again (SyncSessionFragment's listener).
                PresetDestination.NETWORK_ERROR -> OfflineErrorArgs(error = ErrorOfflineDialogArgsModel()) to false
                // Analytics consent not yet asked: its answer syncs again (SyncSessionFragment's listener).
                PresetDestination.REQUEST_PERMISSION -> ActionOnlyNavDirections(R.id.globalAnalyticsRationale) to true
                // The version check's outcomes lead where the splash's lead (NavigationRouter).
                PresetDestination.UPDATE_REQUIRED -> ActionOnlyNavDirections(R.id.action_splash_to_updateRequired) to true
                // Maintenance reuses the splash's onboarding error screen, with the title, body
                // and button text taken from resources.
                PresetDestination.MAINTENANCE -> FromSplashToOnboardingErrorFragment(
                        resources.getString(R.string.onb_error_unavailable_title),
                        resources.getString(R.string.onb_error_unavailable_body),
                        resources.getString(R.string.onb_error_button),
                ) to true
                // The token is on its way: the progress screen stays.
                PresetDestination.PENDING_TOKEN -> null to false
                NfcState.NetworkError -> {
                    // Unlike the error states above, this uses ErrorScreen_Text1 and an error
                    // model with no hash and no code.
                    val errorMessage = resources.getString(
                            R.string.ErrorScreen_Text1,
                            resources.getString(R.string.GlobalScreen_Support),
                    )

                    UnrecoverableErrorArgs(
                            content = errorMessage,
                            error = ErrorNetworkDialogArgsModel(),
                    ) to true
                }
                NfcState.OfflineError -> {
                    // Like NETWORK_ERROR, this returns false, so NfcState.None isn't posted while
                    // the offline dialog is shown.
                    OfflineErrorArgs(
                            error = ErrorOfflineDialogArgsModel(),
                    ) to false
                }
                NfcState.Retry -> {
                    // The support string is inserted into the retry title, and the button label is
                    // passed as a resource id.
                    val errorMessage = fragment.getString(R.string.ErrorScreenRetry_Title, fragment.getString(R.string.GlobalScreen_Support))


                    SyncRestartJourneyAction(
                            content = errorMessage,
                            title = R.string.ErrorScreenRetry_Button,
                    ) to true
                }
                NfcState.Back -> {
                    // Back leaves for the host app without resetting the event.
                    ActionOnlyNavDirections(R.id.action_exit_api_to_host_app) to false
                }
                is SdkEntry -> {

                    // A missing SDK activity is logged, not rethrown. In either case this branch
                    // gives no destination and no reset.
                    try {
                        sdkActivityLauncher.launch(option.parameters)
                        logger.debug(loggingTag = getSimpleClassName(), message = "Launched ID Check SDK.")
                    } catch (e: ActivityNotFoundException) {
                        logger.error(getSimpleClassName(), "Couldn't open the ID Check SDK!", e)
                    }
                    null to false
                }
                // The SDK's "another way" exit, named by the screen it was chosen on.
                is IdCheckSdkExitState.ConfirmAnotherWay -> {
                    // The model is built from the fragment's context and the name of the exit
                    // screen. Unlike ConfirmationAbortedJourney below, this branch doesn't reset
                    // the event.
                    val model = fragment.requireContext().let {
                        builder.createConfirmationAbortedModel(
                                context = it,
                                section = option.screenViewName,
                        )
                    }

                    val dadConfirmationAbortedArgs = DadConfirmationAbortedArgs(model = model)

                    dadConfirmationAbortedArgs to false
                }
                IdCheckSdkExitState.ConfirmationFailed -> {
                    ActionOnlyNavDirections(R.id.action_to_errorRetryNamed) to true
                }
                is IdCheckSdkExitState.ConfirmationAbortedJourney -> {
                    // Here the SDK supplies the model already made, so it is passed straight
                    // through.
                    DadConfirmationAbortedArgs(model = option.abortedNavModel) to true
                }
                is IdCheckSdkExitState.FaceScanLimitReached -> {
                    // The exit's handover session id fills the syvaLiaSessionId argument.
                    ToFaceScanLimitReachedAction(syvaLiaSessionId = option.handoverSessionId, readIdSessionId = option.readIdSessionId) to true
                }

                // This uses the same journey type check and cast as UNAUTHORIZED: a
                // MOBILE_APP_MOBILE journey goes to action_to_npvScreenCons, and any other goes to
                // action_to_npvScreen.
                IdCheckSdkExitState.HappyPath -> ActionOnlyNavDirections(
                        if ((viewModel.usecases.documentTypeWriter.store as JourneyStateRepository).journeyType == JourneyType.MOBILE_APP_MOBILE) {
                            R.id.action_to_npvScreenCons
                        } else {
                            R.id.action_to_npvScreen
                        },
                ) to true

                NfcState.TooManyBack -> {
                    val title = fragment.getString(R.string.GenericScreenRestart_Title)
                    // This reuses the restart action with the generic restart title and button
                    // instead of the retry ones.
                    val noMatchArgs = SyncRestartJourneyAction(
                            content = title,
                            title = R.string.GenericScreenRestart_Button,
                    )
                    noMatchArgs to true
                }

                else -> null to false
            }

            // Options with no destination still reach the reset step below.
            if (navDirections != null) {
                fragment.navigateSafely(navDirections)
            }

            // The reset runs after navigation has been requested, replacing the handled option
            // with NfcState.None.
            if (isFinalState) {
                viewModel.navigationEvents.postValue(NfcState.None)
            }
        }
    }
}
