/*
 * A zero-argument function bound to a fragment. Index 0 yields the fragment's arguments Bundle and
 * throws IllegalStateException when they are null; any other index yields the fragment itself.
 */
package app.errors

import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.presentation.errors.ErrorUnsupportedDocumentTypeFragment

class FragmentArgumentSupplier(
    private val target: ErrorUnsupportedDocumentTypeFragment,
    private val index: Int
) : Lambda<Any>(0), Function0<Any> {

    override operator fun invoke(): Any {
        when (index) {
            0 -> {
                val args = target.arguments
                checkNotNull(args) { "Fragment " + target + " has null arguments" }
                return args
            }

            1 ->
                return target

            else ->
                return target
        }
    }
}
