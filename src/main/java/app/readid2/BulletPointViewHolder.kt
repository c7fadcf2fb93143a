package app.readid2

import app.dispatch2.Holder
import app.recycler.RecyclerHolder
import android.widget.LinearLayout

/**
 * The inflated root must be a LinearLayout. Any other view fails this cast when the holder is
 * built.
 */
class BulletPointViewHolder(val binding: Holder) : RecyclerHolder(binding.value as LinearLayout)
