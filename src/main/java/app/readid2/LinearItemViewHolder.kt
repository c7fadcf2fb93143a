/*
 * Holds a binding whose root is cast to LinearLayout; any other root type throws
 * ClassCastException on construction.
 */
package app.readid2

import android.widget.LinearLayout
import itembinding.DrivingLicenceBinding
import recycler.RecyclerHolder

class LinearItemViewHolder(val binding: DrivingLicenceBinding) : RecyclerHolder(binding.root as LinearLayout)
