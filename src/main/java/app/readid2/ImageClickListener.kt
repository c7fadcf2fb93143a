/*
 * Handles a tap on an image row. It first records a succeeded event, then shows ImageFragment with
 * the row's bitmap, description, tapped view and screen name.
 */
package app.readid2

import android.view.View
import android.widget.ImageView
import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.core.fragments.ImageFragment
import com.pelmelin.core.resultpage.model.ResultPageImage

internal class ImageClickListener(
    val owner: ConstraintItemViewHolder,
    val imageView: ImageView,
    val image: ResultPageImage
) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = owner.clickListener.fragment
        val parentFragment = fragment.parentFragment
        // The event goes to the parent fragment when that is a BaseFragment; otherwise it goes to
        // the adapter's own fragment.
        if (parentFragment is BaseFragment) parentFragment.trackFragmentSucceededEvent() else fragment.trackFragmentSucceededEvent()
        ImageFragment.show(
            fragment.activity,
            image.bitmap,
            image.contentDescriptionResId,
            imageView,
            image.screenName
        )
    }
}
