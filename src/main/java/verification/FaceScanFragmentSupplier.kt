package verification

import androidx.navigation.fragment.findNavController
import uk.gov.renriria.sdk.face.instructions.FaceScanInstructionsFragment

internal class FaceScanFragmentSupplier(
    val fragment: FaceScanInstructionsFragment,
    val id: Int
) : Function0<Any> {
    /**
     * Ids 0 to 2 give the activity's view model store, creation extras and factory; id 3 the face
     * scan graph's back-stack entry; ids above 3 return the fragment.
     */
    override fun invoke(): Any {
        return when (id) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.findNavController().getBackStackEntry(2131362095)
            else -> fragment
        }
    }
}
