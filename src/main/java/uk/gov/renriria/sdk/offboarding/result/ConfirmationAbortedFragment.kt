/*
 * Inflates a layout and checks that eight required child views exist, keeping only the root scroll
 * view and the two buttons in a binding. If any lookup fails, it throws with the name of the first
 * missing view. Once the view exists, it sends one shared screen-view event, and both buttons
 * finish the hosting activity.
 */
package uk.gov.renriria.sdk.offboarding.result

import app.analytics.ToggleControl
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings
import app.base.BaseInjectedFragment
import com.google.android.material.button.MaterialButton
import app.helpers.AnalyticsEvents
import helpers.dispatchPermittedEvents
import javax.inject.Inject
import onboarding.navigation.NavModelFactory
import permissions.PermissionConditions
import app.reader.ReaderViewModel
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.databinding.FragmentConfirmationAbortedBinding

/**
 * The base fragment is constructed with the value 18.
 */
internal class ConfirmationAbortedFragment :
    BaseInjectedFragment(18) {

    @Inject lateinit var permissionConditions: PermissionConditions
    @Inject lateinit var analyticsLogger: ToggleControl
    @Inject lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory
    private val viewModel: ReaderViewModel by viewModels()
    private var _binding: FragmentConfirmationAbortedBinding? = null
    /**
     * checkNotNull throws IllegalStateException when the binding is read while _binding is null,
     * for example before onCreateView has succeeded.
     */
    private val binding get() = checkNotNull(_binding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by the base call is not used; the method returns the view inflated on
        // the next line instead.
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false, so the container is used only for layout parameters and the
        // fragment adds the returned view itself.
        val rootView = inflater.inflate(2131558462, container, false)
        // Every required child view must be present; otherwise report the first missing one.
        var missingId = 2131361901
        // Before each lookup, missingId is set to the ID about to be checked, so when the chain
        // stops it holds the first absent view. For example, if the first two views are found and
        // the third is not, it holds 2131362003.
        if (ViewBindings.findChildViewById<AppCompatImageView>(rootView, 2131361901) != null) {
            missingId = 2131361957
            if (ViewBindings.findChildViewById<LinearLayout>(rootView, 2131361957) != null) {
                // The root is cast directly, so a layout whose root is not a NestedScrollView
                // throws ClassCastException here, before any later view is checked.
                val scrollView = rootView as NestedScrollView
                missingId = 2131362003
                if (ViewBindings.findChildViewById<AppCompatTextView>(rootView, 2131362003) != null) {
                    missingId = 2131362005
                    if (ViewBindings.findChildViewById<LinearLayout>(rootView, 2131362005) != null) {
                        missingId = R.id.action_cancel
                        // Only the two buttons and the root go into the binding; the other lookups
                        // just confirm those views exist.
                        val actionCancel = ViewBindings.findChildViewById<MaterialButton>(rootView, R.id.action_cancel)
                        if (actionCancel != null) {
                            missingId = R.id.action_try_again
                            val actionTryAgain = ViewBindings.findChildViewById<MaterialButton>(rootView, R.id.action_try_again)
                            if (actionTryAgain != null) {
                                missingId = 2131362628
                                if (ViewBindings.findChildViewById<AppCompatTextView>(rootView, 2131362628) != null) {
                                    missingId = 2131362698
                                    if (ViewBindings.findChildViewById<AppCompatTextView>(rootView, 2131362698) != null) {
                                        // This point is reached only when all eight lookups
                                        // returned non-null.
                                        _binding = FragmentConfirmationAbortedBinding(scrollView, actionCancel, actionTryAgain)
                                        return binding.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the ID into its resource name for the exception message, and
        // throws Resources.NotFoundException if the ID is unknown.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so recreating the view sends the same event again.
        dispatchPermittedEvents(
            analyticsLogger,
            AnalyticsPermissions(
                requireContext().getString(2131952094) +
                    requireContext().getString(2131951834)
            ),
            permissionConditions,
            screenViewEvent
        )

        // Both buttons end the whole hosting activity rather than navigating back within it.
        binding.actionTryAgain.setOnClickListener {
            requireActivity().finish()
        }

        binding.actionCancel.setOnClickListener {
            requireActivity().finish()
        }
    }

    companion object {
        /**
         * Created once for the class and shared by every instance, with the document type always
         * fixed to UNDEFINED.
         */
        private val screenViewEvent = AnalyticsEvents.screenViewEvent(
            screenClass = ConfirmationAbortedFragment::class.java.simpleName,
            screenName = "DL_ANR_VNDRERROR_RESTART", documentType = DocumentType.UNDEFINED
        )
    }
}
