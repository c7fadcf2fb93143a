package app.mrz.input

import app.base.ObserverFunctionAdapter
import app.callbacks.ViewModelFactoryLambda
import app.crashlytics.CrashMarkerHolder
import app.dispatch.ViewModelLazy
import app.navigation2.ProvisionLambda
import app.nfc.callbacks.ReferenceCallback
import app.helpers.ViewFinder
import app.ui.state.DocumentSelectionViewModel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.events.DocumentSelectionFinished
import com.pelmelin.core.events.DocumentSelectionStarted
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest

/**
 * Picks the document type. Back cancels with USER_CANCELLED, and each lifecycle outcome is tracked
 * as a DocumentSelection event.
 */
public class DocumentSelectionFragment : ScreenFragment() {
    public var binding: CrashMarkerHolder? = null

    override val screen: Screen
        get() = Screen.DOCUMENT_SELECTION

    override val screenName: String
        get() = "document_selection"

    public val viewModel: ViewModelLazy<DocumentSelectionViewModel>

    init {
        val provisionLambda = ProvisionLambda(this, 15)
        val lazyLambda = ProvisionLambda(provisionLambda, 16)
        // Not synchronized. The store accessor, extras accessor and factory all share this one
        // lazy, so they resolve the same owner, but it must be read from a single thread.
        val lazy = lazy(LazyThreadSafetyMode.NONE, lazyLambda)
        // Kind 0 supplies the owner's store and kind 1 its creation extras.
        val storeAccessor = ViewModelAccessor(lazy, 0)
        val extrasAccessor = ViewModelAccessor(lazy, 1)
        val factoryLambda = ViewModelFactoryLambda(21, this, lazy)
        viewModel = ViewModelLazy(
            DocumentSelectionViewModel::class,
            storeAccessor,
            factoryLambda,
            extrasAccessor,
        )
    }

    override fun backButtonPressed() {
        viewModel.value.navigateTo(
            NavigationRequest.CancelWithFailure(
                FailureReason.USER_CANCELLED,
            ),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The engine is initialised only on a fresh creation. When restoring from saved state this
        // step is skipped.
        if (savedInstanceState == null) {
            ReadIDUI.initEngine(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_document_selection, container, false)
        // Each required child must exist. A missing one fails here with its resource name, rather
        // than as a null dereference later.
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
        // The layout root must be a LinearLayout, otherwise this cast throws ClassCastException.
        val root = rootView as LinearLayout
        binding = CrashMarkerHolder(3, root, includeDocumentSelectionButtons, false)
        initViews(root, 0, 0)
        // binding was assigned just above, so this cannot be null here.
        val binding: CrashMarkerHolder = this.binding!!
        val view: LinearLayout = binding.root as LinearLayout
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view hierarchy while the fragment lives on. Any binding!! after
        // this point throws.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background, not just the first display.
        viewModel.value.dataRepository.resetData(
            false,
            true,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val liveData = viewModel.value.documentButtonsLiveData
        // Tying the observer to the view lifecycle stops updates once the view is destroyed, even
        // though the fragment instance remains.
        val viewLifecycleOwner = getViewLifecycleOwner()
        // Bound reference to updateButtons, resolved by its name and signature.
        val observer = ReferenceCallback(
            1,
            this,
            DocumentSelectionFragment::class.java,
            "updateButtons",
            "updateButtons(Lcom/pelmelin/mrz/viewmodels/DocumentSelectionViewModel\$Buttons;)V",
            0,
            9,
        )
        liveData.observe(viewLifecycleOwner, ObserverFunctionAdapter(observer, 0.toByte(), false))
        // Registered after the buttons observer, once the view exists.
        observeNavigation(viewModel.value)
    }

    override fun trackFragmentCancelledEvent() {
        // A cancel also reports the VIZ process as finished. Both events are sent before the base
        // class event.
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

    override fun trackScreenPresentedEvent() {
        // Does not call super, so this is the only event sent when the screen is presented.
        trackEvent(ScreenPresented("document_selection"))
    }
}
