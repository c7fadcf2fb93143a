package verification

import uk.gov.renriria.sdk.face.instructions.FaceScanInstructionsFragment

class FaceScanFragmentSupplier(
    val fragment: FaceScanInstructionsFragment,
    val id: Int
) : Function0<Any> {
    /**
     * Ids 0 to 2 give the activity's view model store, creation extras and factory; ids above 3
     * return the fragment.
     */
    override fun invoke(): Any {
        return when (id) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> D3.v3_2.a(fragment).b.e(2131362095)
            else -> fragment
        }
    }
}
