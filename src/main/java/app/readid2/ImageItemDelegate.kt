/*
 * Builds and fills the result-page rows that show a ResultPageImage. createViewHolder inflates a
 * layout, checks that three child views exist and wraps them in a ConstraintItemViewHolder.
 * bindViewHolder then styles the background and separator from the item's UI resources, sizes the
 * image from dimension resources, and wires accessibility and the click that opens ImageFragment.
 */
package app.readid2

import adapter.FragmentAdapterSource
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.rowbindings.ResultPageItemImageBinding
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.core.resultpage.model.ResultPageItem
import app.helpers.ViewFinder
import recycler.RecyclerHolder

class ImageItemDelegate(val clickListener: FragmentAdapterSource) : ResultItemDelegate(ResultPageImage::class.java) {

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131558617, parent, false)
        // missingId tracks the view being looked up, so the exception names the first absent
        // child. For example, if the icon exists but 2131362280 does not, that ID is reported.
        var missingId = 2131362279
        val enlargeIcon = ViewFinder.findChildViewById(view, 2131362279) as ImageView?
        if (enlargeIcon != null) {
            missingId = 2131362280
            val imageView = ViewFinder.findChildViewById(view, 2131362280) as ImageView?
            if (imageView != null) {
                missingId = 2131362578
                val separator = ViewFinder.findChildViewById<View>(view, 2131362578)
                if (separator != null) {
                    // The root is cast to ConstraintLayout, so a layout with any other root type
                    // throws ClassCastException here.
                    val binding = ResultPageItemImageBinding(view as ConstraintLayout, enlargeIcon, imageView, separator)
                    return ConstraintItemViewHolder(binding, clickListener)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun bindViewHolder(holder: RecyclerHolder, item: ResultPageItem) {
        holder as ConstraintItemViewHolder
        val image = item as ResultPageImage
        val b = holder.binding

        val root = b.root
        root.setBackgroundResource(image.backgroundResource)
        // backgroundResource must name a drawable, because setTint runs on the background that the
        // previous line installs.
        root.background.setTint(image.uiResources.get(root.context, UIResources.ReadIDColor.ROW_BACKGROUND_COLOR))

        val separator = b.separator
        // The separator is visible only for backgrounds 2131231049 and 2131231048; every other
        // background hides it.
        separator.isVisible = image.backgroundResource == 2131231049 || image.backgroundResource == 2131231048

        separator.setBackgroundColor(
            image.uiResources.get(
                separator.context,
                UIResources.ReadIDColor.ROW_SEPARATOR_COLOR
            )
        )

        b.enlargeIcon.isVisible = image.showEnlargeIcon

        b.image.run {
            this.setImageBitmap(image.bitmap)

            // Positive sizes are used as is; a non-positive size equal to the fullscreen value means match parent
            layoutParams.width = if (image.widthResId != 0) {
                val pixels = context.resources.getDimensionPixelSize(image.widthResId)
                // Example: if a dimension resolves to 0 and 2131166044 also resolves to 0, the
                // width is MATCH_PARENT. If the dimension is -5 and 2131166044 is 0, the width is
                // WRAP_CONTENT, as it is when widthResId is 0.
                if (pixels > 0) pixels
                else if (pixels == context.resources.getDimensionPixelSize(2131166044)) ViewGroup.LayoutParams.MATCH_PARENT
                else ViewGroup.LayoutParams.WRAP_CONTENT
            } else ViewGroup.LayoutParams.WRAP_CONTENT

            // Height uses the same rule as width, checked against the same dimension 2131166044.
            layoutParams.height = if (image.heightResId != 0) {
                val pixels = context.resources.getDimensionPixelSize(image.heightResId)
                if (pixels > 0) pixels
                else if (pixels == context.resources.getDimensionPixelSize(2131166044)) ViewGroup.LayoutParams.MATCH_PARENT
                else ViewGroup.LayoutParams.WRAP_CONTENT
            } else ViewGroup.LayoutParams.WRAP_CONTENT

            if (image.contentDescriptionResId != 0) contentDescription = context.getString(image.contentDescriptionResId)

            // Type 0 makes the node non-clickable but adds a click action labelled with string
            // 2131952291.
            setAccessibilityDelegate(ImageAccessibilityDelegate(this, 0))

            transitionName = image.transitionName
            // A new listener is set on each bind, so a recycled holder opens the image it
            // currently shows.
            setOnClickListener(ImageClickListener(holder, this, image))
        }
    }
}
