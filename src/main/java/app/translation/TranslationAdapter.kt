/*
 * Backs a recycler list of translation entries that can be narrowed by a text search. allItems
 * keeps the full set, while visibleItems is what the list counts and binds. TranslationFilter
 * searches allItems and then replaces visibleItems and notifies the list. Creating a holder
 * inflates the row layout and looks up five child views by id into a binding, throwing if any of
 * them is missing.
 */
package app.translation

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import common.TranslationItemBinding
import app.helpers.ViewFinder
import recycler.RecyclerAdapterBase
import recycler.RecyclerHolder

class TranslationAdapter(items: Array<TranslationListItem>) :
    RecyclerAdapterBase(), Filterable {

    /**
     * The full, unfiltered set; the filter always searches this array, so earlier searches never
     * narrow later ones.
     */
    val allItems: Array<TranslationListItem> = items
    /**
     * Starts as the same array as allItems; the filter's publish step replaces it with the
     * matches.
     */
    var visibleItems: Array<TranslationListItem> = items

    override fun getItemCount(): Int {
        return visibleItems.count()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerHolder {
        // attachToRoot is false because the recycler attaches the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(2131558624, parent, false)
        // Each child view is looked up in turn; the id of the first missing one is reported
        var missingId = 2131361976
        val chipGroup = ViewFinder.findChildView(view, 2131361976) as ChipGroup?
        if (chipGroup != null) {
            missingId = 2131361977
            val chip = ViewFinder.findChildView(view, 2131361977) as Chip?
            if (chip != null) {
                missingId = 2131362733
                val cyText = ViewFinder.findChildView(view, 2131362733) as AppCompatTextView?
                if (cyText != null) {
                    missingId = 2131362734
                    val enText = ViewFinder.findChildView(view, 2131362734) as AppCompatTextView?
                    if (enText != null) {
                        missingId = 2131362735
                        val keyText = ViewFinder.findChildView(view, 2131362735) as AppCompatTextView?
                        if (keyText != null) {
                            val binding = TranslationItemBinding()
                            // This cast requires the layout's root to be a LinearLayoutCompat; any
                            // other root type throws here.
                            binding.root = view as LinearLayoutCompat
                            binding.chipGroup = chipGroup
                            binding.chip = chip
                            binding.cyText = cyText
                            binding.enText = enText
                            binding.keyText = keyText
                            return TranslationViewHolder(binding)
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup returned null, and missingId then holds the id of
        // that lookup.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(
        holder: RecyclerHolder,
        position: Int
    ) {
        // position indexes visibleItems, so binding has to follow the same array that getItemCount
        // reported.
        val item = visibleItems[position]
        // The cast holds because every holder comes from onCreateViewHolder above.
        return (holder as TranslationViewHolder).onBind(item)
    }

    override fun getFilter(): Filter {
        // Each call creates a new filter in adapter mode, bound to this adapter.
        return TranslationFilter(this)
    }
}
