/*
 * Returns a value chosen by a kind code, mostly a default ViewModelProvider factory taken from the
 * owner held in a Lazy when it offers one and from the fragment otherwise. Kinds 2, 11 and 15
 * instead pass the fragment's activity and the default factory of a ViewModelHost's holder to
 * ViewModelFactories.create. Kind 4 builds no factory: it walks a ViewModelScope's packed
 * metadata, hands each selected element to a ChallengeNfcSession and returns Unit. Every branch
 * casts owner and state, so a kind that does not match their types throws ClassCastException.
 */
package app.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import app.dispatch2.ViewModelFactories
import app.errors.BaseHiltFragment
import app.errors.HiltBaseFragment
import app.util.ViewModelScope
import host.ViewModelHost
import kotlin.jvm.internal.Lambda
import snapshot.state.ChallengeNfcSession
import uk.gov.renriria.app.analytics.AnalyticsPermissionRequestDialogFragment
import uk.gov.renriria.sdk.nfc.errors.NfcChipCloneErrorFragment
import uk.gov.renriria.sdk.offboarding.result.ConfirmationAbortedFragment
import uk.gov.renriria.sdk.offboarding.submit.VerifyIdentityFragment
import uk.gov.renriria.sdk.onboarding.session.sdk.SyncSdkSessionFragment
import uk.gov.renriria.sdk.passport.errors.PassportInformationNotSubmittedErrorFragment
import uk.gov.renriria.sdk.passport.errors.PassportNoNfcErrorFragment
import uk.gov.renriria.sdk.passport.errors.PassportPermissionErrorFragment
import uk.gov.renriria.sdk.passport.nfc.confirmation.PassportChipInfoConfirmationFragment
import uk.gov.renriria.sdk.passport.nfc.instructions.AlroLioInstructionsFragment
import uk.gov.renriria.sdk.passport.nfc.scanner.AlroLioScannerFragment
import uk.gov.renriria.sdk.passport.permission.PassportPermissionRequestFragment
import uk.gov.renriria.sdk.passport.photo.confirmation.PassportPhotoConfirmationFragment
import uk.gov.renriria.sdk.passport.photo.instructions.PassportPhotoInstructionsFragment

class FragmentViewModelFactoryLambda(val kind: Int, val owner: Any, val state: Any) : Lambda<Any>(0), Function0<Any> {

