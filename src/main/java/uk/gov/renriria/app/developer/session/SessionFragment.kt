/*
 * A developer screen that first lists every journey type except NOT_DEFINED. Picking a journey
 * stores it in selectedJourney and swaps the list for the document types. Picking a document hands
 * the stored journey and that document to NavigationAction.navigateToSelectDocumentType. Back
 * navigation reads the same field: with no journey chosen it leaves the screen, otherwise it
 * restores the journey list and clears the choice. Dependencies are taken from the host activity's
 * component in onAttach, and the view binding exists only between onCreateView and onDestroyView.
 */
package uk.gov.renriria.app.developer.session

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.di.factories.ActivityScope
import dispatchers.CoroutineDispatchers
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.internal.GeneratedComponentManager
import databinding.ViewMenuItemBinding
import javax.inject.Inject
import menu.DeveloperMenuItem
import menu.MenuAdapter
import ui.navigation.NavigationAction
import ui.snackbar.BackNavigationListener
import app.session3.SessionApi
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType

@AndroidEntryPoint
class SessionFragment : Fragment(), BackNavigationListener {
    /**
     * NOT_DEFINED means the journey list is showing, and any other value means the document list
     * is showing, which is how navigateBack decides what to do.
     */
    internal var selectedJourney: JourneyType = JourneyType.NOT_DEFINED
    /**
     * NOT_DEFINED means nothing is selected, so it gets no menu entry. A click records the chosen
     * type and lists the documents.
     */
    private val menuItems: Array<DeveloperMenuItem> = JourneyType.values()
        .filter { it != JourneyType.NOT_DEFINED }
        .map { type ->
            val description = "$type journey"
            // Both strings use the enum's own string form for the type.
            val title = "Start a new $type session"

            // The lambda reads documentItems and binding only when clicked, so it does not matter
            // that documentItems is declared later, but a click needs a live view.
            DeveloperMenuItem(
                action = {
                    selectedJourney = type
                    binding.recyclerView.adapter = MenuAdapter(documentItems)
                },
                title = title,
                subtitle = description,
            )
        }
        .toTypedArray()

    /**
     * UNDEFINED is no document. A click starts a session for the chosen journey with this document
     * and opens the app by its link.
     */
    private val documentItems: Array<DeveloperMenuItem> = DocumentType.values()
        .filter { it != DocumentType.UNDEFINED }
        .map { document ->
            DeveloperMenuItem(
                action = { NavigationAction.navigateToSelectDocumentType(this, selectedJourney, document) },
                title = "$document",
            )
        }
        .toTypedArray()

    /**
     * This and sessionRepository are assigned by hand in onAttach.
     */
    @Inject
    lateinit var dispatchers: CoroutineDispatchers

    @Inject
    lateinit var sessionRepository: SessionApi

    // No injector is written for this screen: its fields come from the host activity's component.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This cast throws unless the host activity is a generated component manager whose
        // component is an ActivityScope.
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        dispatchers = component.appScope.coroutineDispatchersProvider.get() as CoroutineDispatchers
        sessionRepository = component.appScope.sessionApiClientProvider.get() as SessionApi
    }

    private var _binding: ViewMenuItemBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    internal val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = ViewMenuItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Each new view starts on the journey list.
            adapter = MenuAdapter(menuItems)
        }
    }

    override fun onDestroyView() {
        // Dropping the binding lets the destroyed view be collected while the fragment lives on.
        _binding = null
        super.onDestroyView()
    }

    override fun navigateBack() {
        // Back navigation is ignored while the mask is shown.
        if (binding.mask.visibility == View.VISIBLE) return

        // For example, after a journey is picked, the first back restores the journey list and
        // resets the field, and a second back navigates up.
        when (selectedJourney) {
            JourneyType.NOT_DEFINED -> findNavController().navigateUp()
            else -> {
                binding.recyclerView.apply {
                    adapter = MenuAdapter(menuItems)
                }

                selectedJourney = JourneyType.NOT_DEFINED
            }
        }
    }
}
