/*
 * Turns the outcome of a camera-permission request into the next navigation step. kind picks the
 * document flow, and the current fragment's type picks between an action that reopens the same
 * error screen and one that leaves an instructions screen. Each callback switches on kind: kinds 0
 * to 2 build NavDirections, mostly from strings resolved through fragment.resources, and pass them
 * to NavigationHelper.navigate. Any other kind is handed to a new SplashErrorDialogPresenter that
 * wraps the fragment as a SplashFragment. No state is kept between calls beyond the fragment and
 * kind given at construction.
 */
package error.dialog

import android.content.res.Resources
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import brp.FromInstructionsToCameraErrorDirections
import app.driving.flow.FromDrivingErrorToLicenceFrontScanner
import app.driving.flow.DrivingErrorToSelfDirections
import navigation.NavigationHelper
import quanomex.FromInstructionsToErrorNavigation
import quanomex.FromInstructionsToPermissionRequest
import passport.error.fragments.FromPermissionErrorToSelfAction
import app.passport.instructions.PhotoInstructionsToPermissionErrorDirections
import app.passport.instructions.PhotoInstructionsToPermissionRequestDirections
import permissions.CameraPermissionCallback
import uk.gov.renriria.app.onboarding.splash.SplashFragment
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.brp.permission.camera.BrpCameraPermissionErrorDialogContentArgs
import uk.gov.renriria.sdk.brp.permission.camera.BrpCameraPermissionErrorFragment
import uk.gov.renriria.sdk.driving.errors.DrivingErrorFragment
import uk.gov.renriria.sdk.passport.errors.PassportPermissionErrorFragment

