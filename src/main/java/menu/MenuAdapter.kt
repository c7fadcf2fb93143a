/*
 * Shows a fixed array of developer menu items in a RecyclerView. Rows are inflated and wrapped in
 * MenuItemViewHolder in onCreateViewHolder. onBindViewHolder stores the current item on the
 * holder, so that its click handler runs that item's action, then fills in the title, subtitle and
 * arrow views.
 */
package menu

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.capture.mrz.Document
import uk.gov.renriria.app.R

internal class MenuAdapter(private val menuItems: Array<DeveloperMenuItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = menuItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates MenuItemViewHolder
        // instances.
        val menuItemViewHolder = holder as MenuItemViewHolder
        val menuItem = menuItems[position]
        menuItemViewHolder.menuItem = menuItem

        val document = menuItemViewHolder.binding

        with(document.title) {
            text = menuItem.title
        }

        with(document.subtitle) {
            text = menuItem.subtitle
            // Recycled rows keep their old visibility, so both the shown and the hidden case are
            // set on every bind, here and for the arrow below; a null subtitle hides the view
            // rather than leaving an empty line.
            visibility = if (menuItem.subtitle != null) View.VISIBLE else View.GONE
        }

        with(document.arrowForward) {
            val drawable = menuItem.drawable
            if (drawable != null) {
                setImageResource(drawable)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }

            // The tint is applied even when the arrow is hidden, so it is already set if a later
            // bind shows the image.
            ImageViewCompat.setImageTintList(
                this,
                ColorStateList.valueOf(menuItemViewHolder.itemView.context.getColor(menuItem.drawableTint))
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.component_developer_menu_item,
            parent,
            false
        )
        // look up each child view, remembering which id to report if it is missing
        var missingId = 2131362037
        val imageView = ViewBindings.findChildViewById<AppCompatImageView>(view, 2131362037)
        if (imageView != null) {
            missingId = 2131362038
            val textView = ViewBindings.findChildViewById<AppCompatTextView>(view, 2131362038)
            if (textView != null) {
                missingId = 2131362039
                val secondTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, 2131362039)
                if (secondTextView != null) {
                    val layout = view as ConstraintLayout
                    return MenuItemViewHolder(Document(layout, imageView, textView, secondTextView))
                }
            }
        }
        // missingId is advanced before each lookup, so the message names the first child view that
        // was not found.
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
    }
}
