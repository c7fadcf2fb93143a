/*
 * Maps a numeric selector to one of several zero-argument actions behind a single invoke, so many
 * fragments can share one callable type. Most selectors yield a ViewModel factory: they force a
 * lazily supplied ViewModelStoreOwner and take its default factory, or else the fragment's own
 * default factory. Three selectors build a factory from the fragment's activity and a navigation
 * scope's graph owner instead. Two selectors only perform side effects and return Unit. Each
 * branch casts owner and source without checks, so callers must pair every kind with exactly the
 * types that branch expects or a ClassCastException follows.
 */
package app.callbacks

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import app.dispatch2.ViewModelFactories
import app.links.LinkHandler
import app.mrz.input.DocumentSelectionFragment
import app.mrz.input.ManualInputCanFragment
import app.mrz.input.ManualMrzInputFragment
import app.mrz.input.VizAnimationFragment
import app.mrz.input.VizConfirmationFragment
import app.mrz.input.VizCaptureFragment
import app.mrz.input.VizManualInputFragment
import app.mrz.input.VizDataResultFragment
import app.mrz.input.VizResultFragment
import app.nodes.NodeLink
import kotlin.Lazy
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import navigation2.NavigationScope
import uk.gov.renriria.app.face.limitreached.FaceScanLimitReachedFragment
import uk.gov.renriria.app.offboarding.result.ConfirmationFailedFragment
import uk.gov.renriria.app.offboarding.result.dad.ResultsAreReadyDadFragment
import uk.gov.renriria.app.offboarding.result.mam.ResultsAreReadyMamFragment
import uk.gov.renriria.app.onboarding.permission.OnboardingPermissionRequestDialogFragment
import uk.gov.renriria.app.onboarding.session.errors.SessionConnectionErrorFragment
import uk.gov.renriria.sdk.brp.errors.BrpInformationNotSubmittedErrorFragment
import uk.gov.renriria.sdk.brp.nfc.confirmation.BrpNfcConfirmationFragment
import uk.gov.renriria.sdk.brp.permission.camera.BrpCameraPermissionErrorFragment
import uk.gov.renriria.sdk.brp.photo.confirmation.BrpPhotoConfirmationFragment
import uk.gov.renriria.sdk.brp.photo.scanner.BrpPhotoScannerFragment
import uk.gov.renriria.sdk.driving.back.instructions.LicenceBackInstructionsFragment
import uk.gov.renriria.sdk.driving.back.scanner.LicenceBackScannerFragment
import uk.gov.renriria.sdk.driving.errors.DrivingErrorFragment
import uk.gov.renriria.sdk.driving.front.confirmation.LicenceFrontConfirmationFragment
import uk.gov.renriria.sdk.driving.front.instructions.LicenceFrontInstructionsFragment
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment
import uk.gov.renriria.ui.presentation.dialogs.startagain.StartAgainDialogFragment

/**
 * Shared lambda selected by [kind]. Most branches resolve the lazily produced store owner and
 * return its default ViewModel factory, falling back to the fragment's own default factory.
 */
