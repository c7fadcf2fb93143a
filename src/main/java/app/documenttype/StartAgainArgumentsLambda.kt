package app.documenttype

import uk.gov.renriria.ui.presentation.dialogs.startagain.StartAgainDialogFragment

// Mode 0 supplies the fragment's arguments, any other mode the fragment itself
internal class StartAgainArgumentsLambda(
    val fragment: StartAgainDialogFragment,
    private val mode: Int
) : Function0<Any> {
    override fun invoke(): Any = when (mode) {
        // A missing Bundle throws here, so the non-null Any result never carries null.
        0 -> fragment.arguments
            ?: throw IllegalStateException("Fragment $fragment has null arguments")
        else -> fragment
    }
}
