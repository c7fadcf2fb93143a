/*
 * Holds the bullet-point row binding so bind code can reach its views.
 */
package app.readid2

import app.rowbindings.ResultPageItemBulletPointBinding
import recycler.RecyclerHolder

class BulletPointViewHolder(val binding: ResultPageItemBulletPointBinding) : RecyclerHolder(binding.root)
