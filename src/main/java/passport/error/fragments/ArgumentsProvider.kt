/*
 * Wraps the permission-error fragment as a zero-argument function. Variant 0 returns its argument
 * bundle, and any other variant returns the fragment itself.
 */
package passport.error.fragments

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.passport.errors.PassportPermissionErrorFragment

class ArgumentsProvider(val fragment: PassportPermissionErrorFragment, val variant: Int): Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any =
        when (variant) {
            0 -> {
                // Variant 0 fails fast with IllegalStateException when the fragment has no
                // arguments, so callers never receive null from this branch.
                val result = fragment.arguments
                if (result == null) {
                    throw IllegalStateException("Fragment $fragment has null arguments")
                } else {
                    result
                }
            }

            else -> fragment
        }
}
