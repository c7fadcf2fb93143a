/*
 * Returns the stored fragment itself on every invocation, acting as a zero-argument producer of
 * that fragment.
 */
package app.base

import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.brp.errors.BrpIncorrectDocCodeErrorFragment

internal class FragmentProvider(
    @JvmField val fragment: BrpIncorrectDocCodeErrorFragment,
    @JvmField val variant: Int
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        // The variant field is not read, so every variant yields the same fragment instance.
        return fragment
    }
}