    /**
     * Reading state.value forces the Lazy. Kinds 0 to 16 each pick one fragment class for owner,
     * and any other value treats owner as a BaseHiltFragment.
     */
    override fun invoke(): Any = when (kind) {
    // Uses the resolved owner's factory when it implements HasDefaultViewModelProviderFactory and
    // falls back to the fragment's own. The later branches of this shape differ only in the
    // fragment type.
    0 -> ((state as Lazy<*>).value as ViewModelStoreOwner).let { factoryPromise ->
        (factoryPromise as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (owner as NfcChipCloneErrorFragment).defaultViewModelProviderFactory
    }
    1 -> ((state as Lazy<*>).value as ViewModelStoreOwner).let { factoryPromise ->
        (factoryPromise as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (owner as ConfirmationAbortedFragment).defaultViewModelProviderFactory
    }
    // Here the Lazy must hold a ViewModelHost rather than a ViewModelStoreOwner. requireActivity
    // throws IllegalStateException if the fragment is not attached to an activity.
    2 -> ViewModelFactories.create((owner as VerifyIdentityFragment).requireActivity(), ((state as Lazy<*>).value as ViewModelHost).holder.defaultFactory)
    3 -> ((state as Lazy<*>).value as ViewModelStoreOwner).let { factoryPromise ->
        (factoryPromise as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (owner as VerifyIdentityFragment).defaultViewModelProviderFactory
    }
    4 -> {
        val scope = owner as ViewModelScope
        val elements = scope.elements
        val metadata = scope.metadata
        // Each Long in metadata packs eight one-byte tags for eight consecutive elements, and
        // lastIndex is the last group scanned. A metadata array of size 3 scans groups 0 and 1,
        // and sizes below 2 scan nothing.
        val lastIndex = metadata.size - 2
        // Walk the metadata groups and visit every occupied slot
        if (lastIndex >= 0) {
            var group = 0
            while (true) {
                var slot = metadata[group]
                // Skips a group only when all eight of its bytes have the top bit set and the
                // lowest bit clear, which this mask test checks for every byte at once.
                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                    // Evaluates to 8 while group is below lastIndex, because the inverted negative
                    // difference has a clear sign bit. At lastIndex the difference 0 inverts to
                    // -1, giving 7. With lastIndex 1, group 0 reads 8 tags and group 1 reads 7.
                    val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
                    for (index in 0 until slotCount) {
                        // Only tags below 128, with the top bit clear, are processed. Their
                        // element sits at group * 8 + index, so group 1, slot 2 is element 10.
                        if ((slot and 0xffL) < 128L) {
                            (state as ChallengeNfcSession).process(elements[(group shl 3) + index])
                        }
                        // Moves the next element's tag into the low byte.
                        slot = slot shr 8
                    }
                    // A count below 8 occurs only on the last group, so the walk ends there.
                    if (slotCount != 8) {
                        break
                    }
                }
                // Also ends the walk at lastIndex when the mask test skipped that group.
                if (group == lastIndex) {
                    break
                }
                group++
            }
        }
        Unit
    }
    5 -> ((state as Lazy<*>).value as ViewModelStoreOwner).let { factoryPromise ->
        (factoryPromise as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (owner as SyncSdkSessionFragment).defaultViewModelProviderFactory
    }
    6 -> ((state as Lazy<*>).value as ViewModelStoreOwner).let { factoryPromise ->
        (factoryPromise as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (owner as PassportInformationNotSubmittedErrorFragment).defaultViewModelProviderFactory
    }
    7 -> ((state as Lazy<*>).value as ViewModelStoreOwner).let { factoryPromise ->
        (factoryPromise as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (owner as PassportNoNfcErrorFragment).defaultViewModelProviderFactory
    }
    8 -> ((state as Lazy<*>).value as ViewModelStoreOwner).let { factoryPromise ->
        (factoryPromise as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (owner as PassportPermissionErrorFragment).defaultViewModelProviderFactory
    }
    9 -> ((state as Lazy<*>).value as ViewModelStoreOwner).let { factoryPromise ->
        (factoryPromise as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (owner as PassportChipInfoConfirmationFragment).defaultViewModelProviderFactory
    }
    10 -> ((state as Lazy<*>).value as ViewModelStoreOwner).let { factoryPromise ->
        (factoryPromise as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (owner as AnalyticsPermissionRequestDialogFragment).defaultViewModelProviderFactory
    }
    11 -> ViewModelFactories.create((owner as AlroLioInstructionsFragment).requireActivity(), ((state as Lazy<*>).value as ViewModelHost).holder.defaultFactory)
    12 -> ((state as Lazy<*>).value as ViewModelStoreOwner).let { factoryPromise ->
        (factoryPromise as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (owner as AlroLioScannerFragment).defaultViewModelProviderFactory
    }
    13 -> ((state as Lazy<*>).value as ViewModelStoreOwner).let { factoryPromise ->
        (factoryPromise as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (owner as PassportPermissionRequestFragment).defaultViewModelProviderFactory
    }
    14 -> ((state as Lazy<*>).value as ViewModelStoreOwner).let { factoryPromise ->
        (factoryPromise as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (owner as PassportPhotoConfirmationFragment).defaultViewModelProviderFactory
    }
    15 -> ViewModelFactories.create((owner as PassportPhotoInstructionsFragment).requireActivity(), ((state as Lazy<*>).value as ViewModelHost).holder.defaultFactory)
    16 -> ((state as Lazy<*>).value as ViewModelStoreOwner).let { factoryPromise ->
        (factoryPromise as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (owner as HiltBaseFragment).defaultViewModelProviderFactory
    }
    else -> ((state as Lazy<*>).value as ViewModelStoreOwner).let { factoryPromise ->
        (factoryPromise as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: (owner as BaseHiltFragment).defaultViewModelProviderFactory
    }
    }
}
