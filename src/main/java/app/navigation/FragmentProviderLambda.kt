/*
 * Acts as a no-argument supplier for BrpNfcInstructionsFragment, so the fragment or its bundle is
 * looked up only when invoked. Nothing is cached, so each call reads afresh.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import uk.gov.renriria.sdk.brp.nfc.instructions.BrpNfcInstructionsFragment

// Kind 0 returns the fragment's arguments; every other kind returns the fragment itself.
class FragmentProviderLambda(
    val kind: Int,
    val fragment: BrpNfcInstructionsFragment,
) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val fragment: Fragment = this.fragment
                // Arguments are read at call time, so a fragment created without a bundle throws
                // IllegalStateException here.
                val arguments: Bundle = fragment.arguments
                    ?: throw IllegalStateException("Fragment $fragment has null arguments")
                arguments
            }
            1 -> fragment
            else -> fragment
        }
    }
}
