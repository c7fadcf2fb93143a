/*
 * Shows a screen telling the user that an app update is required, and logs it as an error page
 * view with a Conflict status each time the view is created. The layout binding receives
 * UpdateRequiredViewModel. The fragment observes that view model's updateEvent for the life of the
 * view and routes each emitted JourneyOption into onOptionSelected. That handler logs which button
 * was pressed, then opens a web identity journey, opens the app store listing, or does nothing.
 * Every screen element goes through the binding, which exists only between onCreateView and
 * onDestroyView.
 */
package uk.gov.garrivel.utils.update

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import appstore.SendToAppStoreUseCase

import conditions.PermissionConditions

import dagger.hilt.android.AndroidEntryPoint

import events.AnalyticsEvent

import extensions.getIdentityAtGovukAnalyticsNav
import extensions.loadTextResBindingString
import extensions.loadTextResString
import extensions.supportButtonTypeOf

import io.ktor.http.HttpStatusCode

import java.util.Locale

import javax.inject.Inject

import journey.JourneyOption
import journey.JourneyOptionHandler

import navigation.NavigationCompanion

import options.UpdateRequiredOptions

import params.AnalyticsEventOption
import params.ErrorAnalytics
import params.PageAnalytics
import params.RequiredAnalyticsParams

import routing.navigate

import tracking.AnalyticsLogger

import uk.gov.garrivel.R
import uk.gov.garrivel.databinding.FragmentUpdateRequiredBinding
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

@AndroidEntryPoint
class UpdateRequiredFragment : Fragment(), JourneyOptionHandler {

    companion object

    private var _binding: FragmentUpdateRequiredBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!
    private val webUrlViewModel: WebUrlViewModel by viewModels()
    private val viewModel: UpdateRequiredViewModel by viewModels()
    /**
     * Every analytics event sent from this screen carries DocumentType.UNDEFINED.
     */
    private val documentType: RequiredAnalyticsParams =
        RequiredAnalyticsParams(DocumentType.UNDEFINED)
    private val _tag = UpdateRequiredFragment::class.java.simpleName
    private val titleRes = R.string.appUpdateRequiredTitle
    private val primaryButtonRes = R.string.appUpdateRequiredPrimaryButton
    private val subButtonRes = R.string.drivingQuanoMexSubButton
    @Inject
    lateinit var analyticsLogger: AnalyticsLogger
    @Inject
    lateinit var permissionConditions: PermissionConditions

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentUpdateRequiredBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding here lets the old view hierarchy be released while the fragment
        // instance itself may live on.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a view recreated from the back stack logs the error page
        // again.
        analyticsLogger.logDataUpdate(
            permissionConditions,
            AnalyticsEvent.create(
                PageAnalytics(
                    pageView = _tag,
                    pageLevel = "ERROR_SCREEN",
                    resources.loadTextResString(requireContext(), titleRes)
                ),
                ErrorAnalytics(
                    "An app update is required.",
                    "/appInfo",
                    HttpStatusCode.Conflict.value
                ),
                documentType
            )
        )
        binding.viewModel = viewModel
        binding.supportButton.analyticsOrigin = "start_identity_at_govuk"
        binding.supportButton.setupButtons(buttonType = supportButtonTypeOf("start_identity_at_govuk"))
        binding.title.text = resources.getString(titleRes)
        binding.primaryButton.text = resources.getString(primaryButtonRes)
        binding.subButton.text = resources.getString(subButtonRes)
        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so a
        // recreated view never ends up with two observers on the same LiveData.
        viewModel.updateEvent.observe(viewLifecycleOwner, Observer(this::onOptionSelected))
    }

    override fun onOptionSelected(option: JourneyOption) {
        when (option) {
            // Logs the sub button label as the chosen option, then navigates to the identity
            // journey deep link.
            UpdateRequiredOptions.AnotherWay -> {
                analyticsLogger.logDataUpdate(
                    permissionConditions,
                    AnalyticsEvent.create(
                        AnalyticsEventOption(resources.loadTextResBindingString(requireContext(), subButtonRes), "ERROR_SCREEN"),
                        documentType
                    )
                )
                // run makes webUrlViewModel the implicit receiver inside the block, while navigate
                // is called explicitly on this fragment through the labelled this.
                webUrlViewModel.run {
                    this@UpdateRequiredFragment.navigate(
                        NavigationCompanion.getNavigation(
                            navData = requireContext().getIdentityAtGovukRogueDownloadMiUrlNav(
                                deepLinkMiUrl = "DL_ANR_ROGUEDOWNLOAD_IDEN",
                                buttonId = "start_identity_at_govuk",
                                true
                            ),
                            analyticsData = requireContext().getIdentityAtGovukAnalyticsNav("start_identity_at_govuk")
                        )
                    )
                }
            }

            UpdateRequiredOptions.Update -> {
                // requireContext throws if the fragment is detached, so this branch assumes it is
                // still attached when the event arrives.
                val context = requireContext()
                analyticsLogger.logDataUpdate(
                    permissionConditions,
                    AnalyticsEvent.create(
                        AnalyticsEventOption(resources.loadTextResBindingString(requireContext(), primaryButtonRes), "ERROR_SCREEN"),
                        documentType
                    )
                )
                // The builder below keeps whatever base URL R.string.appStore holds and appends
                // id=uk.gov.garrivel plus three utm parameters, after any query the base URL
                // already has.
                val sendToAppStoreUseCase = viewModel.sendToAppStoreUseCase
                val primaryButton = binding.primaryButton
                // Opens this app's store listing, tagged with the screen it was opened from
                val uri = Uri.parse(context.resources.getString(R.string.appStore)).buildUpon()
                    .appendQueryParameter("id", "uk.gov.garrivel")
                    .appendQueryParameter("utm_source", "govuk-document-checking")
                    .appendQueryParameter("utm_medium", "android-app")
                    .appendQueryParameter("utm_campaign", "ERROR_SCREEN")
                    .build()
                // FLAG_ACTIVITY_NEW_TASK starts the store activity in a new task rather than on
                // top of this app's back stack.
                val intent = Intent(Intent.ACTION_VIEW).setData(uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The click is logged before the store is opened, so it is recorded even when
                // opening fails. The URL is lowercased and cut to 100 characters, so a
                // 130-character URL is logged as its first 100.
                sendToAppStoreUseCase.analyticsLogger.logEvents(
                    permissionConditions,
                    AnalyticsEvent.buttonClick(
                        "start_identity_at_govuk",
                        primaryButton.text.toString(),
                        "button",
                        uri.toString().lowercase(Locale.ROOT).take(100),
                        true
                    )
                )
                // If no installed app handles the view intent, the error is logged under
                // SendToAppStoreUseCase's name and the user stays on this screen.
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    sendToAppStoreUseCase.logger.logError(
                        SendToAppStoreUseCase::class.java.simpleName,
                        "Couldn't navigate to the proceeding URL!: $uri",
                        e
                    )
                }
            }

            // Dismiss takes no action here but still resets mutableUpdateEvent below.
            UpdateRequiredOptions.Dismiss -> Unit
        }
        // Runs after every option, replacing mutableUpdateEvent with a fresh LiveData that holds no
        // value.
        viewModel.mutableUpdateEvent = MutableLiveData()
    }
}
