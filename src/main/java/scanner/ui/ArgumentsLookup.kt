/*
 * Lets a scanner fragment's arguments, or the fragment itself, be fetched lazily through a
 * Function0, with the choice fixed when the object is built.
 */
package scanner.ui

import kotlin.jvm.internal.Lambda
import uk.gov.renriria.sdk.brp.photo.scanner.BrpPhotoScannerFragment

/** Supplies the fragment's arguments (kind 0) or the fragment itself. */
internal class ArgumentsLookup(
    private val caller: BrpPhotoScannerFragment,
    private val kind: Int
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Kind 0 throws instead of returning null, so callers never receive null arguments.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> caller.arguments
                ?: throw IllegalStateException("Fragment " + caller + " has null arguments")
            else -> caller
        }
    }
}
