/*
 * Supplies a fragment value on demand: kind 0 returns the fragment's arguments, throwing
 * IllegalStateException when they are null, and any other kind returns the fragment itself.
 */
package nfc.scanner

import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.brp.nfc.scanner.BrpNfcScannerFragment

class FragmentArgumentsLambda(val fragment: BrpNfcScannerFragment, val kind: Int) :
    Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.arguments ?: throw IllegalStateException("Fragment " + fragment + " has null arguments")
            1 -> fragment
            else -> fragment
        }
    }
}
