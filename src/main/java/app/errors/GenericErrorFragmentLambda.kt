/*
 * Zero-argument supplier for the generic error fragment: index 0 yields its arguments Bundle and
 * throws IllegalStateException when none were set; any other index yields the fragment itself.
 */
package app.errors

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.presentation.errors.GenericErrorFragment

internal class GenericErrorFragmentLambda(val fragment: GenericErrorFragment, val index: Int) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any = when (index) {
        0 -> fragment.arguments
            ?: throw IllegalStateException("Fragment $fragment has null arguments")

        else -> fragment
    }
}
