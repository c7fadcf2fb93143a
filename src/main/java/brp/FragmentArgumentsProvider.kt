/*
 * Supplies, on each call and by kind, either the fragment's arguments (kind 0, throwing
 * IllegalStateException when null) or the fragment itself.
 */
package brp

import uk.gov.renriria.sdk.brp.photo.instructions.BrpMrzInstructionsFragment

internal class FragmentArgumentsProvider(val fragment: BrpMrzInstructionsFragment, val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.arguments
                ?: throw IllegalStateException("Fragment $fragment has null arguments")
            1 -> fragment
            else -> fragment
        }
    }
}
