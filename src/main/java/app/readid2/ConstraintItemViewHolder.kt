/*
 * Pairs an image-row binding with the adapter source that ImageClickListener reads its fragment
 * from.
 */
package app.readid2

import adapter.FragmentAdapterSource
import app.rowbindings.ResultPageItemImageBinding
import recycler.RecyclerHolder

class ConstraintItemViewHolder(
    val binding: ResultPageItemImageBinding,
    val clickListener: FragmentAdapterSource
) : RecyclerHolder(binding.root)
