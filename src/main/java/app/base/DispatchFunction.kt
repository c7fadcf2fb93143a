/*
 * Bundles many small lambdas into one Function0 class. Each instance holds one captured value and
 * an integer case number, and invoke casts that value to the type its case expects and runs that
 * case's body. Cases 0 to 8 and 25 act on identity-check screens and view models: they log
 * analytics, route to a confirm-another-way flow, retry a submission, build directions or trigger
 * navigation. Later cases forward to library helpers or build serial descriptors, case 20 reads a
 * saved-state handle, and case 22 builds and restores a navigation controller for a host fragment.
 * Cases share no state beyond their own payload.
 */
package app.base

import app.dispatch.ConversionUtils
import app.dispatch2.StringResolver
import app.helpers.dispatchPermittedEvents
import app.reader.ReaderViewModel
import app.repository2.JourneyStateRepository
import analytics7.AnalyticsParameter
import analytics7.ButtonParameters2
import analytics7.DigitalIdentityParameters
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import events.AnalyticsEvent
import facescan.ConfirmIdentityAnotherWay
import facescan.FaceScannerViewModel
import facescan.NavigationTarget
import io.ktor.http.cio.CIOHeaders
import io.ktor.http.parsing.ParserDslKt
import io.ktor.util.cio.FileChannelsKt
import kotlin.time.AbstractLongTimeSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.test.internal.TestMainDispatcher
import logging.LogSink
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.sdk.IdCheckSdkActivity
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.brp.errors.BrpPhotoIDErrorFragment
import uk.gov.renriria.sdk.brp.nfc.confirmation.BrpNfcConfirmationFragment
import uk.gov.renriria.sdk.driving.front.scanner.LicenceFrontScannerFragment
import uk.gov.renriria.sdk.face.scanner.FaceScannerFragment
import uk.gov.renriria.sdk.passport.photo.scanner.PassportPhotoScannerFragment
import uk.gov.renriria.ui.presentation.permission.camera.errors.CameraPermissionErrorComposableFragment
import java.io.File

