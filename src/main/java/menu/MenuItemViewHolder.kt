/*
 * Runs the bound row's item action when the row root is tapped.
 */
package menu

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.capture.mrz.Document

internal class MenuItemViewHolder(val binding: Document) :
    RecyclerView.ViewHolder(binding.root),
    View.OnClickListener {
    /**
     * The adapter sets this on every bind; a tap before the first bind would throw.
     */
    lateinit var menuItem: DeveloperMenuItem

    init {
        with(binding.root) {
            setOnClickListener(this@MenuItemViewHolder)
        }
    }

    override fun onClick(view: View) {
        menuItem.action?.invoke()
    }
}
