/*
 * Shows a generic error screen and, once its view exists, logs a page-view analytics event built
 * from the navigation arguments (endpoint error message, error code and document type). It then
 * routes the view model's action events to `navigate`. The second action logs a click and returns
 * to the previous screen. The first action logs a click and opens the confirm-identity-another-way
 * screen, with a heading key chosen by document type. The binding exists only between
 * `onCreateView` and `onDestroyView`.
 */
package uk.gov.garrivel.errors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import databinding.FragmentGenericErrorBinding
import directions.GenericErrorFragmentDirections
import extensions.toFragmentSimple
import fragments.BaseFragment
import fragments.GenericErrorFragmentArgs
import javax.inject.Inject
import logging.AnalyticsLogger
import navigation.NavOption
import navigation.NavigationHandler
import permissions.PermissionConditions
import uk.gov.garrivel.analytics.AnalyticsEvent
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.utils.dialogs.confirmation.ConfirmIdentityAnotherWayFragment
import uk.gov.garrivel.utils.dialogs.confirmation.ConfirmIdentityAnotherWayModel

class GenericErrorFragment : BaseFragment(), NavigationHandler {

    companion object

    /**
     * Non-null only from `onCreateView` until `onDestroyView`; the `!!` reads in `onViewCreated`
     * and `navigate` depend on being called inside that window.
     */
    var binding: FragmentGenericErrorBinding? = null

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions
    private val pageViewModel by viewModels<PassportGenericErrorViewModel>()
    private val navArgs by navArgs<GenericErrorFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = FragmentGenericErrorBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no reference to the destroyed view hierarchy while the
        // fragment instance itself may live on.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        binding!!.viewModel = pageViewModel
        // Lets data binding observe LiveData exposed by the view model for as long as the view
        // lifecycle is active.
        binding!!.lifecycleOwner = viewLifecycleOwner

        val event =
            AnalyticsEvent.page(
                pageName = javaClass.simpleName,
                urlPath = "ERROR_SCREEN",
                endpointErrorMessage = navArgs.endpointError,
                endpointErrorCode = navArgs.endpointErrorCode,
                documentErrorMessage = navArgs.documentType
            )

        analyticsLogger.logEvent(event, permissionConditions)

        // Observing with `viewLifecycleOwner` ends the subscription when the view is destroyed, so
        // `navigate` does not run while `binding` is null.
        pageViewModel.events.observe(viewLifecycleOwner) { navigate(it) }
    }

    override fun navigate(navigationOption: NavOption) {
        // Only these two actions are handled; any other `NavOption` passed in does nothing.
        when (navigationOption) {
            PassportGenericErrorViewModel.PassportGenericErrorAction.GenericErrorSecondAction -> {
                // The click label is the button's current displayed text, so it follows whatever
                // string the layout or locale shows.
                val event = AnalyticsEvent.click("generic_error", binding!!.btnReturnToBrowser.text.toString(), navArgs.documentError)
                analyticsLogger.logEvent(event, permissionConditions)
                findNavController().popBackStack()
            }
            PassportGenericErrorViewModel.PassportGenericErrorAction.GenericErrorFirstAction -> {

                analyticsLogger.logEvent(
                    AnalyticsEvent.click(
                        "generic_error",
                        binding!!.linkTroubleReadingChipTitle.text.toString(),
                        ConfirmIdentityAnotherWayFragment::class.java.simpleName
                    ), permissionConditions
                )
                // For example, `DocumentType.BRP` gives "BRP_ANR_SOMETHINGWENTWRONG", and every
                // other document type gives the "PP_" key.
                val documentErrorScreenText = when (navArgs.documentType) {
                    DocumentType.BRP -> "BRP_ANR_SOMETHINGWENTWRONG"
                    else -> "PP_ANR_SOMETHINGWENTWRONG"
                }
                val confirmIdentityAnotherWayModel =
                    ConfirmIdentityAnotherWayModel(
                        textHeading = documentErrorScreenText,
                        pageName = "generic_error")

                // The model travels as a navigation argument, so the next screen receives the
                // heading key and the "generic_error" page name.
                toFragmentSimple(GenericErrorFragmentDirections.actionToConfirmIdentityAnotherWay(confirmIdentityAnotherWayModel))
            }
        }
    }

}
