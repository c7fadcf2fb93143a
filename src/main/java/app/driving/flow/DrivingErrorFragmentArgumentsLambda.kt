package app.driving.flow

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.driving.errors.DrivingErrorFragment

internal class DrivingErrorFragmentArgumentsLambda(val owner: DrivingErrorFragment, val index: Int) :
    Lambda<Any>(0), Function0<Any> {
    // index 0 yields the fragment's arguments, any other index the fragment itself
    override fun invoke(): Any =
        when (index) {
            // Throws IllegalStateException if invoked before the fragment has arguments set.
            0 -> owner.arguments ?: throw IllegalStateException("Fragment $owner has null arguments")
            else -> owner
        }
}
