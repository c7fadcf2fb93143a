/*
 * Stores a generic item binding; its root becomes the holder's view.
 */
package app.readid2

import itembinding.GenericItemBinding
import recycler.RecyclerHolder

class PromptViewHolder(val binding: GenericItemBinding) : RecyclerHolder(binding.root)