class ViewModelFactoryLambda(
    val kind: Int,
    val owner: Any,
    val source: Any,
) : Lambda<Any?>(0), () -> Any? {

    /**
     * Runs only the branch chosen by kind. The Any? return type covers both outcomes: Unit for the
     * side-effect kinds (0 and 12) and a factory object for every other kind.
     */
    override fun invoke(): Any? {
        // Kinds 0 through 28 are matched explicitly, and every other value, including negatives,
        // goes to the final else branch.
        when (kind) {
            0 -> {
                // Kind 0 hands its result back through the shared Ref.ObjectRef rather than the
                // return value. The code holding that ref reads the checker after this lambda has
                // run.
                val checker = (source as RetryState).provideChecker()
                (owner as Ref.ObjectRef<Any?>).element = checker
                // A caller that treats kind 0 as a factory source receives Unit here, not a
                // factory.
                return Unit
            }
            // Kind 1 is the template repeated by most later kinds: force the lazy source, use its
            // default factory when it offers one, otherwise use the owning fragment's.
            1 -> {
                // Reading lazy.value runs the initializer on first access, so the store owner is
                // created when the factory is first requested, not when this lambda is built.
                val lazy = source as Lazy<*>
                // There is no fallback if the lazily produced value is not a ViewModelStoreOwner;
                // this cast throws.
                val storeOwner = lazy.value as ViewModelStoreOwner
                // The safe cast yields null only when the store owner does not implement
                // HasDefaultViewModelProviderFactory. The interface property itself is non-null,
                // so the elvis fallback runs only in that one case.
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as BrpInformationNotSubmittedErrorFragment).defaultViewModelProviderFactory
            }
            // Kind 2 repeats kind 1 with a different fragment. The owner cast sits on the right of
            // the elvis, so a wrong owner type surfaces only when the store owner lacks a default
            // factory.
            2 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as BrpNfcConfirmationFragment).defaultViewModelProviderFactory
            }
            // Kind 3 repeats the store-owner pattern for the face scan limit screen.
            3 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as FaceScanLimitReachedFragment).defaultViewModelProviderFactory
            }
            // Kind 4 repeats the store-owner pattern; its owner must be a
            // ConfirmationFailedFragment.
            4 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as ConfirmationFailedFragment).defaultViewModelProviderFactory
            }
            // Kind 5 repeats the store-owner pattern for the camera permission error screen.
            5 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as BrpCameraPermissionErrorFragment).defaultViewModelProviderFactory
            }
            // Kind 6 is the first of three activity-scoped kinds, alongside 9 and 19.
            6 -> {
                // requireActivity throws IllegalStateException when the fragment is not attached,
                // so kind 6 may only be invoked while the fragment has an activity.
                val activity = (owner as ResultsAreReadyDadFragment).requireActivity()
                // This forces the lazy NavigationScope on first use. Its graph owner's
                // factoryParams are what distinguish the resulting factory.
                val navGraphOwner = (source as Lazy<NavigationScope>).value.graphOwner
                // Unlike the store-owner kinds, there is no fallback here: the result always comes
                // from ViewModelFactories.create.
                return ViewModelFactories.create(activity, navGraphOwner.factoryParams)
            }
            // Kind 7 repeats the store-owner pattern for photo confirmation.
            7 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as BrpPhotoConfirmationFragment).defaultViewModelProviderFactory
            }
            // Kind 8 repeats the store-owner pattern for the photo scanner.
            8 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as BrpPhotoScannerFragment).defaultViewModelProviderFactory
            }
            // Kind 9 mirrors kind 6 but expects a ResultsAreReadyMamFragment owner, with the same
            // attachment requirement.
            9 -> {
                val activity = (owner as ResultsAreReadyMamFragment).requireActivity()
                val navGraphOwner = (source as Lazy<NavigationScope>).value.graphOwner
                return ViewModelFactories.create(activity, navGraphOwner.factoryParams)
            }
            // Kind 10 repeats the store-owner pattern for licence back instructions.
            10 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as LicenceBackInstructionsFragment).defaultViewModelProviderFactory
            }
            // Kind 11 repeats the store-owner pattern for the licence back scanner.
            11 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as LicenceBackScannerFragment).defaultViewModelProviderFactory
            }
            // Kind 12 swaps the usual roles: owner is the LinkHandler and source is the NodeLink
            // passed to it. Whatever handle returns is discarded.
            12 -> {
                (owner as LinkHandler).handle(source as NodeLink)
                return Unit
            }
            // Kinds 13 through 18 all repeat the store-owner pattern and differ only in the
            // fallback fragment type.
            13 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as OnboardingPermissionRequestDialogFragment).defaultViewModelProviderFactory
            }
            // Kind 14 expects the confirm-another-way dialog fragment as owner.
            14 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as ConfirmIdentityAnotherWayFragment).defaultViewModelProviderFactory
            }
            // Kind 15 expects the driving error fragment as owner.
            15 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as DrivingErrorFragment).defaultViewModelProviderFactory
            }
            // Kind 16 expects the start-again dialog fragment as owner.
            16 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as StartAgainDialogFragment).defaultViewModelProviderFactory
            }
            // Kind 17 expects the licence front confirmation fragment as owner.
            17 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as LicenceFrontConfirmationFragment).defaultViewModelProviderFactory
            }
            // Kind 18 expects the session connection error fragment as owner.
            18 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as SessionConnectionErrorFragment).defaultViewModelProviderFactory
            }
            // Kinds 19 and 20 both take a LicenceFrontInstructionsFragment owner but return
            // different factories. Kind 19 builds an activity-scoped one from the navigation
            // scope, while kind 20 uses the lazy store owner, so the kind must match the Lazy
            // passed as source.
            19 -> {
                // Like kinds 6 and 9, this branch throws if the fragment is detached.
                val activity = (owner as LicenceFrontInstructionsFragment).requireActivity()
                val navGraphOwner = (source as Lazy<NavigationScope>).value.graphOwner
                return ViewModelFactories.create(activity, navGraphOwner.factoryParams)
            }
            // Kind 20 is the store-owner counterpart of kind 19 for the same fragment.
            20 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as LicenceFrontInstructionsFragment).defaultViewModelProviderFactory
            }
            // Kinds 21 through 28 and the else branch cover the document input screens, all with
            // the store-owner pattern.
            21 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as DocumentSelectionFragment).defaultViewModelProviderFactory
            }
            // Kind 22 expects the manual CAN input fragment as owner.
            22 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as ManualInputCanFragment).defaultViewModelProviderFactory
            }
            // Kind 23 expects the manual MRZ input fragment as owner.
            23 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as ManualMrzInputFragment).defaultViewModelProviderFactory
            }
            // Kind 24 expects the VIZ animation fragment as owner.
            24 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as VizAnimationFragment).defaultViewModelProviderFactory
            }
            // Kind 25 expects the VIZ confirmation fragment as owner.
            25 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as VizConfirmationFragment).defaultViewModelProviderFactory
            }
            // Kind 26 expects the VIZ capture fragment as owner.
            26 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as VizCaptureFragment).defaultViewModelProviderFactory
            }
            // Kind 27 expects the VIZ manual input fragment as owner.
            27 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as VizManualInputFragment).defaultViewModelProviderFactory
            }
            // Kind 28 is the last explicit kind and expects the VIZ data result fragment as owner.
            28 -> {
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as VizDataResultFragment).defaultViewModelProviderFactory
            }
            else -> {
                // Any kind outside 0 to 28, for example 29 or -1, is treated as the
                // VizResultFragment case. An unintended kind therefore still returns a factory
                // when the source is a Lazy store owner with a default factory.
                val lazy = source as Lazy<*>
                val storeOwner = lazy.value as ViewModelStoreOwner
                return (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as VizResultFragment).defaultViewModelProviderFactory
            }
        }
    }
}
