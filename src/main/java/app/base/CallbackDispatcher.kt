/*
 * Routes one argument to one of many handlers, picked by the integer id fixed when the dispatcher
 * is built, so one class can serve as many different (Any?) -> Any? callbacks. invoke casts both
 * target and p1 to the types the chosen branch expects. A mismatched id and target pair therefore
 * fails only when the callback fires, with a ClassCastException. Branches 0 to 20 act on screens
 * and return Unit; branch 2 runs the face scan limit choices inline, and branch 20 reacts to a
 * token result. Branches 21 onward hand off to library functions and return their result, and any
 * id above 28 falls to the multipart branch.
 */
package app.base

import android.content.ActivityNotFoundException
import android.content.Intent

import androidx.lifecycle.viewModelScope

import actions.DeferredAction

import adapters.IProovListenerAdapter

import analyticsevents.buttonClickEvent
import analyticsevents.linkClickEvent
import analyticsevents.logPermittedEvents

import core.logTag

import facelimit.FaceScanLimitAction
import facelimit.FaceScanLimitOption

import facescanner.FaceScanDestination
import facescanner.NetworkErrorDestination
import facescanner.OfflineErrorDestination

import jallelor.JalleLorTokenResult
import jallelor.TokenFailure
import jallelor.TokenState

import iproovclient.JalleLorClient

import kotlinx.coroutines.launch

import navigation.NavigationEvent

import org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2

import uk.gov.renriria.app.face.limitreached.FaceScanLimitReachedFragment
import uk.gov.renriria.app.offboarding.result.ConfirmationFailedFragment
import uk.gov.renriria.app.offboarding.result.dad.ResultsAreReadyDadFragment
import uk.gov.renriria.app.onboarding.OnboardingActivity
import uk.gov.renriria.app.onboarding.permission.OnboardingPermissionRequestDialogFragment
import uk.gov.renriria.app.onboarding.session.errors.SessionConnectionErrorFragment
import uk.gov.renriria.app.onboarding.session.permission.CameraPermissionRequestFragment
import uk.gov.renriria.app.onboarding.session.restart.RestartDesktopJourneyFragment
import uk.gov.renriria.app.updaterequired.UpdateRequiredFragment
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.sdk.brp.errors.BrpIncorrectDocCodeErrorFragment
import uk.gov.renriria.sdk.brp.errors.BrpNoChipErrorFragment
import uk.gov.renriria.sdk.brp.photo.confirmation.BrpPhotoConfirmationFragment
import uk.gov.renriria.sdk.driving.back.scanner.LicenceBackScannerFragment
import uk.gov.renriria.sdk.driving.errors.PhotoErrorFragment
import uk.gov.renriria.sdk.driving.front.confirmation.LicenceFrontConfirmationFragment
import uk.gov.renriria.sdk.driving.front.scanner.LicenceFrontScannerFragment
import uk.gov.renriria.sdk.driving.permission.DrivingPermissionRequestDialogFragment
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel
import uk.gov.renriria.sdk.face.instructions.FaceScanInstructionsFragment
import uk.gov.renriria.sdk.face.scanner.FaceScannerFragment
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment
import uk.gov.renriria.ui.presentation.dialogs.startagain.StartAgainDialogFragment
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.HttpClientKt
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.sse.DefaultClientSSESession
import io.ktor.http.CodecsKt
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.MimesKt
import io.ktor.http.cio.CIOHeaders
import io.ktor.http.cio.MultipartEvent

/**
 * Single-argument callback that forwards the received value to [target];
 * [id] selects which handler runs.
 */
