package app.driving.flow

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.driving.errors.PhotoErrorFragment

class PhotoErrorFragmentArgumentsLambda(val owner: PhotoErrorFragment, val index: Int) : Lambda<Any>(0), Function0<Any> {
    // index 0 yields the fragment's arguments, any other index the fragment itself
    override fun invoke(): Any =
        when (index) {
            // Throws IllegalStateException when invoked before arguments are set. Index 1 and any
            // other index both return the fragment.
            0 -> owner.arguments ?: throw IllegalStateException("Fragment $owner has null arguments")
            1 -> owner
            else -> owner
        }
}
