/*
 * Builds a developer screen that lists every string resource of the app in English and Welsh side
 * by side, and filters that list from a search box. onCreateView inflates the layout, checks that
 * its three required child views exist and builds two Resources objects fixed to the en and cy
 * locales. onViewCreated then reads the fields of R.string by reflection, turns each field into a
 * TranslationListItem keyed by the field name, and hands the array to a TranslationAdapter. Each
 * change to the search text goes straight to the adapter's filter, and back navigation goes up
 * through the nav controller.
 */
package uk.gov.renriria.app.developer.translations

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.TranslationsBinding
import app.helpers.ViewFinder
import java.lang.reflect.Field
import java.util.Locale
import ui.snackbar.BackNavigationListener
import app.support.NavControllerLookup
import app.translation.TranslationAdapter
import app.translation.TranslationListItem
import uk.gov.renriria.app.R

class TranslationsFragment : Fragment(), BackNavigationListener {

    var binding: TranslationsBinding? = null
    lateinit var adapter: TranslationAdapter

    lateinit var enResources: Resources
    lateinit var cyResources: Resources

    var items: Array<TranslationListItem> = emptyArray()

    override fun navigateBack() {
        NavControllerLookup.findNavController(this).navigateUp()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_translations, container, false)
        // Id reported when a required child view is missing
        var missingId = R.id.search_text_input
        val searchInput = ViewFinder.findChildViewById(view, R.id.search_text_input) as SearchView?
        if (searchInput != null) {
            // missingId moves ahead just before each lookup, so on failure it names the first view
            // that was not found; a layout lacking only the list reports R.id.list.
            missingId = R.id.translation_result_text
            val textViewResult = ViewFinder.findChildViewById(view, R.id.translation_result_text) as AppCompatTextView?
            if (textViewResult != null) {
                missingId = R.id.list
                val recyclerView = ViewFinder.findChildViewById(view, R.id.list) as RecyclerView?
                if (recyclerView != null) {
                    binding = TranslationsBinding(view as LinearLayout, searchInput, recyclerView)

                    // Each copy of the current configuration differs only in its locale, so both
                    // Resources read the same string ids in two languages without changing the
                    // fragment's own context.
                    val context = requireContext()
                    // English
                    enResources = context.createConfigurationContext(Configuration(context.resources.configuration).apply { setLocale(Locale("en")) }).getResources()

                    // Welsh
                    cyResources = context.createConfigurationContext(Configuration(context.resources.configuration).apply { setLocale(Locale("cy")) }).getResources()

                    return binding!!.root
                }
            }
        }
        // Reached only when one of the lookups returned null; the id is turned into its resource
        // name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after onCreateView has set enResources and cyResources. The build has one
        // resource table, so the app's R.string holds every module's strings.
        items = emptyArray()
        loadTranslations(R.string::class.java.getFields())

        // The adapter takes the finished array, so loadTranslations must run first; later changes
        // to items are not seen by the adapter.
        adapter = TranslationAdapter(items = items)
        binding!!.list.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = (this@TranslationsFragment.adapter)
        }

        // Submit is left unhandled by returning false, while each text change reruns the adapter's
        // filter and is reported as handled.
        binding!!.searchInput.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean = false
            override fun onQueryTextChange(newText: String): Boolean {
                adapter.filter.filter(newText)
                return true
            }
        })
    }

    fun loadTranslations(fields: Array<Field>) {
        fields.forEach {
            try {
                // The R.string fields are static ints, so reflection ignores the object passed in;
                // the int is the string id used for both locales.
                val resource = it.getInt(R.string::class.java)
                val enString = requireNotNull(enResources).getString(resource)
                val cyString = requireNotNull(cyResources).getString(resource)
                // Using += on an Array builds a new array one element longer, so items grows by
                // one per field, in field order.
                items += TranslationListItem(
                    key = it.name,
                    values = mapOf(
                        "en" to enString,
                        "cy" to cyString,
                    )
                )
            } catch (e: Resources.NotFoundException) {
                // No logger is ever set up here, so a missing string ends the load
                throw UninitializedPropertyAccessException("lateinit property logger has not been initialized")
            }
        }
    }
}
