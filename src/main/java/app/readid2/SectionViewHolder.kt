package app.readid2

import android.widget.LinearLayout
import locator.FileLocator
import recycler.RecyclerHolder

/**
 * Root must be a LinearLayout, or construction throws.
 */
class SectionViewHolder(val binding: FileLocator) : RecyclerHolder(binding.root as LinearLayout)
