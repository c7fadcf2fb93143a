/*
 * Holds the text, image, play count and view data for one animation screen. The custom hashCode
 * and toString also include a fixed integer ahead of the four fields.
 */
package app.ui.state

import com.pelmelin.core.viewmodels.VIZAnimationViewData

data class AnimationUiState(
    val textId: Int,
    val imageId: Int,
    val playCount: Int,
    val animationViewData: VIZAnimationViewData
) {
    // The title is a fixed string resource that takes part in hashing and printing
    override fun hashCode(): Int {
        // Int.hashCode returns the value itself, so the constant seeds the usual multiply-by-31
        // chain. The data-class equals still compares only the four fields, and equal fields still
        // give equal hashes.
        var result = 2131952378.hashCode()
        result = result * 31 + textId.hashCode()
        result = result * 31 + imageId.hashCode()
        result = result * 31 + playCount.hashCode()
        result = result * 31 + animationViewData.hashCode()
        return result
    }

    override fun toString(): String {
        return "UiState(titleId=2131952378, textId=" + textId + ", imageId=" + imageId + ", playCount=" + playCount +
            ", animationViewData=" + animationViewData + ")"
    }
}
