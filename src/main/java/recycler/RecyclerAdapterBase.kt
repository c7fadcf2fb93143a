package recycler

import androidx.recyclerview.widget.RecyclerView

/**
 * The adapter of the app's lists, binding [RecyclerHolder]s.
 */
typealias RecyclerAdapterBase = RecyclerView.Adapter<RecyclerHolder>
