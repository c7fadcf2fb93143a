/*
 * Shows a warning screen whose title is the face-scan warning subtitle string, and logs a
 * screen-view analytics event while the view is being created. The activity-scoped view model
 * supplies the document type that goes into the required analytics parameters. The spanning link
 * button pops the back stack, so leaving the screen goes back to the previous destination. The
 * binding is held only between onCreateView and onDestroyView.
 */
package uk.gov.garrivel.face.flashingcolours

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import backpress.PreventBackClicks
import events.AnalyticsEvent
import fragments.BaseFragment
import helpers.LocalizedStrings
import javax.inject.Inject
import params.RequiredAnalyticsParams
import params.ScreenViewParams
import permissions.PermissionConditions
import screens.TranslationsBinding
import uk.gov.garrivel.R

class FlashingColoursFragment : BaseFragment(), PreventBackClicks {
    private var binding: TranslationsBinding? = null

    private val viewModel: FlashingColoursViewModel by activityViewModels()

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * The same resource feeds both the visible title and the analytics content string, so the two
     * stay in step when the text changes.
     */
    private val subtitleResId = R.string.faceScanInstructionsWarningSubtitle

    override fun onSpanningLinkButtonClick() {
        findNavController().popBackStack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = TranslationsBinding.inflate(inflater, container, false).apply {
            title.text = resources.getString(subtitleResId)
        }

        // log screen name and strings/content to analytics
        val event = AnalyticsEvent.of(
            ScreenViewParams(
                LOG_TAG,
                "JALLELOR_FLASH_WARNING",
                LocalizedStrings.getString(resources, requireContext(), subtitleResId)
            ),
            RequiredAnalyticsParams(viewModel.documentTypeReader.documentType)
        )
        // The event is logged from onCreateView, so it is sent again each time the view is
        // recreated, for example when the screen is shown again from the back stack.
        analyticsLogger.log(permissionConditions, event)

        // The assertion cannot fail here because the binding was assigned just above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val LOG_TAG = "FlashingColoursFragment"
    }
}
