/*
 * Implements one zero-argument function whose work is chosen by the integer kind fixed at
 * construction, casting target to the type that branch expects. The branches fall into a few
 * groups: return a fragment's arguments or throw, return the target itself, invoke a provider or a
 * nested DispatchLambda and cast the result to y0_2, tear down holder state, or build input-method
 * and preference-file objects. A target that does not match its kind fails with ClassCastException
 * only when invoke runs, not at construction. Several kinds share identical code, so editing one
 * branch leaves its twins unchanged.
 */
package permission.camera

import android.os.Trace
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.y0_2
import app.categories.NfcReadViewModel
import app.fragments.FragmentArgumentsLambda
import app.readid.nfc.NfcDataResultFragment
import app.readid.nfc.NfcReadFragment
import app.readid.nfc.NfcResultPagerFragment
import app.readid.nfc.NfcSecurityResultFragment
import app.vision.scan.DocumentScanner
import com.pelmelin.core.fragments.ScreenFragment
import facescan.FaceScannerArgumentsProvider
import holders.ListHolder
import holders.ResourceHolder
import identity.ViewProvider
import java.io.File
import nodes.clearCache
import nodes.detachAll
import nodes.unbind
import paths.OkioPath
import positioning.PositionedDispatcher
import ripple.RippleState
import text.field.CursorAnchorTracker
import uk.gov.renriria.sdk.face.error.FaceScannerErrorDialogFragment
import uk.gov.renriria.sdk.offboarding.result.ConfirmationAbortedFragment
import uk.gov.renriria.ui.presentation.permission.camera.errors.CameraPermissionErrorComposableFragment
import verification.FaceScanFragmentSupplier
import viewmodels.StoreProvider

// One Function0 shared by several call sites; kind selects the behaviour.
class DispatchLambda(val target: Any, val kind: Int) : Function0<Any?> {
    /**
     * A plain function gets kind 17, the preferences-file branch, so a lambda that produces a File
     * can be passed straight in.
     */
    constructor(function: () -> Any?) : this(function, 17)

    /**
     * Nothing is cached, so each call repeats the branch's work and any side effects, such as
     * those of kinds 16, 20, 21, 22 and 24.
     */
    override fun invoke(): Any? {
        when(kind) {
            // Kinds 0 and 3 return the fragment's arguments and throw IllegalStateException,
            // naming the fragment, when none were set.
            0 -> {
                target as CameraPermissionErrorComposableFragment
                val args = target.arguments
                return args ?: throw IllegalStateException("Fragment $target has null arguments")
            }
            1 -> {
                return (target as StoreProvider).invoke() as y0_2
            }
            2 -> {
                return (target as StoreProvider).invoke() as y0_2
            }
            3 -> {
                target as FaceScannerErrorDialogFragment
                val args = target.arguments
                return args ?: throw IllegalStateException("Fragment $target has null arguments")
            }
            4 -> {
                // Returns the target itself, so the owning fragment is handed out only when the
                // function is called.
                return target as NfcReadFragment
            }

            5 -> {
                // Delegates to a nested DispatchLambda; its result must be a y0_2 or the cast
                // throws.
                return (target as DispatchLambda).invoke() as y0_2
            }

            6 -> {
                return target as NfcDataResultFragment
            }

            7 -> {
                return (target as DispatchLambda).invoke() as y0_2
            }

            8 -> {
                return target as NfcResultPagerFragment
            }

            9 -> {
                return (target as DispatchLambda).invoke() as y0_2
            }

            10 -> {
                return target as NfcSecurityResultFragment
            }

            11 -> {
                return (target as DispatchLambda).invoke() as y0_2
            }

            12 -> {
                return (target as FaceScanFragmentSupplier).invoke() as y0_2
            }

            13 -> {
                return (target as FaceScannerArgumentsProvider).invoke() as y0_2
            }

            14 -> {
                return (target as FaceScannerArgumentsProvider).invoke() as y0_2
            }

            15 -> {
                return (target as FaceScannerArgumentsProvider).invoke() as y0_2
            }

            16 -> {
                target as PositionedDispatcher
                // Cleared before dispatching, so a value set again during dispatchPositioned is
                // kept after this call.
                target.pending = null
                Trace.beginSection("OnPositionedDispatch")
                try {
                    target.dispatchPositioned()
                } finally {
                    Trace.endSection()
                }
                return Unit
            }

            17 -> {
                val file = (target as Function0<Any?>).invoke() as File
                // With the empty default, a name without a dot yields "" and fails; for example
                // "settings.preferences_pb" passes, while "settings.pb" throws
                // IllegalStateException.
                check(file.name.substringAfterLast('.', "") == "preferences_pb") {
                    "File extension for file: $file does not match required extension for Preferences" +
                            " file: preferences_pb"
                }
                // absoluteFile resolves a relative path against the working directory before the
                // Okio path is made.
                return OkioPath.fromFile(file.absoluteFile)
            }

            18 -> {
                return target as ScreenFragment
            }

            19 -> {
                return (target as DispatchLambda).invoke() as y0_2
            }

            20 -> {
                target as ResourceHolder
                // The callback is dropped first, then detach, cache clearing and unbind run in
                // that order; kind 21 does the same for a ListHolder, and both return true.
                target.callback = null
                detachAll(target)
                clearCache(target)
                unbind(target)

                return true
            }

            21 -> {
                target as ListHolder
                target.callback = null
                detachAll(target)
                clearCache(target)
                unbind(target)

                return true
            }

            22 -> {
                target as NfcReadViewModel
                target.launchReading()
                return Unit
            }

            23 -> {
                return (target as FragmentArgumentsLambda).invoke() as y0_2
            }

            24 -> {
                unbind(target as RippleState)
                return Unit
            }

            25 -> {
                return target as ConfirmationAbortedFragment
            }

            26 -> {
                return (target as DispatchLambda).invoke() as y0_2
            }

            27 -> {
                target as DocumentScanner
                val view = target.value as View
                // target.value must be a View whose context supplies the service; a null service
                // fails the non-null cast.
                return view.context.getSystemService("input_method") as InputMethodManager
            }

            28 -> {
                target as CursorAnchorTracker
                // The false argument is BaseInputConnection's fullEditor flag, so the connection
                // is not a full editor.
                return BaseInputConnection(target.view, false)
            }

            else -> {
                // Every kind outside 0 to 28, negatives included, lands here and needs a
                // ViewProvider target.
                return (target as ViewProvider).invoke() as y0_2
            }
        }
    }
}
