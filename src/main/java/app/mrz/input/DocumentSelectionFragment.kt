/*
 * Runs the document-selection screen. It builds a binding from the inflated layout, and it fills
 * the button container each time the view model publishes a DocumentSelectionState. A tap stores
 * the chosen document types in the repository and moves on to either the VIZ instruction animation
 * or VIZ capture. In the lifecycle, onCreate starts the engine only on a fresh creation, onStart
 * resets repository data, onViewCreated wires the button and navigation observers, and
 * onDestroyView drops the binding. The tracking overrides emit DocumentSelectionFinished with
 * "cancelled", "paused" or "succeeded" before handing off to the base class.
 */
package app.mrz.input

import app.R
import app.databinding.FragmentDocumentSelectionBinding
import app.helpers.ViewFinder
import app.readid.helpers.DocumentTypeCollector
import app.readid.helpers.FlowScreenRules
import app.ui.state.DocumentSelectionState
import app.ui.state.DocumentSelectionViewModel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.ViewModelLazy

import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.DocumentSelectionClicked
import com.pelmelin.core.events.DocumentSelectionFinished
import com.pelmelin.core.events.DocumentSelectionStarted
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.ColorUtils
import com.pelmelin.core.utils.NavigationRequest

public class DocumentSelectionFragment : ScreenFragment() {
    /**
     * Non-null only from onCreateView until onDestroyView; updateButtons reads it with a safe
     * call, so a late emission after the view is gone is ignored.
     */
    public var binding: FragmentDocumentSelectionBinding? = null

    override val screen: Screen
        get() = Screen.DOCUMENT_SELECTION

    /**
     * The same string is sent in the ScreenPresented event by trackScreenPresentedEvent.
     */
    override val screenName: String
        get() = "document_selection"

