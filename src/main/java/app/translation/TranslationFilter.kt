/*
 * Filters either a TranslationAdapter's items or a CursorAdapter's query, and the constructor used
 * picks the mode. In adapter mode, performFiltering collects the items whose key, English or Welsh
 * text contains the search text, ignoring case. publishResults then stores them in the adapter's
 * visibleItems and notifies the list. In preference mode, filtering runs the cursor adapter's
 * query, and publishing swaps in the new cursor, so source must already be a CursorAdapter by
 * then.
 */
package app.translation

import android.database.Cursor
import android.widget.Filter
import android.widget.Filterable
import androidx.cursoradapter.widget.CursorAdapter
import java.util.Locale

// The type selects between searching a TranslationAdapter and querying a cursor adapter
class TranslationFilter : Filter {

    /**
     * Adapter mode: filtering builds the matching items, and publishing replaces the adapter's
     * visibleItems and asks the list to redraw.
     */
    constructor(adapter: TranslationAdapter) {
        this.source = adapter
        this.type = ADAPTER
    }

    /**
     * In preference mode a result is a Cursor, and the cursor adapter turns it into text; adapter
     * mode uses the default conversion.
     */
    override fun convertResultToString(resultValue: Any?): CharSequence {
        return when (this.type) {
            PREFERENCE -> (this.source as CursorAdapter).convertToString(resultValue as Cursor)
            else -> super.convertResultToString(resultValue)
        }
    }

    /**
     * Filter calls this on a worker thread and later calls publishResults on the UI thread, so
     * this method only builds the result and does not touch the adapter's state.
     */
    override fun performFiltering(filter: CharSequence?): FilterResults {
        if (this.type == PREFERENCE) {
            val source = this.source as CursorAdapter
            val cursor = source.runQueryOnBackgroundThread(filter)
            val results = FilterResults()

            // A null cursor gives a count of 0 and null values, which publishResults then ignores.
            if (cursor != null) {
                results.count = cursor.count
                results.values = cursor
            } else {
                results.count = 0
                results.values = null
            }

            return results
        }
        val adapter = source as TranslationAdapter
        // A null constraint counts as empty, and an empty constraint returns allItems unchanged.
        val constraint = filter?.toString() ?: ""
        val scheduledItems = java.util.ArrayList<TranslationListItem>()

        var visibleItems = adapter.allItems

        // For example, "Yes" becomes "yes"; an entry whose key contains "yes" matches on its key,
        // and otherwise one whose English text is "Yes" matches there. The else-if chain adds each
        // entry at most once, in allItems order.
        if (constraint.isNotEmpty()) {
            visibleItems = emptyArray()

            // Match the constraint against the key and the English and Welsh texts
            for (it in adapter.allItems) {
                val value = it.key.lowercase(Locale.ROOT)
                val search = constraint.lowercase(Locale.ROOT)

                if (value.contains(search)) {
                    scheduledItems.add(it)
                } else {
                    if (it.values["en"]?.lowercase(Locale.ROOT)?.contains(constraint.lowercase(Locale.ROOT)) == true) {
                        scheduledItems.add(it)
                    } else if (it.values["cy"]?.lowercase(Locale.ROOT)?.contains(constraint.lowercase(Locale.ROOT)) == true) {
                        scheduledItems.add(it)
                    }
                }
            }

            // Each += copies the array and appends one match, so the result keeps the matches in
            // scan order.
            for (value in scheduledItems) {
                visibleItems += value
            }
        }

        // Adapter mode sets only values; publishResults does not read the count.
        val returnValue = FilterResults()
        returnValue.values = visibleItems
        return returnValue
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        if (this.type == PREFERENCE) {
            val source = this.source as CursorAdapter
            // The cursor is changed only when the result is non-null and differs from the current
            // one; changeCursor also closes the old cursor.
            if (results?.values != null && results.values != source.cursor) {
                source.changeCursor(results.values as Cursor)
                return
            } else {
                return
            }
        }
        val adapter = source as TranslationAdapter
        (results?.values as? Array<TranslationListItem>)?.let { adapter.visibleItems = it }
        // The list is notified even when the results held no array and visibleItems stayed the
        // same.
        adapter.notifyDataSetChanged()
    }

    /**
     * Preference mode starts with a null source, so source must be set to a CursorAdapter before
     * any filtering or publishing.
     */
    constructor() {
        this.source = null
        this.type = PREFERENCE
    }

    /**
     * Its type is Filterable so that it can hold either a TranslationAdapter or a CursorAdapter;
     * the type field decides which cast applies.
     */
    var source: Filterable?
    val type: Int

    companion object {
        private const val ADAPTER = 0
        private const val PREFERENCE = 1
    }
}
