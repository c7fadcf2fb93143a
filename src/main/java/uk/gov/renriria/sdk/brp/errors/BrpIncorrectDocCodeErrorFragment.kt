package uk.gov.renriria.sdk.brp.errors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.brp.R
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel
import app.dispatch.ConversionUtils
import app.support.NavControllerLookup
import app.helpers.PassportReader
import app.helpers.ViewLookup
import app.helpers.dispatchPermittedEvents
import app.base.ConfirmIdentityChoice
import app.base.StateViewModel
import app.reader.ReaderViewModel
import app.analytics.ToggleControl
import onboarding.navigation.NavModelFactory
import permissions.PermissionConditions
import analytics7.AnalyticsParameter
import analytics7.DigitalIdentityParameters
import analytics7.ButtonParameters2
import analytics7.NamedEventParameter
import features.InMemoryFeatureFlags
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import navigation.NavigationHelper
import options.JourneyAware
import options.NavigationOption
import livedata.EventLiveData
import featureflags.CoreFeature
import events.AnalyticsEvent
import vendor.VendorParameters

/**
 * Error screen for a BRP document that fails on its code. The primary button goes back and reports
 * a result under REQ_KEY_RESULT. The secondary button opens the confirm-another-way flow.
 */
@AndroidEntryPoint
internal class BrpIncorrectDocCodeErrorFragment : Fragment(),  JourneyAware{

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    @Inject
    lateinit var featureFlags: InMemoryFeatureFlags

    val logTag: String = "BrpIncorrectDocCodeErrorFragment"

    /**
     * Scoped to the activity, so other fragments in the same activity share this instance and its
     * state.
     */
    val viewModel: StateViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * Scoped to the parent fragment. requireParentFragment() throws if this fragment is not nested
     * in another.
     */
    val sessionViewModel: ReaderViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Built once per fragment and added to every analytics event this screen sends.
     */
    val journeyParameters = DigitalIdentityParameters(DocumentType.BRP.journeyType)

    var binding: PassportReader? = null

