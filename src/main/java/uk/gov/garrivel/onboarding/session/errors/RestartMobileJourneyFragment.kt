/*
 * Shows a screen explaining how to continue the journey on a mobile device, with three formatted
 * bullets and a support link. onCreateView inflates the binding, onViewCreated logs one
 * screen-displayed event, binds the view model and fills the text, and onDestroyView drops the
 * binding. Unlike the desktop screen it handles no journey options; navigateHome returns to the
 * splash screen.
 */
package uk.gov.garrivel.onboarding.session.errors

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import backnavigation.BackNavigable
import base.BaseFragment
import databinding.FragmentRestartMobileJourneyBinding
import events.AnalyticsEvent
import javax.inject.Inject
import navigation.findNavController
import params.RequiredAnalyticsParams
import params.ScreenParams
import permissions.PermissionConditions
import strings.getTranslatedTextString
import strings.setHtmlBullets
import uk.gov.garrivel.R
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

/**
 * Fragment displaying information for continuing the journey on a mobile device when encountering certain session errors.
 */
class RestartMobileJourneyFragment : BaseFragment(2), BackNavigable {
    /**
     * Only handed to the layout binding; this class reads nothing from it.
     */
    private val viewModel: RestartJourneyViewModel by viewModels()

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions
    /**
     * Used as the screen name in the screen-displayed analytics event.
     */
    private val logTag = RestartMobileJourneyFragment::class.java.simpleName

    /**
     * Navigates back to splash screen
     */
    override fun navigateHome() {
        findNavController().returnToSplashScreen()
    }

    private var binding: FragmentRestartMobileJourneyBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRestartMobileJourneyBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared before super.onDestroyView, so binding is null once the view is gone and the !!
        // in onViewCreated depends on onCreateView having run first.
        binding = null
        super.onDestroyView()
    }

    /**
     * Initialises UI elements.
     *
     * @param view Initialised view
     * @param savedInstanceState Optional bundle to restore the activity state
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Built with the MOBILE_FALLBACK id, the translated title and an undefined document type,
        // then sent with log rather than logEvents.
        val screenDisplayedEvent =
            AnalyticsEvent.screenDisplayed(
                ScreenParams(
                    logTag,
                    "MOBILE_FALLBACK",
                    resources.getTranslatedTextString(requireContext(), R.string.linkMobileTriageTitle),
                ),
                RequiredAnalyticsParams(DocumentType.UNDEFINED),
            )
        analyticsLogger.log(permissionConditions, screenDisplayedEvent)

        binding!!.apply {
            viewModel = this@RestartMobileJourneyFragment.viewModel
            lifecycleOwner = viewLifecycleOwner
            // Each bullet resource takes the app name as its format argument; texts are listed in
            // the same order as the three bullet views.
            setHtmlBullets(
                listOf(
                    resources.getString(R.string.linkMobileBullet0, resources.getString(R.string.appName)),
                    resources.getString(R.string.linkMobileBullet1, resources.getString(R.string.appName)),
                    resources.getString(R.string.linkMobileBullet2, resources.getString(R.string.appName)),
                ),
                listOf(bulletPoint, bulletPoint2, bulletPoint3),
            )
            pageTitle.text = resources.getString(R.string.linkMobileTriageTitle)
            // Uses the linking support endpoint and the restart_mobile_journey parameter, unlike
            // the desktop screen's scanning endpoint.
            contactSupportLink.setClickAction(
                endpoint = resources.getString(R.string.linkingSupportEndpoint),
                additionalParams = "restart_mobile_journey",
                body = resources.getString(R.string.contactSupportBody),
                linkText = resources.getString(R.string.contactSupportLink),
                clickAction = contactSupportLink::openLink,
            )
        }
    }

    companion object
}
