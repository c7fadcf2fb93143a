/*
 * Returns the fragment given at construction on every call, as a zero-argument function.
 */
package licence.back.confirmation

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.driving.back.confirmation.LicenceBackConfirmationFragment

internal class FragmentProvider(
    private val fragment: LicenceBackConfirmationFragment,
    private val kind: Int
) : Lambda<Any>(0), Function0<Any> {

    override fun invoke() = fragment
}
