/*
 * Shows a question screen after a session connection failure, with three radio options and a
 * continue button, and turns the chosen option into navigation. onViewCreated sets all text from
 * resource ids held in fields, logs the screen and observes the view model's event, passing each
 * emitted option to onNavigationOptionSelected. That method logs the chosen answer and the button
 * press, asks the hosting activity for a NavigationTarget if it is a CallbackHandlerWrapper,
 * navigates to it, then replaces the event holder. The view model's selected radio index must be
 * set before an option is emitted.
 */
package uk.gov.garrivel.onboarding.session.errors

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import base.BaseFragment
import callbacks.CallbackHandlerWrapper
import databinding.FragmentSessionConnectionErrorBinding
import destinations.NavigationTarget
import events.AnalyticsEvent
import javax.inject.Inject
import livedata.EventLiveData
import options.JourneyOption
import options.JourneyOptionHandler
import params.AnswerParams
import params.ButtonParams
import params.RequiredAnalyticsParams
import params.ScreenParams
import permissions.PermissionConditions
import routing.navigateSafely
import strings.getTranslatedTextString
import uk.gov.garrivel.R
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

/**
 * Fragment displaying the options offered when the session connection fails.
 */
class SessionConnectionErrorFragment : BaseFragment(3), JourneyOptionHandler {

    /**
     * Holds selectedRadioInteger, the index of the chosen radio option, and event, the stream of
     * chosen options.
     */
    private val viewModel: SessionConnectionErrorViewModel by viewModels()

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    private val logTag = SessionConnectionErrorFragment::class.java.simpleName
    /**
     * Per-instance analytics parameter with an undefined document type, sent with every event this
     * screen logs.
     */
    private val documentTypeEvent = RequiredAnalyticsParams(DocumentType.UNDEFINED)

    private val titleResId = R.string.linkAppTriageTitle
    /**
     * Order matches option0, option1 and option2, and selectedRadioInteger indexes this array, so
     * its valid values are 0 to 2.
     */
    private val optionResIds = intArrayOf(
        R.string.linkAppTriageOption0,
        R.string.linkAppTriageOption1,
        R.string.linkAppTriageOption2,
    )
    private val subtitleResId = R.string.linkAppTriageSubtitle
    private val firstSubtitleResId = R.string.linkAppTriageFirstSubtitle
    private val continueButtonResId = R.string.continueButton

    /**
     * Triggers navigation to the next screen based on the selected action.
     *
     * @param option Selected option, passed to the hosting activity to find the navigation target.
     */
    override fun onNavigationOptionSelected(option: JourneyOption) {
        val context = requireContext()
        // Logs the answer text for the selected index against the title; for example,
        // selectedRadioInteger 1 logs the translated linkAppTriageOption1. A null index throws at
        // the !!, and an index outside 0..2 throws ArrayIndexOutOfBoundsException.
        analyticsLogger.logEvents(
            permissionConditions,
            AnalyticsEvent.questionAnswered(
                AnswerParams(
                    arrayOf(
                        resources.getTranslatedTextString(
                            context,
                            optionResIds[viewModel.selectedRadioInteger!!],
                        ),
                    ),
                    resources.getTranslatedTextString(context, titleResId),
                ),
                documentTypeEvent,
            ),
        )
        // Logs the continue button press as a separate event after the answer, with the
        // LINK_QUESTION id.
        analyticsLogger.logEvents(
            permissionConditions,
            AnalyticsEvent.questionAnswered(
                ButtonParams(
                    resources.getTranslatedTextString(context, continueButtonResId),
                    "LINK_QUESTION",
                ),
                documentTypeEvent,
            ),
        )
        // If the activity is not a CallbackHandlerWrapper no navigation happens, but both events
        // are already logged and the event holder is still replaced.
        val handler = requireActivity() as? CallbackHandlerWrapper
        if (handler != null) {
            // A null target skips navigation; a non-null result that is not a NavigationTarget
            // throws ClassCastException at this cast.
            val target = handler.handleNavigationOption(option) as NavigationTarget?
            if (target != null) {
                navigateSafely(target)
            }
        }
        // Swaps in a new EventLiveData after every selection, whether or not navigation happened.
        viewModel.event = EventLiveData()
    }

    private var binding: FragmentSessionConnectionErrorBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentSessionConnectionErrorBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Initialises UI elements.
     *
     * @param view Initialised view
     * @param savedInstanceState Optional bundle to restore the activity state
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All visible text comes from the resource id fields, so the analytics labels and the
        // screen use the same resources.
        binding!!.apply {
            viewModel = this@SessionConnectionErrorFragment.viewModel
            lifecycleOwner = viewLifecycleOwner
            // Options are filled by fixed index, so each radio view shows the text at the index
            // that selectedRadioInteger later refers to.
            option0.text = resources.getString(optionResIds[0])
            option1.text = resources.getString(optionResIds[1])
            option2.text = resources.getString(optionResIds[2])
            continueButton.text = resources.getString(continueButtonResId)
            pageTitle.text = resources.getString(titleResId)
            // bodyText is formatted with oneLoginAppName, while subtitle takes appName and then
            // oneLoginAppName as its two arguments.
            bodyText.text = resources.getString(subtitleResId, resources.getString(R.string.oneLoginAppName))
            subtitle.text = resources.getString(
                firstSubtitleResId,
                resources.getString(R.string.appName),
                resources.getString(R.string.oneLoginAppName)
            )
        }

        // Logged after the text is set, with the LINK_QUESTION id also used by the button event.
        val screenDisplayedEvent =
            AnalyticsEvent.screenDisplayed(
                ScreenParams(
                    logTag,
                    "LINK_QUESTION",
                    resources.getTranslatedTextString(requireContext(), titleResId),
                ),
                documentTypeEvent,
            )
        analyticsLogger.log(permissionConditions, screenDisplayedEvent)
        // Observed with the view lifecycle owner, so emissions are handled only while the view
        // exists.
        viewModel.event.observe(viewLifecycleOwner) {
            onNavigationOptionSelected(it)
        }
    }

    companion object
}