    // The fragment itself owns the view model: its store, default factory and creation extras.
    internal val viewModel: ViewModelLazy<DocumentSelectionViewModel> = ViewModelLazy(
        DocumentSelectionViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras },
    )

    /**
     * Back does not pop this screen. It asks the view model to cancel the whole flow as
     * USER_CANCELLED, and that view model is the one onViewCreated hands to observeNavigation.
     */
    override fun backButtonPressed() {
        viewModel.value.navigateTo(
            NavigationRequest.CancelWithFailure(
                FailureReason.USER_CANCELLED,
            ),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle means a first creation, not a restore after a configuration change or
        // process recreation, so the engine is started only once per real entry.
        if (savedInstanceState == null) {
            ReadIDUI.initEngine(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching; the container only supplies layout parameters.
        val rootView = inflater.inflate(R.layout.fragment_document_selection, container, false)
        // Each required child is looked up in turn. A missing one throws NullPointerException
        // naming the resource, so a broken layout fails here rather than at first use.
        val includeDocumentSelectionButtons =
            ViewFinder.findChildView(rootView, R.id.include_document_selection_buttons) as LinearLayout?
        if (includeDocumentSelectionButtons == null) {
            throw NullPointerException(
                "Missing required view with ID: " +
                    rootView.resources.getResourceName(R.id.include_document_selection_buttons)
            )
        }
        val flTransparentRowLayout = ViewFinder.findChildView(rootView, R.id.flTransparentRowLayout) as FrameLayout?
        if (flTransparentRowLayout == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(R.id.flTransparentRowLayout)
            )
        }
        val documentSelectionNoteContainer =
            ViewFinder.findChildView(rootView, R.id.documentSelectionNoteContainer) as ScrollView?
        if (documentSelectionNoteContainer == null) {
            throw NullPointerException(
                "Missing required view with ID: " +
                    rootView.resources.getResourceName(R.id.documentSelectionNoteContainer)
            )
        }
        val tvDocumentSelectionNoteTitle =
            ViewFinder.findChildView(rootView, R.id.tvDocumentSelectionNoteTitle) as TextView?
        if (tvDocumentSelectionNoteTitle == null) {
            throw NullPointerException(
                "Missing required view with ID: " +
                    rootView.resources.getResourceName(R.id.tvDocumentSelectionNoteTitle)
            )
        }
        val tvDocumentSelectionNoteContent =
            ViewFinder.findChildView(rootView, R.id.tvDocumentSelectionNoteContent) as TextView?
        if (tvDocumentSelectionNoteContent == null) {
            throw NullPointerException(
                "Missing required view with ID: " +
                    rootView.resources.getResourceName(R.id.tvDocumentSelectionNoteContent)
            )
        }
        // The layout root must be a LinearLayout, or this cast throws ClassCastException.
        val root = rootView as LinearLayout
        binding = FragmentDocumentSelectionBinding(root, includeDocumentSelectionButtons)
        initViews(root, 0, 0)
        // Safe to force here because the binding was assigned just above on the same thread.
        val binding: FragmentDocumentSelectionBinding = this.binding!!
        val view: LinearLayout = binding.root
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no views after they are destroyed; updateButtons then
        // stops touching the container.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from a later screen, so each visit to selection
        // begins after this reset.
        viewModel.value.readIDDataRepository.resetData(
            false,
            true,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val liveData = viewModel.value.documentButtonsLiveData
        val viewLifecycleOwner = getViewLifecycleOwner()
        // Bound to the view's lifecycle, so the observer goes away with the view and a recreated
        // view gets exactly one new observer.
        liveData.observe(viewLifecycleOwner) { updateButtons(it) }
        observeNavigation(viewModel.value)
    }

    /**
     * One button per document type option, with the option's id and text and the flow's primary
     * button colours; a tap chooses the option's document types (onDocumentTypeClicked). The live
     * data holds 0 until the flow gives options.
     */
    private fun updateButtons(state: Any?) {
        // Any value that is not a DocumentSelectionState, including null, leaves the current
        // buttons unchanged.
        val state = state as? DocumentSelectionState ?: return
        val container = binding?.includeDocumentSelectionButtons ?: return
        val context = requireContext()
        // Clearing first makes every emission replace the buttons. For example, two emissions of
        // three options each give three buttons, not six.
        container.removeAllViews()
        for (option in state.buttonModels) {
            // The cast throws ClassCastException if a model is not a DocumentTypeCollector.
            option as DocumentTypeCollector
            // Inflated unattached so that each button is styled fully before addView puts it in
            // the container.
            val button = layoutInflater.inflate(R.layout.readid_app_document_selection_button, container, false) as Button
            button.id = option.minPages
            button.setText(option.maxPages)
            button.setOnClickListener { onDocumentTypeClicked(option) }
            // Each colour list pairs the normal, pressed and disabled entries from the flow's UI
            // resources; the fill, border and text lists are built the same way.
            val colorStateList = ColorUtils.getColorStateList(
                context, state.uiResources, UIResources.ReadIDColor.PRIMARY_BUTTON_COLOR,
                UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_COLOR, UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_COLOR,
            )
            val borderColorStateList = ColorUtils.getColorStateList(
                context, state.uiResources, UIResources.ReadIDColor.PRIMARY_BUTTON_BORDER_COLOR,
                UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_BORDER_COLOR, UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_BORDER_COLOR,
            )
            button.background = ColorUtils.getButtonBackground(context, colorStateList, borderColorStateList)
            button.setTextColor(
                ColorUtils.getColorStateList(
                    context, state.uiResources, UIResources.ReadIDColor.PRIMARY_BUTTON_TEXT_COLOR,
                    UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_TEXT_COLOR, UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_TEXT_COLOR,
                )
            )
            // The all-caps setting also comes from the UI resources, so the text case follows the
            // flow's configuration.
            button.isAllCaps = state.uiResources[context, UIResources.ReadIDBoolean.BUTTON_ALL_CAPS]
            container.addView(button)
        }
    }

    /** The chosen option's document types become the ones to capture, and the capture begins. */
    internal fun onDocumentTypeClicked(data: DocumentTypeCollector) {
        // first() below throws NoSuchElementException if the option carries an empty list.
        val clickedButtonNames = data.documentTypes
        viewModel.value.apply {
            val repository = readIDDataRepository
            // With no flow in the repository, nothing is stored and no navigation happens, yet the
            // succeeded event is still tracked after this block.
            repository.flow?.let { flow ->
                FlowScreenRules.trackEvent(flow, DocumentSelectionClicked(clickedButtonNames.first()))
                // Both setters receive the same list, and they must run before
                // internalDocumentType is read in the check below.
                repository.setInternalDocumentTypes(clickedButtonNames)
                repository.setSelectedInternalDocumentTypes(clickedButtonNames)

                // The animation screen is chosen only when the instructions repository asks for
                // VIZ instructions for this flow and the type just stored; otherwise capture opens
                // directly.
                if (instructionsRepository.shouldShowVizInstructions(flow, repository.internalDocumentType)) {
                    navigateTo(NavigationRequest.NextToFragment(VizAnimationFragment::class.java))
                } else {
                    navigateTo(NavigationRequest.NextToFragment(VizCaptureFragment::class.java))
                }
            }
        }
        trackFragmentSucceededEvent()
    }

    /**
     * Only the cancelled path also emits VIZProcessFinished, which closes the VIZ process as well
     * as the selection.
     */
    override fun trackFragmentCancelledEvent() {
        trackEvent(DocumentSelectionFinished("cancelled"))
        trackEvent(VIZProcessFinished())
        super.trackFragmentCancelledEvent()
    }

    override fun trackFragmentPausedEvent() {
        trackEvent(DocumentSelectionFinished("paused"))
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentStartedEvent() {
        trackEvent(DocumentSelectionStarted())
        super.trackFragmentStartedEvent()
    }

    override fun trackFragmentSucceededEvent() {
        trackEvent(DocumentSelectionFinished("succeeded"))
        super.trackFragmentSucceededEvent()
    }

    /**
     * Unlike the other tracking overrides, this one does not call the base implementation.
     */
    override fun trackScreenPresentedEvent() {
        trackEvent(ScreenPresented("document_selection"))
    }
}
