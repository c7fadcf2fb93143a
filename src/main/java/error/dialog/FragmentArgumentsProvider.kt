package error.dialog

import uk.gov.renriria.sdk.brp.permission.camera.BrpCameraPermissionErrorFragment

// Kind 0 supplies the fragment's arguments, any other kind the fragment itself.
internal class FragmentArgumentsProvider(
    private val fragment: BrpCameraPermissionErrorFragment,
    private val kind: Int
) : Function0<Any> {
    /**
     * Kind 0 throws IllegalStateException when the fragment was created without an arguments
     * Bundle.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.arguments
                ?: throw IllegalStateException("Fragment $fragment has null arguments")
            else -> fragment
        }
    }
}
