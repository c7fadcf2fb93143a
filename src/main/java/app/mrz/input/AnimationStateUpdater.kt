package app.mrz.input

import app.dispatch.SafeRunnable
import app.pagemaps.PageMapInstructionView
import app.ui.state.AnimationUiState
import com.pelmelin.core.components.AnimationView

/**
 * Applies [AnimationUiState] to the [AnimationView] widget of [VizAnimationFragment].
 * Wires a listener via [SafeRunnable].
 */
class AnimationStateUpdater(
    private val fragment: VizAnimationFragment,
) : Function1<AnimationUiState, Unit> {

    override fun invoke(state: AnimationUiState) {
        // This throws if a state arrives while the fragment has no view binding.
        val binding = fragment.binding!!
        val view: AnimationView = binding.animationView

        // Always set the fixed title
        view.setTitle(R.string.app_name)

        // Set the body text from the state's textId
        view.setText(state.textId)

        // An imageId of 0 means no static image, and the instruction view is shown instead.
        if (state.imageId != 0) {
            // Use a static image instead of the animated instruction view
            view.setImageId(state.imageId)
        } else {
            // Obtain or lazily create the PageMapInstructionView
            val currentView = fragment.instructionView
                ?: PageMapInstructionView(fragment.requireContext(), null, 0).also {
                    fragment.instructionView = it
                }

            view.setInstructionView(currentView)
            currentView.setAnimationViewData(state.animationViewData)
        }

        // The play count and listener are applied on both branches, whether an image or the
        // instruction view is shown.
        view.setPlayCount(state.playCount)

        // Wire the listener using SafeRunnable
        view.setListener(SafeRunnable(fragment, 19))
    }
}
