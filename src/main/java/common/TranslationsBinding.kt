package common

import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView

/**
 * The views of the translations screen (layout fragment_translations) that TranslationsFragment
 * looks up: its root, the search box and the list.
 */
class TranslationsBinding(
    val root: LinearLayout,
    val searchInput: SearchView,
    val list: RecyclerView,
)