// kind: 0 = BRP, 1 = driving licence, 2 = passport, 3 = splash screen
class ErrorDialogPresenter(private val fragment: Fragment, private val kind: Int) :
    CameraPermissionCallback {

    /**
     * Fixing kind at 3 sends every callback into its else branch, so a splash fragment's calls
     * always go to SplashErrorDialogPresenter.
     */
    constructor(fragment: SplashFragment) : this(fragment, 3)

    /**
     * The cast throws ClassCastException unless the fragment really is a SplashFragment, whatever
     * kind was passed.
     */
    fun getSplashResources(): Resources {
        return (fragment as SplashFragment).resources
    }

    /**
     * This method and getPassportErrorResources return the same fragment.resources without a cast.
     * The kind 1 and kind 2 branches use them respectively.
     */
    fun getDrivingErrorResources(): Resources {
        return fragment.resources
    }

    fun getPassportErrorResources(): Resources {
        return fragment.resources
    }

    /**
     * For kinds 1 and 2 the fragment type decides the route: already being on that flow's error
     * fragment selects one action, and any other fragment selects the instructions-to-scanner
     * action.
     */
    override fun onGranted() {
        when (kind) {
            2 -> {
                // Both branches use raw action IDs, so the current destination's graph must define
                // whichever ID is chosen.
                val direction = if (fragment is PassportPermissionErrorFragment) {
                    ActionOnlyNavDirections(2131362181)
                } else {
                    ActionOnlyNavDirections(2131362188)
                }
                NavigationHelper.navigate(fragment, direction)
            }
            1 -> {
                val direction = if (fragment is DrivingErrorFragment) {
                    // From the driving error screen a typed direction class is used; from
                    // elsewhere a plain action resource is used.
                    FromDrivingErrorToLicenceFrontScanner()
                } else {
                    ActionOnlyNavDirections(R.id.fromLicenceFrontInstructionsToLicenceFrontScanner)
                }
                NavigationHelper.navigate(fragment, direction)
            }
            0 -> {
                // BRP has a single route to the photo scanner, whether or not the current fragment
                // is the BRP error screen.
                val direction = ActionOnlyNavDirections(R.id.fromBrpInstructionsToBrpPhotoScanner)
                NavigationHelper.navigate(fragment, direction)
            }
            else -> SplashErrorDialogPresenter(fragment as SplashFragment).onGranted()
        }
    }

    /**
     * Kinds 2 and 1 build identical subtitle and link text and differ only in the direction type.
     * Kind 0 shows no permission-request screen and goes straight to the denied handling.
     */
    override fun onContextualUi() {

        when (kind) {
            2 -> {
                // getString(id, arg) formats resource 2131951718 with the resolved text of
                // 2131951843 as its first format argument.
                val subtitle = getPassportErrorResources().getString(
                    2131951718,
                    getPassportErrorResources().getString(2131951843)
                )
                val detailsLinkText = getPassportErrorResources().getString(2131951717)
                NavigationHelper.navigate(
                    fragment,
                    PhotoInstructionsToPermissionRequestDirections(
                        subtitle,
                        detailsLinkText
                    )
                )
            }
            1 -> {
                val subtitle = getDrivingErrorResources().getString(
                    2131951718,
                    getDrivingErrorResources().getString(2131951843)
                )
                val detailsLinkText = getDrivingErrorResources().getString(2131951717)
                NavigationHelper.navigate(
                    fragment,
                    FromInstructionsToPermissionRequest(
                        subtitle,
                        detailsLinkText
                    )
                )
            }
            // For BRP, a request to show a rationale is handled exactly like a denial.
            0 -> onDenied()
            else -> SplashErrorDialogPresenter(fragment as SplashFragment).onContextualUi()
        }
    }

    /**
     * Kinds 2 and 1 pass resolved strings in the order 2131951720, 2131951719, 2131951832. Only
     * the routes that leave an instructions screen also carry a code string ending in SETTINGS.
     */
    override fun onPermanentlyDenied() {

        when (kind) {
            2 -> {
                // The passport self-action carries the three strings and a description but no
                // code. The instructions route carries both the code and the description.
                val direction: NavDirections = if (fragment is PassportPermissionErrorFragment) {
                    FromPermissionErrorToSelfAction(
                        getPassportErrorResources().getString(2131951720),
                        getPassportErrorResources().getString(2131951719),
                        getPassportErrorResources().getString(2131951832),
                        "Camera permission permanently denied"
                    )
                } else {
                    PhotoInstructionsToPermissionErrorDirections(
                        getPassportErrorResources().getString(2131951720),
                        getPassportErrorResources().getString(2131951719),
                        getPassportErrorResources().getString(2131951832),
                        "PP_ANR_CAMERAREQUIRED_SETTINGS",
                        "Camera permission permanently denied"
                    )
                }
                NavigationHelper.navigate(fragment, direction)
            }
            1 -> {
                // This self route is built the same way as onDenied's driving self route, so on
                // the driving error screen a permanent denial and a plain denial lead to the same
                // destination content.
                val direction: NavDirections = if (fragment is DrivingErrorFragment) {
                    DrivingErrorToSelfDirections(
                        getDrivingErrorResources().getString(2131951720),
                        getDrivingErrorResources().getString(2131951719),
                        getDrivingErrorResources().getString(2131951832)
                    )
                } else {
                    FromInstructionsToErrorNavigation(
                        getDrivingErrorResources().getString(2131951720),
                        getDrivingErrorResources().getString(2131951719),
                        getDrivingErrorResources().getString(2131951832),
                        "DL_ANR_CMRACCESS_SETTINGS"
                    )
                }
                NavigationHelper.navigate(fragment, direction)
            }
            // BRP makes no distinction between permanent and ordinary denial.
            0 -> onDenied()
            else -> showSettingsErrorDialog()
        }
    }

    /**
     * A new SplashErrorDialogPresenter is created on every call, so nothing carries over between
     * calls. The cast needs a SplashFragment.
     */
    fun showSettingsErrorDialog() = SplashErrorDialogPresenter(fragment as SplashFragment).showSettingsErrorDialog()

    override fun onDenied() {
        when (kind) {
            0 -> {
                // BRP passes unresolved resource IDs, not strings, in the order 2131951832,
                // 2131951719, 2131951720. Both branches build identical content arguments and
                // differ only in the direction.
                val direction: NavDirections = if (fragment is BrpCameraPermissionErrorFragment) {
                    val brpCameraCopies = BrpCameraPermissionErrorDialogContentArgs(
                        2131951832,
                        2131951719,
                        2131951720
                    )
                    FromBrpCameraPermissionErrorToSelf(brpCameraCopies)
                } else {
                    val brpCameraCopies = BrpCameraPermissionErrorDialogContentArgs(
                        2131951832,
                        2131951719,
                        2131951720
                    )
                    FromInstructionsToCameraErrorDirections(brpCameraCopies)
                }
                NavigationHelper.navigate(fragment, direction)
            }
            1 -> {
                // The driving self route repeats onPermanentlyDenied's, including the 2131951832
                // third string.
                val direction: NavDirections = if (fragment is DrivingErrorFragment) {
                    DrivingErrorToSelfDirections(
                        getDrivingErrorResources().getString(2131951720),
                        getDrivingErrorResources().getString(2131951719),
                        getDrivingErrorResources().getString(2131951832)
                    )
                } else {
                    // Compared with onPermanentlyDenied, this route swaps the third string
                    // (2131951646 instead of 2131951832) and uses the ALLOW code instead of
                    // SETTINGS.
                    FromInstructionsToErrorNavigation(
                        getDrivingErrorResources().getString(2131951720),
                        getDrivingErrorResources().getString(2131951719),
                        getDrivingErrorResources().getString(2131951646),
                        "DL_ANR_CMRACCESS_ALLOW"
                    )
                }
                NavigationHelper.navigate(fragment, direction)
            }
            2 -> {
                // As in the driving flow, only the route from instructions swaps the third string
                // to 2131951646 and uses an ALLOW code. The self route keeps 2131951832 and
                // changes only the description.
                val direction: NavDirections = if (fragment is PassportPermissionErrorFragment) {
                    FromPermissionErrorToSelfAction(
                        getPassportErrorResources().getString(2131951720),
                        getPassportErrorResources().getString(2131951719),
                        getPassportErrorResources().getString(2131951832),
                        "Camera permission denied"
                    )
                } else {
                    PhotoInstructionsToPermissionErrorDirections(
                        getPassportErrorResources().getString(2131951720),
                        getPassportErrorResources().getString(2131951719),
                        getPassportErrorResources().getString(2131951646),
                        "PP_ANR_CAMERAREQUIRED_ALLOW",
                        "Camera permission denied"
                    )
                }
                NavigationHelper.navigate(fragment, direction)
            }
            else -> showSettingsErrorDialog()
        }
    }
}