/** A function whose body is chosen by [caseId]; [payload] is the value it captured. */
class DispatchFunction(
    val payload: Any?,
    val caseId: Int) : Function0<Any?> {
    /**
     * Returns Unit for cases that only act and a value for the rest. A payload of the wrong type
     * for its case fails with ClassCastException. Any case number outside 0 to 25, negative ones
     * included, reaches the else branch, which then needs an IdCheckSdkActivity.
     */
    override operator fun invoke(): Any? = when (caseId) {
        0 -> run {
            val fragment = payload as BrpPhotoIDErrorFragment
            // The button text is resolved from the error page's primary button parameters.
            // requireContext throws if the fragment is not attached.
            val text = StringResolver.resolve(
                fragment.getResources(),
                fragment.requireContext(),
                fragment.errorPageParameters.getPrimaryButtonParameters().getText()
            )
            val name = BrpPhotoIDErrorFragment.Companion.buttonName
            val parameters = arrayOf<AnalyticsParameter>(
                ButtonParameters2(
                    text,
                    name,
                    null,
                    "generic link",
                    fragment.journeyParameters,
                    4
                )
            )
            // The single parameter's map is copied into an insertion-ordered map. When that map
            // holds no String under eventName, the event name falls back to screen_view.
            val builder = LinkedHashMap<String, Any?>()
            builder.putAll(parameters[0].toMap())
            val event = AnalyticsEvent(
                (builder["eventName"] as? String) ?: "screen_view",
                builder,
            )
            // The event goes out with the fragment's permission conditions and a value built from
            // two resource strings and AnalyticsPermissions.
            dispatchPermittedEvents(
                fragment.analyticsLogger,
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.s(
                    fragment.requireContext().getString(R.string.form_recapture_tactical),
                    fragment.requireContext().getString(R.string.ab_direct),
                    AnalyticsPermissions
                ),
                fragment.permissionConditions,
                event
            )
            // The route key is the button name joined with the _IDEN suffix by
            // ConversionUtils.concatTwo.
            fragment.confirmIdentityAnotherWayRouter.navigate(ConversionUtils.concatTwo(name, "_IDEN"), true)
            Unit
        }

        1 -> run {
            val fragment = payload as BrpNfcConfirmationFragment
            (fragment.logger as LogSink).d(fragment.logTag, "Retrying to submit information.")
            fragment.submitInformation()
            Unit
        }

        2 -> run {
            val owner = payload as F2.f_2
            owner.lifecycle.a(F2.b_2(owner))
            Unit
        }

        3 -> run {
            val fragment = payload as LicenceFrontScannerFragment
            // The failure reason comes from formatMessage on the front view model's current value,
            // which must be a ReaderViewModel.
            val model = fragment.confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                context = fragment.requireContext(),
                eventName = "DL_ANR_FTPIC_SCAN_CNFRMIDEN",
                screen = "front_driving_licence_scanner",
                failureReason = (fragment.frontViewModel.getValue() as ReaderViewModel).formatMessage(),
                overrideFirmwareErrorEvent = true
            )
            val abortedModel = fragment.confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                context = fragment.requireContext(),
                screenId = "front_driving_licence_scanner"
            )
            // Unlike case 7, this case returns the directions object and does not navigate, so the
            // caller must perform the navigation.
            GlobalConfirmAnotherWayDirections(model, abortedModel)
        }

        4 -> k0.b_2.i((payload as CameraPermissionErrorComposableFragment).viewModel.state)

        5 -> run {
            (payload as androidx.lifecycle.k_2).m = null
            Unit
        }

        6 -> androidx.lifecycle.m0_2.c(payload as androidx.lifecycle.y0_2)
        7 -> run {
            // This builds the same two models as case 3, but for the face scan screen, and takes
            // the failure reason from the offboarding view model.
            val fragment = payload as FaceScannerFragment
            // Both models are wrapped in ConfirmIdentityAnotherWay and handed to the view model's
            // navigateTo, so this case returns only Unit.
            fragment.faceScannerViewModel.navigateTo(
                destination = ConfirmIdentityAnotherWay(
                    event = fragment.confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                        context = fragment.requireContext(),
                        eventName = "JALLELOR_VENDOR_CNFRMIDEN",
                        screen = "face_scan_scanner",
                        failureReason = (fragment.offboardingViewModel.getValue() as ReaderViewModel).formatMessage(),
                        overrideFirmwareErrorEvent = true
                    ),
                    additionalEventFactory = fragment.confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                        context = fragment.requireContext(),
                        screenId = "face_scan_scanner"
                    )
                )
            )
            Unit
        }

        8 -> run {
            val viewModel = payload as FaceScannerViewModel
            viewModel.navigateTo(NavigationTarget)
            Unit
        }

        // Returns the captured value itself, so the instance acts as a constant supplier.
        9 -> payload
        10 -> (payload as AbstractLongTimeSource).read()
        11 -> CIOHeaders.c(payload as CIOHeaders)
        12 -> FileChannelsKt.a(payload as File)
        13 -> FileChannelsKt.b(payload as Lazy<*>)
        // Each call returns a fresh iterator that starts at the array's first element.
        14 -> (payload as Array<*>).iterator()
        15 -> TestMainDispatcher.A(payload as CoroutineDispatcher)
        16 -> run {
            val builder = payload as l8.e_2
            // The descriptor gets the serial name kotlinx.serialization.Polymorphic and an empty
            // type-parameter array. It is then combined with builder.a.
            val descriptor = C3.h4_2.c(
                "kotlinx.serialization.Polymorphic",
                n8.c_2.b,
                arrayOf<n8.g_2>(),
                io.ktor.websocket.a_2(builder, 7)
            )
            n8.b_2(descriptor, builder.a)
        }

        // Only the list's first element is read, so an empty list throws
        // IndexOutOfBoundsException.
        17 -> ((payload as ArrayList<*>)[0] as e8.q_2).c()
        18 -> run {
            val descriptor = payload as n8.h_2
            p8.b0_2.f(descriptor, descriptor.k)
        }

        19 -> run {
            val serializer = payload as serial.unsigned.Z_2
            // The descriptor uses the serial name kotlin.Unit with no type parameters, and it is
            // returned as the case's result.
            C3.h4_2.c(
                "kotlin.Unit",
                n8.j_2.e,
                arrayOf<n8.g_2>(),
                io.ktor.websocket.a_2(serializer, 8)
            )
        }

        20 -> run {
            val entryImpl = (payload as t2.m_2).h
            // The two checks bound when the handle may be read: only after the entry is on the
            // back stack, and only until its lifecycle reaches DESTROYED. Either failure throws
            // IllegalStateException with the message shown.
            check(entryImpl.i) {
                "You cannot access the NavBackStackEntry's SavedStateHandle until it is added to the NavController's back stack (i.e., the Lifecycle of the NavBackStackEntry reaches the CREATED state)."
            }
            check(entryImpl.k.d != Lifecycle.State.DESTROYED) {
                "You cannot access the NavBackStackEntry's SavedStateHandle after the NavBackStackEntry is destroyed."
            }
            // The factory is read from a lazily held value and must be a
            // ViewModelProvider.Factory. The returned value is field a of the w2.b_2 instance
            // obtained with it.
            val factory = entryImpl.n.value as ViewModelProvider.Factory
            (M5.r_2.c(entryImpl.a, factory).a(w2.b_2::class) as w2.b_2).a
        }

        21 -> ParserDslKt.a(payload as (Any?) -> Any?)
        22 -> run {
            val fragment = payload as NavHostFragment
            // Throws IllegalStateException while the fragment is detached, because its context is
            // null then.
            val context = checkNotNull(fragment.context) {
                "NavController cannot be created before the fragment is attached"
            }
            val navController = t2.E_2(context)
            val controller = navController.b
            // The observer moves from the previous owner to this fragment only when the owner
            // changes, so a repeated call with the same fragment does not register it twice.
            if (fragment != controller.o) {
                val previousOwner = controller.o
                val observer = controller.s
                previousOwner?.lifecycle?.c(observer)
                controller.o = fragment
                fragment.lifecycle.a(observer)
            }
            val viewModelStore = fragment.viewModelStore
            // The store may change only while controller.f is empty. The check ties this to
            // setGraph, which is why the graph is set last in this case.
            if (controller.p != D3.V2_2.a(viewModelStore)) {
                check(controller.f.isEmpty()) { "ViewModelStore should be set before setGraph call" }
                controller.p = D3.V2_2.a(viewModelStore)
            }
            val hostContext = fragment.requireContext()
            val childFragmentManager = fragment.childFragmentManager
            // Both navigators are built from the host context and the child fragment manager and
            // added to t.
            val dialogNavigator = v2.d_2(hostContext, childFragmentManager)
            val t = controller.t
            t.a(dialogNavigator)
            t.a(
                v2.g_2(
                    fragment.requireContext(),
                    fragment.childFragmentManager,
                    fragment.id.let { id ->
                        if (id == 0 || id == View.NO_ID) R.id.ic_chevron_forward else id
                    }
                )
            )

            // Restoring runs only when the registry returns a bundle stored under this key.
            val bundle = fragment.savedStateRegistry.a("android-support-nav:fragment:navControllerState")
            if (bundle != null) {
                // Setting the class loader before any read lets parcelable entries in the bundle
                // resolve against the app's classes.
                bundle.classLoader = context.classLoader

                controller.d = if (bundle.containsKey("android-support-nav:controller:navigatorState")) {
                    B3.j5_2.c(bundle, "android-support-nav:controller:navigatorState")
                } else {
                    null
                }
                controller.e = if (bundle.containsKey("android-support-nav:controller:backStack")) {
                    B3.j5_2.d(bundle, "android-support-nav:controller:backStack").toTypedArray()
                } else {
                    null
                }

                // Restored per-id back stacks replace any existing ones, which is why the map is
                // cleared first.
                val backStackStates = controller.n
                backStackStates.clear()
                // The id map is filled only when both parallel lists exist, and it reads them by
                // the same index. For example, dest ids [5, 7] with ids ["a", ""] store 5 to "a"
                // and 7 to null, because an empty string means no id. An id list shorter than the
                // dest-id array throws.
                if (bundle.containsKey("android-support-nav:controller:backStackDestIds")) {
                    if (bundle.containsKey("android-support-nav:controller:backStackIds")) {
                        val intArray = bundle.getIntArray("android-support-nav:controller:backStackDestIds")
                            ?: B3.k5_2.a("android-support-nav:controller:backStackDestIds")
                        val mutableList = bundle.getStringArrayList("android-support-nav:controller:backStackIds")
                            ?: B3.k5_2.a("android-support-nav:controller:backStackIds")
                        var index = 0
                        for (destId in intArray) {
                            controller.m.put(
                                destId,
                                if (mutableList[index] != "") mutableList[index] else null,
                            )
                            index++
                        }
                    }
                }
                if (bundle.containsKey("android-support-nav:controller:backStackStates")) {
                    val mutableList = bundle.getStringArrayList("android-support-nav:controller:backStackStates")
                        ?: B3.k5_2.a("android-support-nav:controller:backStackStates")
                    // Each named stack is restored only if its own key exists, and its entries
                    // keep their saved order in the deque.
                    for (element in mutableList) {
                        if (B3.j5_2.a(bundle, "android-support-nav:controller:backStackStates:$element")) {
                            val backStackList =
                                B3.j5_2.d(bundle, "android-support-nav:controller:backStackStates:$element")
                            val states = ArrayDeque<t2.n_2>(backStackList.size)
                            for (entryBundle in backStackList) {
                                states.addLast(t2.n_2(entryBundle))
                            }
                            backStackStates.put(element, states)
                        }
                    }
                }
                val deepLinkHandled =
                    bundle.getBoolean("android-support-nav:controller:deepLinkHandled", false)
                // The key counts as absent when both defaults come back unchanged.
                val storedDeepLinkHandled: Boolean? =
                    if (!deepLinkHandled && bundle.getBoolean("android-support-nav:controller:deepLinkHandled", true)) {
                        null
                    } else {
                        deepLinkHandled
                    }
                // A missing key and a stored false both end up as false.
                navController.e = storedDeepLinkHandled ?: false
            }

            // The state provider is registered under the same key that was read above, so the next
            // restore finds what it saves.
            fragment.savedStateRegistry.c(
                "android-support-nav:fragment:navControllerState",
                V0.q0_2(navController, 3),
            )

            // A previously saved graph id overwrites fragment.c before the provider for that id is
            // registered.
            val bundle2 = fragment.savedStateRegistry.a("android-support-nav:fragment:graphId")
            if (bundle2 != null) {
                fragment.c = bundle2.getInt("android-support-nav:fragment:graphId")
            }
            fragment.savedStateRegistry.c(
                "android-support-nav:fragment:graphId",
                V0.q0_2(fragment, 4),
            )

            val graphId = fragment.c
            val navInflater = navController.h
            // A nonzero saved graph id takes priority. Otherwise the id and start arguments come
            // from the fragment arguments, and if neither gives an id, no graph is set. For
            // example, a saved id of 0 with argument id 42 inflates graph 42 using
            // startDestinationArgs.
            if (graphId != 0) {
                controller.q((navInflater.value as t2.F_2).b(graphId), null)
            } else {
                val arguments = fragment.arguments
                val num2 = arguments?.getInt("android-support-nav:fragment:graphId") ?: 0
                val bundle3 = arguments?.getBundle("android-support-nav:fragment:startDestinationArgs")
                if (num2 != 0) {
                    controller.q((navInflater.value as t2.F_2).b(num2), bundle3)
                }
            }
            // The controller is returned whether or not a graph was set.
            navController
        }

        23 -> run {
            (payload as t2.p_2).invoke()
            Unit
        }

        24 -> t2.x(payload as String, null, null)
        25 -> run {
            val fragment = payload as PassportPhotoScannerFragment
            // The fragment handles navigation with its own navigationHandler.
            fragment.handleNavigation(fragment.navigationHandler)
            Unit
        }

        else -> run {
            // The session must be a JourneyStateRepository. Its document type's journey type is
            // wrapped in DigitalIdentityParameters and returned.
            val activity = payload as IdCheckSdkActivity
            (activity.syvaLiaSession as JourneyStateRepository).documentType.journeyType
                .let { journeyType -> DigitalIdentityParameters(journeyType = journeyType)
            }
        }
    }
}
