/*
 * Zero-argument function that returns the wrapped no-chip error fragment; every variant value
 * yields that same fragment.
 */
package passport.error.fragments

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.passport.errors.PassportNoChipErrorFragment

class FragmentProvider(val fragment: PassportNoChipErrorFragment, val variant: Int): Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any =
        when (variant) {
            0 -> fragment
            else -> fragment
        }
}
