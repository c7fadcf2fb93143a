/*
 * Shows the aborted-confirmation screen. It inflates the layout, highlights part of the guidance
 * text passed in through the navigation arguments, and logs a screen view when the view is
 * created. The same onViewCreated pass builds requiredParameters from the repository's journey
 * type and only then starts observing the view model's navEvent, so handleNavigation can use those
 * parameters. A ProceedOption event logs an interaction, starts the Intent carried in the
 * navigation arguments and finishes the host activity. Tapping the guidance text navigates back up
 * instead. The view binding exists only between onCreateView and onDestroyView.
 */
package uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway

import analytics.AnalyticsLogger
import databinding.FragmentConfirmationAbortedBinding
import dialogs.ConfirmationAbortedArgs
import dialogs.ConfirmationAbortedViewModel
import dialogs.ProceedOption
import events.AnalyticsEvent
import helpers.putParameters
import logging.Logger
import navigation.NavigationOption
import navigation.OcrLoop
import parameters.AnalyticsParameters
import parameters.InteractionParameters
import parameters.RequiredParameters
import parameters.ScreenParameters
import permissions.PermissionConditions
import repository.SyvaLiaRepository
import util.createInteractionEvent
import util.formatString
import util.loadString

import android.content.ActivityNotFoundException
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import uk.gov.garrivel.features.api.permissions.AnalyticsPermissions

@AndroidEntryPoint
class ConfirmationAbortedDadJourneyFragment : Fragment(), OcrLoop {

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var syvaLiaRepository: SyvaLiaRepository

    /**
     * Assigned in onViewCreated and read by handleNavigation, so handleNavigation must only run
     * after that assignment, which the order of the observer registration ensures.
     */
    private lateinit var requiredParameters: RequiredParameters

    private val titleResId = 2131951644

    private val messageResId = 2131951754

    private val logTag = ConfirmationAbortedDadJourneyFragment::class.java.simpleName

    private val viewModelDelegate: ConfirmationAbortedViewModel by viewModels()

    private val navModelViewModelDelegate: ConfirmationAbortedArgs by navArgs()

    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses below rely on that window.
     */
    private var binding: FragmentConfirmationAbortedBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentConfirmationAbortedBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment keeps no reference to views after they are
        // destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun handleNavigation(option: NavigationOption) {
        val scope = this
        logger.debug(logTag, "ConfirmationAbortedDadJourneyFragment handleNavigation reached")

        when (option) {
            // Only this option is handled; any other option goes straight to resetting navEvent.
            ProceedOption -> {
                val interactionEvent = createInteractionEvent(
                    InteractionParameters(
                        formatString(resources, requireContext(), messageResId),
                        "ABORT_HOLDING"
                    ), requiredParameters
                )
                analyticsLogger.logEvents(
                    permissionConditions.isPermitted(AnalyticsPermissions.GoogleAnalytics),
                    interactionEvent
                )
                // With no navModel nothing is launched and the activity stays open.
                scope.navModelViewModelDelegate.navModel?.let {
                    try {
                        scope.startActivity(it.intentToStart)
                    } catch (exception: ActivityNotFoundException) {
                        logger.error(logTag, "Couldn't navigate to the Onboarding Activity!", exception)
                    }
                    // Runs after the try/catch, so the activity finishes even when no activity
                    // could handle the Intent.
                    scope.activity?.finish()
                }
            }
        }

        // Replace the navigation event once it has been handled
        this.viewModelDelegate.navEvent = MutableLiveData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            // Initialise the view model before binding the lifecycle owner
            viewModelDelegate
            lifecycleOwner = viewLifecycleOwner

            // The data field of the resolved theme attribute is used as the colour of the
            // highlight span.
            val textColor = TypedValue().apply {
                requireContext().theme.resolveAttribute(
                    2130969825,
                    this,
                    true
                )
            }.data

            val highlightSpan = ForegroundColorSpan(textColor)

            // Stays empty when there is no navModel, so the text view shows no text.
            var annotatedStringToColor = SpannableString("")
            navModelViewModelDelegate.navModel?.let {
                // The substring is expected to occur in the text, and indexOf gives its first
                // match; e.g. text "Try another way" and substring "another" give start 4 and end
                // 11.
                val annotatedStringsIndexOf = it.additionalInfoText.indexOf(it.substringToColour)
                annotatedStringToColor = SpannableString(it.additionalInfoText)
                annotatedStringToColor.apply {
                    val sizeOfSubstringToColor = it.substringToColour.length
                    val endSpan = annotatedStringsIndexOf + sizeOfSubstringToColor

                    setSpan(
                        highlightSpan,
                        annotatedStringsIndexOf,
                        endSpan,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // Uses the same range as the colour span, so the highlighted words are also
                    // bold.
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        annotatedStringsIndexOf,
                        endSpan,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            additionalTxtGuidance.text = annotatedStringToColor
            // Tapping the guidance text pops this destination rather than proceeding.
            additionalTxtGuidance.setOnClickListener {
                findNavController().navigateUp()
            }
        }

        // The journey type from the handover data feeds both the screen event and later
        // interaction events.
        val journeyType = syvaLiaRepository.handoverData.journeyType
        requiredParameters = RequiredParameters(journeyType)

        val screenParameters = ScreenParameters(
            logTag,
            "ABORT_HOLDING",
            loadString(resources, requireContext(), titleResId)
        )
        val parameters = arrayOf<AnalyticsParameters>(screenParameters, requiredParameters)

        // Merge every parameter set into a single event map
        val map = LinkedHashMap<String, Any?>()
        var index = 0
        // The loop advances only by the index putParameters returns, so each call must return a
        // later index.
        while (index < parameters.size) {
            index = putParameters(parameters[index], map, index, 1)
        }
        // Falls back to "screen_view" when no String is stored under "eventName".
        val eventName = map["eventName"] as? String ?: "screen_view"
        val screenEvent = AnalyticsEvent(eventName, map)

        // The analytics permission check is evaluated here and passed along with the event.
        analyticsLogger.logEvents(
            permissionConditions.isPermitted(AnalyticsPermissions.GoogleAnalytics),
            screenEvent
        )

        // Registered last, after requiredParameters is set; null emissions are ignored.
        viewModelDelegate.navEvent.observe(viewLifecycleOwner) { option ->
            option?.let { handleNavigation(it) }
        }
    }

    companion object
}
