/*
 * Returns the fragment it was built with on every call, whatever the caseIndex.
 */
package app.base

import kotlin.jvm.functions.Function0
import uk.gov.renriria.sdk.brp.errors.BrpNoChipErrorFragment

class FragmentProvider2(
    val fragment: BrpNoChipErrorFragment,
    val caseIndex: Int
) : Function0<BrpNoChipErrorFragment> {
    public override fun invoke(): BrpNoChipErrorFragment {
        return fragment
    }
}