class CallbackDispatcher(val target: Any, val id: Int) : (Any?) -> Any? {
    /**
     * Every branch except 19 and 21 casts p1 to a non-null type, so a null argument throws there.
     * Branch 19 passes p1 on unchanged, null included, and branch 21 ignores p1 entirely.
     */
    override fun invoke(p1: Any?): Any? {
        return when (id) {
            0 -> {
                // Branches 0 and 1 only narrow the event to the screen's own event type and
                // forward it, so the screen's handler holds all the logic.
                val event = p1 as BrpIncorrectDocCodeEvent
                (target as BrpIncorrectDocCodeErrorFragment).onIncorrectDocCodeEvent(event)
                Unit
            }
            1 -> {
                val event = p1 as BrpNoChipEvent
                (target as BrpNoChipErrorFragment).onNoChipEvent(event)
                Unit
            }
            2 -> {
                // Handles the option chosen on the face scan limit screen
                val action = p1 as FaceScanLimitAction
                val fragment = target as FaceScanLimitReachedFragment
                // The tag is read once here because both options use it when logging a failed
                // startActivity.
                val tag = fragment._tag
                // The when is a statement with no else, so an action that matches neither option
                // does nothing and the branch still returns Unit.
                when (action) {
                    FaceScanLimitOption.RESET_APP -> {
                        val viewModel = fragment.viewModel
                        // Journey data is cleared through the use case, then the repository is
                        // reset, and both happen before the analytics event and the restart. The
                        // new onboarding activity therefore starts from empty state.
                        viewModel.useCases.clearJourney.execute()
                        viewModel.journeyRepository.get().reset()
                        viewModel.logger.info(viewModel.tag, "Successfully reset app data.")
                        val analyticsLogger = fragment.analyticsLogger
                        // The permission value is built from two string resources and the
                        // AnalyticsPermissions companion. The same construction is repeated in the
                        // web option, so a change to one should be mirrored in the other.
                        val permissions = a_2.s(
                            fragment.requireContext().getString(2131952094),
                            fragment.requireContext().getString(2131951834),
                            AnalyticsPermissions.Companion
                        )
                        val permissionConditions = fragment.permissionConditions
                        logPermittedEvents(
                            analyticsLogger,
                            permissions,
                            permissionConditions,
                            buttonClickEvent(
                                fragment.binding!!.resetButton.text.toString(),
                                "unable_to_confirm_identity",
                                ""
                            )
                        )
                        // The explicit intent names OnboardingActivity directly, and a missing
                        // activity is only logged, so the journey reset above is not undone on
                        // failure.
                        val intent = Intent(fragment.requireContext(), OnboardingActivity::class.java)
                        try {
                            fragment.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            fragment.logger.error(tag, "Couldn't navigate to the Onboarding Activity!", e)
                        }
                        // finish runs whether or not startActivity succeeded, so the limit screen
                        // closes either way. The safe call skips it if the fragment is no longer
                        // attached to an activity.
                        fragment.activity?.finish()
                    }
                    FaceScanLimitOption.CONTINUE_ON_WEB -> {
                        val viewModel = fragment.viewModel
                        val context = fragment.requireContext()
                        val versionName = viewModel.buildInfo.versionName
                        // The label is one formatted string resource that takes another string
                        // resource and the build's version name as its two arguments, and it
                        // travels with the handback URI.
                        val appLabel = context.getString(2131952567, context.getString(2131952566), versionName)
                        // The screen view name passed here is the same literal quoted in the log
                        // line below, so both must change together.
                        val uri = viewModel.useCases.webHandbackUri.build("DL_ANR_VNDERROR_CNFRMIDEN", appLabel)
                        viewModel.logger.info(
                            viewModel.tag,
                            "Obtained web handback URI with screenViewName: DL_ANR_VNDERROR_CNFRMIDEN."
                        )
                        val analyticsLogger = fragment.analyticsLogger
                        val permissions = a_2.s(
                            fragment.requireContext().getString(2131952094),
                            fragment.requireContext().getString(2131951834),
                            AnalyticsPermissions.Companion
                        )
                        val permissionConditions = fragment.permissionConditions
                        logPermittedEvents(
                            analyticsLogger,
                            permissions,
                            permissionConditions,
                            linkClickEvent(
                                "unable_to_confirm_identity",
                                fragment.binding!!.continueButton.text.toString(),
                                uri.toString()
                            )
                        )
                        // ACTION_VIEW with FLAG_ACTIVITY_NEW_TASK hands the URI to whichever app
                        // resolves it and places that app in its own task. finish below then
                        // leaves the user in that app.
                        val intent = Intent(Intent.ACTION_VIEW).setData(uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        try {
                            fragment.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            fragment.logger.error(tag, "Couldn't navigate to the following URL!: $uri", e)
                        }
                        fragment.activity?.finish()
                    }
                }
                Unit
            }
            3 -> {
                // Branches 3 to 18 share one shape: narrow p1 to NavigationEvent and call the
                // matching screen's onNavigationEvent. Adding a screen means a new id with the
                // same two lines.
                val event = p1 as NavigationEvent
                (target as ConfirmationFailedFragment).onNavigationEvent(event)
                Unit
            }
            4 -> {
                val event = p1 as NavigationEvent
                (target as ResultsAreReadyDadFragment).onNavigationEvent(event)
                Unit
            }
            5 -> {
                val event = p1 as NavigationEvent
                (target as BrpPhotoConfirmationFragment).onNavigationEvent(event)
                Unit
            }
            6 -> {
                val event = p1 as NavigationEvent
                (target as LicenceBackScannerFragment).onNavigationEvent(event)
                Unit
            }
            7 -> {
                val event = p1 as NavigationEvent
                (target as OnboardingPermissionRequestDialogFragment).onNavigationEvent(event)
                Unit
            }
            8 -> {
                val event = p1 as NavigationEvent
                (target as ConfirmIdentityAnotherWayFragment).onNavigationEvent(event)
                Unit
            }
            9 -> {
                val event = p1 as NavigationEvent
                (target as PhotoErrorFragment).onNavigationEvent(event)
                Unit
            }
            10 -> {
                val event = p1 as NavigationEvent
                (target as StartAgainDialogFragment).onNavigationEvent(event)
                Unit
            }
            11 -> {
                val event = p1 as NavigationEvent
                (target as LicenceFrontConfirmationFragment).onNavigationEvent(event)
                Unit
            }
            12 -> {
                val event = p1 as NavigationEvent
                (target as SessionConnectionErrorFragment).onNavigationEvent(event)
                Unit
            }
            13 -> {
                val event = p1 as NavigationEvent
                (target as CameraPermissionRequestFragment).onNavigationEvent(event)
                Unit
            }
            14 -> {
                val event = p1 as NavigationEvent
                (target as LicenceFrontScannerFragment).onNavigationEvent(event)
                Unit
            }
            15 -> {
                val event = p1 as NavigationEvent
                (target as RestartDesktopJourneyFragment).onNavigationEvent(event)
                Unit
            }
            16 -> {
                val event = p1 as NavigationEvent
                (target as DrivingPermissionRequestDialogFragment).onNavigationEvent(event)
                Unit
            }
            17 -> {
                val event = p1 as NavigationEvent
                (target as UpdateRequiredFragment).onNavigationEvent(event)
                Unit
            }
            18 -> {
                val event = p1 as NavigationEvent
                (target as FaceScanInstructionsFragment).onNavigationEvent(event)
                Unit
            }
            19 -> {
                (target as androidx.lifecycle.k_2).k(p1)
                Unit
            }
            20 -> {
                // Reacts to the result of fetching the jalleLor token
                val token = p1 as JalleLorTokenResult
                val fragment = target as FaceScannerFragment
                // The result is one of three cases: a TokenFailure carrying connectivity and HTTP
                // status, or the LOADING or READY token state.
                when (token) {
                    is TokenFailure -> {
                        fragment.logger.warn("FaceScannerFragment", "Failed to retrieve jalleLor token")
                        // hasConnection decides between the network error dialog and the offline
                        // dialog. Both dialogs carry the session's current error context, read at
                        // the moment of failure.
                        if (token.hasConnection) {
                            // Only status 429 leads to the too-many-attempts destination. For
                            // example, a 500 or 401 with a connection shows the network error
                            // dialog instead.
                            val destination = if (token.status == HttpStatusCode.TooManyRequests) {
                                FaceScanDestination.TOO_MANY_ATTEMPTS
                            } else {
                                NetworkErrorDestination(
                                    ErrorNetworkDialogArgsModel(fragment.sessionViewModel.errorContext.current())
                                )
                            }
                            fragment.viewModel.navigate(destination)
                        } else {
                            fragment.viewModel.navigate(
                                OfflineErrorDestination(
                                    ErrorOfflineDialogArgsModel(fragment.sessionViewModel.errorContext.current())
                                )
                            )
                        }
                    }
                    // LOADING leaves the screen unchanged and returns Unit.
                    TokenState.LOADING -> Unit
                    TokenState.READY -> {
                        val scannerViewModel = fragment.viewModel
                        // The listener is set on the client before the scanner is launched, so the
                        // scan callback is in place before any scan event can occur.
                        val registerCallback = scannerViewModel.useCases.registerCallback
                        val callback = scannerViewModel.scanCallback
                        registerCallback.logger.info(logTag(registerCallback), "Registering callback")
                        // The cast requires the registered client to be an JalleLorClient; any other
                        // implementation throws here.
                        val client = registerCallback.client as JalleLorClient
                        // The adapter pairs the view model's scanCallback with the client's own
                        // handler. Any listener already on the client is replaced.
                        client.listener = IProovListenerAdapter(callback, client.handler)
                        val launchingViewModel = fragment.viewModel
                        val activity = fragment.requireActivity()
                        // requireActivity is called before the coroutine starts, while the
                        // fragment is known to be attached. The launch itself runs in
                        // viewModelScope, so it is cancelled when the view model is cleared.
                        launchingViewModel.viewModelScope.launch {
                            launchingViewModel.launchScanner(activity)
                        }
                    }
                }
                Unit
            }
            // Branch 21 ignores p1 and returns whatever the deferred action's invoke returns.
            21 -> (target as DeferredAction).invoke()
            // Branches 22, 24 and 25 and the final fallback each pair a library object with a
            // Throwable and return the library call's result unchanged.
            22 -> HttpClient.g(target as HttpClient, p1 as Throwable)
            // Branch 23 is the only one whose argument is an HttpClient rather than an error; the
            // plugin is the target.
            23 -> HttpClientConfig.b(target as HttpClientPlugin<*, *>, p1 as HttpClient)
            24 -> HttpClientKt.a(target as HttpClientEngine, p1 as Throwable)
            25 -> DefaultClientSSESession.a(target as DefaultClientSSESession, p1 as Throwable)
            26 -> {
                // p1 must already be a boxed Byte. An Int such as 65 is not narrowed and throws
                // ClassCastException.
                val byteValue = p1 as Byte
                CodecsKt.d(target as StringBuilder, byteValue)
            }
            // The string argument is passed through as given. A null p1 throws before the library
            // call is reached.
            27 -> MimesKt.b(target as ContentType, p1 as String)
            28 -> {
                // As with branch 26, p1 must be a boxed Int. A Long or Short with the same value
                // fails the cast rather than being converted.
                val intValue = p1 as Int
                CIOHeaders.a(target as CIOHeaders, intValue)
            }
            else -> MultipartEvent.MultipartPart.a(target as MultipartEvent.MultipartPart, p1 as Throwable)
        }
    }
}
