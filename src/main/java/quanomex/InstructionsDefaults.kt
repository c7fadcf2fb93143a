/*
 * Returns, by kind, the host activity's view model store, creation extras or factory, the
 * instructions node of the fragment's navigation graph, or otherwise the fragment itself.
 */
package quanomex

import app.support.NavControllerLookup
import uk.gov.renriria.sdk.R
import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.driving.front.instructions.LicenceFrontInstructionsFragment

class InstructionsDefaults(
    val frag: LicenceFrontInstructionsFragment,
    val kind: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Kinds 0 to 2 call requireActivity, which throws when the fragment is not attached.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> frag.requireActivity().viewModelStore
        1 -> frag.requireActivity().defaultViewModelCreationExtras
        2 -> frag.requireActivity().defaultViewModelProviderFactory
        3 -> NavControllerLookup.findNavController(frag).graph.findNode(R.id.driving_licence_front_instructions_screen)
        else -> frag
    }
}
