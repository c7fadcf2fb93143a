package recycler

import androidx.recyclerview.widget.RecyclerView

/**
 * The view holder of the app's lists.
 */
typealias RecyclerHolder = RecyclerView.ViewHolder
