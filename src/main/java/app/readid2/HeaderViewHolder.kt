/*
 * Holds a label-and-text row binding and uses its root as the row view.
 */
package app.readid2

import app.rowbindings.ResultPageItemLabelTextBinding
import recycler.RecyclerHolder

class HeaderViewHolder(val binding: ResultPageItemLabelTextBinding) : RecyclerHolder(binding.root)