    override fun onOptionSelected(option: NavigationOption) {
        // No else branch. Any other option only resets the state at the end.
        when (option) {
            ConfirmIdentityChoice.PRIMARY -> {
                // The click event is sent before navigating away. binding!! throws if the view was
                // never created.
                dispatchPermittedEvents(
                    analyticsLogger,
                    a_2.s(
                        requireContext().getString(R.string.analytics_terms),
                        requireContext().getString(R.string.analytics_policy),
                        AnalyticsPermissions
                    ),
                    permissionConditions, buildButtonEvent(binding!!.primaryButton)
                )
                NavControllerLookup.findNavController(this).e()
                // The bundle is passed with no entries, so REQ_KEY_RESULT alone tells the receiver
                // what happened.
                val resultBundle = Bundle(0)
                parentFragmentManager.y0(resultBundle, REQ_KEY_RESULT)
            }
            ConfirmIdentityChoice.SECONDARY -> {
                dispatchPermittedEvents(
                    analyticsLogger,
                    a_2.s(
                        requireContext().getString(R.string.analytics_terms),
                        requireContext().getString(R.string.analytics_policy),
                        AnalyticsPermissions
                    ),
                    permissionConditions, buildButtonEvent(binding!!.secondaryButton)
                )
                val directions = with(confirmIdentityAnotherWayBuilder) {

                    // "incorrect_doc_code_error" is also passed to the aborted model below. Keep
                    // both values the same.
                    val model: ConfirmIdentityAnotherWayNavModel = buildConfirmAnotherWayModel(
                        requireContext(),
                        "ERROR_SCREEN",
                        "incorrect_doc_code_error",
                        sessionViewModel.formatMessage(),
                        true
                    )
                    val modelAbort: ConfirmationAbortedNavModel = buildAbortedModel(
                        requireContext(),
                        "incorrect_doc_code_error"
                    )
                    GlobalConfirmAnotherWayDirections(model, modelAbort)
                }
                NavigationHelper.navigate(this, directions)
            }
        }
        // Runs after either branch, so the shared state is replaced whichever option was chosen.
        viewModel.state = EventLiveData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The result of the super call is not used. The view comes from the inflate below.
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.brp_incorrect_doc_error_screen, container, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.error_image
        // Each lookup only runs once the previous view has been found. Binding is set only when
        // all of them exist.
        if (ViewLookup.findChildViewById<AppCompatImageView>(view, R.id.error_image) != null) {
            missingId = R.id.content_header
            val titleView = ViewLookup.findChildViewById<AppCompatTextView>(view, R.id.content_header)
            if (titleView != null) {
                missingId = R.id.content_layout
                if (ViewLookup.findChildViewById<LinearLayout>(view, R.id.content_layout) != null) {
                    // This cast throws ClassCastException if the layout root is not a
                    // NestedScrollView.
                    val root = view as NestedScrollView
                    missingId = R.id.primary_button
                    val primaryButton = ViewLookup.findChildViewById<MaterialButton>(view, R.id.primary_button)
                    if (primaryButton != null) {
                        missingId = R.id.secondary_button
                        val secondaryButton = ViewLookup.findChildViewById<MaterialButton>(view, R.id.secondary_button)
                        if (secondaryButton != null) {
                            missingId = R.id.sub_description
                            val descriptionView = ViewLookup.findChildViewById<AppCompatTextView>(view, R.id.sub_description)
                            if (descriptionView != null) {
                                missingId = R.id.sub_title
                                val subtitleView = ViewLookup.findChildViewById<AppCompatTextView>(view, R.id.sub_title)
                                if (subtitleView != null) {
                                    missingId = R.id.title
                                    val errorCodeView = ViewLookup.findChildViewById<AppCompatTextView>(view, R.id.title)
                                    if (errorCodeView != null) {
                                        binding = PassportReader().apply {
                                            this.titleView = titleView
                                            this.primaryButton = primaryButton
                                            this.secondaryButton = secondaryButton
                                            this.descriptionView = descriptionView
                                            this.subtitleView = subtitleView
                                            this.errorCodeView = errorCodeView
                                        }
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup fails. missingId then names the first view that was not found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

     override fun onResume() {
        super.onResume()
        val parameters = arrayOf<AnalyticsParameter>(
            NamedEventParameter(logTag, "ERROR_SCREEN", binding!!.errorCodeView.text.toString(), null, 24),
            VendorParameters.create("Incorrect Doc code", 0, "MRZ_VENDOR", 12),
            journeyParameters
        )
        val map = LinkedHashMap<String, Any?>()
        var i = 0
        // The loop ends only when putParameters returns 3 or more. The returned index must move
        // forward, or the loop never stops.
        while (i < 3) {
            i = ConversionUtils.putParameters(parameters[i], map, i, 1)
        }
        // Falls back to "screen_view" if no parameter stored a String under "eventName". A value
        // of any other type is also replaced.
        val eventName = map["eventName"] as? String ?: "screen_view"
        val event = AnalyticsEvent(eventName, map)
        dispatchPermittedEvents(
            analyticsLogger,
            a_2.s(
                requireContext().getString(R.string.analytics_terms),
                requireContext().getString(R.string.analytics_policy),
                AnalyticsPermissions
            ),
            permissionConditions,
            event
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so options stop being delivered once the view is destroyed.
        viewModel.state.webButtonClick(viewLifecycleOwner, ::onOptionSelected)
        with(binding!!) {
            // The BRC flag picks the title, description and subtitle strings. The buttons are
            // wired the same way either way.
            if (featureFlags.isEnabled(CoreFeature.BRC)) {
                titleView.text = getString(gov.uk.idscan.idcheckcore.sdk.R.string.brp_incorrect_doc_code_title)

                val descriptionText = getString(gov.uk.idscan.idcheckcore.sdk.R.string.firmwide_info_unreadable)
                descriptionView.text = descriptionText
                subtitleView.text = getString(gov.uk.idscan.idcheckcore.sdk.R.string.brp_incorrect_doc_code_sub_title)
            } else {
                titleView.text = getString(gov.uk.idscan.idcheckcore.sdk.R.string.brp_incorrect_doc_code_scan_title)

                val descriptionText = getString(gov.uk.idscan.idcheckcore.sdk.R.string.brp_incorrect_doc_code_info)
                descriptionView.text = descriptionText
                subtitleView.text = getString(gov.uk.idscan.idcheckcore.sdk.R.string.brp_incorrect_doc_code_subtitle)
            }
            primaryButton.setOnClickListener { onOptionSelected(ConfirmIdentityChoice.PRIMARY) }
            secondaryButton.setOnClickListener { onOptionSelected(ConfirmIdentityChoice.SECONDARY) }
        }
    }

    /**
     * Builds a click event from the button's current label, so a changed label changes what is
     * reported.
     */
    fun buildButtonEvent(button: MaterialButton): AnalyticsEvent {
        val parameters = arrayOf<AnalyticsParameter>(
            ButtonParameters2(button.text.toString(), "ERROR_SCREEN", null, null, null, 28),
            journeyParameters
        )
        // Every parameter adds its entries to the one event map
        val map = LinkedHashMap<String, Any?>()
        var i = 0
        // Same rule as in onResume: the index returned by putParameters must reach 2 for the loop
        // to end.
        while (i < 2) {
            i = ConversionUtils.putParameters(parameters[i], map, i, 1)
        }
        val eventName = map["eventName"] as? String ?: "screen_view"
        return AnalyticsEvent(eventName, map)
    }

    companion object {
        /**
         * Whoever listens for this screen's result must use this exact key.
         */
        internal const val REQ_KEY_RESULT = "incorrect_doc_code_result"
    }
}
