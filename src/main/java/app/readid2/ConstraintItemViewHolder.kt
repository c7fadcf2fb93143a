package app.readid2

import adapter.FragmentAdapterSource
import androidx.constraintlayout.widget.ConstraintLayout
import app.capture.mrz.Document
import recycler.RecyclerHolder

/**
 * Root must be a ConstraintLayout. clickListener provides the fragment that image clicks open
 * from.
 */
class ConstraintItemViewHolder(
    val binding: Document,
    val clickListener: FragmentAdapterSource
) : RecyclerHolder(binding.root as ConstraintLayout)
