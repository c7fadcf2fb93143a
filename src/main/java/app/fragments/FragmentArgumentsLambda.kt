/*
 * Returns, for kind 0, the fragment's arguments, throwing IllegalStateException when they are
 * null, and returns the fragment itself for any other kind.
 */
package app.fragments

import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.nfc.errors.NfcChipCloneErrorFragment

internal class FragmentArgumentsLambda(
    val fragment: NfcChipCloneErrorFragment,
    val kind: Int
) : Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any = when (kind) {
    0 -> fragment.arguments
        ?: throw IllegalStateException("Fragment $fragment has null arguments")
    else -> fragment
    }
}
