/*
 * Shows an error screen for the document type in the navigation arguments and logs a screen
 * analytics event once the view exists. The view model's events are observed and passed to
 * handleNavigation, which maps each known option to an analytics event and a destination, logs the
 * event, then navigates. The binding is shared state: it is set in onCreateView and cleared in
 * onDestroyView, and the observer is bound to viewLifecycleOwner, so handleNavigation runs only
 * while the binding is set.
 */
package uk.gov.garrivel.errors

import analyticsitems.AnalyticsButton
import analyticsitems.AnalyticsScreen
import analyticsitems.DocumentTypeItem
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import conditions.PermissionConditions
import databinding.FragmentUnsupportedDocumentTypeErrorBinding
import directions.ConfirmIdentityAnotherWayDirections
import fragments.BaseFragment
import fragments.ErrorUnsupportedDocumentTypeFragmentArgs
import javax.inject.Inject
import logging.AnalyticsLogger
import navigation.NavigationHandler
import navigation.NavigationOption
import navigationutils.NavigationUtils
import uk.gov.garrivel.R
import uk.gov.garrivel.analytics.AnalyticsEvent
import uk.gov.garrivel.passport.photo.instructions.PassportPhotoInstructionsFragment
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.utils.dialogs.confirmation.ConfirmIdentityAnotherWayFragment
import uk.gov.garrivel.utils.dialogs.confirmation.ConfirmIdentityAnotherWayModel

class ErrorUnsupportedDocumentTypeFragment : BaseFragment(), NavigationHandler {

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! read in this class
     * depends on that window.
     */
    private var binding: FragmentUnsupportedDocumentTypeErrorBinding? = null

    /**
     * Both injected fields must be set before onViewCreated, where they are first read to log the
     * screen event.
     */
    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    private val viewModel: ErrorUnsupportedDocumentTypeViewModel by viewModels()

    /**
     * Read lazily from the fragment's arguments; getArgs returns this value, and its documentType
     * drives every branch below.
     */
    private val navArgs: ErrorUnsupportedDocumentTypeFragmentArgs by navArgs()

    /**
     * Lower-cases the type's toString and adds a suffix; for example, a type whose toString is BRP
     * yields brp_unsupported_chip_error.
     */
    private fun DocumentType.toChipErrorKey() = "${toString().lowercase()}_unsupported_chip_error"
    override fun handleNavigation(navigationOption: NavigationOption) {
        // Each branch yields an (event, directions) pair; either side may be null, and a null part
        // is skipped below.
        val (analyticsEvent: AnalyticsEvent?, navDirections: NavDirections?) = when (navigationOption) {
            ErrorUnsupportedDocumentTypeViewModel.ErrorUnsupportedDocumentTypeAction.ConfirmIdentityAnotherWayAction.instance -> {
                // Only the analytics event depends on the type here; the directions built after
                // this when are the same for every type.
                when (getArgs().documentType) {
                    DocumentType.BRP -> {
                        AnalyticsEvent.of(
                            AnalyticsButton(
                                name = resources.getString(R.string.confirmAnotherWayPrimaryButton),
                                destinationObject = DocumentTypeItem(DocumentType.BRP)
                            )
                        )
                    }
                    else -> {
                        androidx.appcompat.widget.e.s(
                            ConfirmIdentityAnotherWayFragment::class.java,
                            AnalyticsEvent.Companion,
                            getArgs().documentType.toChipErrorKey(),
                            binding!!.anotherWayButton.text.toString()
                        )
                    }
                } to getArgs().documentType.toChipErrorKey().let {
                    // The type's chip error key goes into the model for every type, BRP included,
                    // even though BRP's event above does not use the key.
                    ConfirmIdentityAnotherWayDirections.action(
                        ConfirmIdentityAnotherWayModel("UNSUPPORTED_DOCTYPE_IDEN", it)
                    )
                }
            }
            // Both parts depend on the type here: BRP navigates to the BRP journey, and any other
            // type goes to the passport journey.
            ErrorUnsupportedDocumentTypeViewModel.ErrorUnsupportedDocumentTypeAction.RetakePhotoAction.instance -> {
                when (getArgs().documentType) {
                    DocumentType.BRP -> {
                        AnalyticsEvent.of(
                            AnalyticsButton(
                                name = binding!!.continueButton.text.toString(),
                                destinationObject = DocumentTypeItem(getArgs().documentType)
                            )
                        ) to ActionOnlyNavDirections(R.id.syncSessionToBrpJourney)
                    }
                    else -> {
                        androidx.appcompat.widget.e.s(
                            PassportPhotoInstructionsFragment::class.java,
                            AnalyticsEvent.Companion,
                            getArgs().documentType.toChipErrorKey(),
                            binding!!.continueButton.text.toString()
                        ) to ActionOnlyNavDirections(R.id.syncSessionToPassportJourney)
                    }
                }
            }
            else -> {
                // Unrecognised options give null to null, so nothing is logged and no navigation
                // happens.
                null to null
            }
        }
        analyticsEvent?.let { event ->
            analyticsLogger.log(
                event = event,
                permissionConditions = permissionConditions
            )
        }
        navDirections?.let { navDirection ->
            NavigationUtils.navigate(this, navDirection)
        }
    }

    fun getArgs() = navArgs

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment adds the returned root to the container
        // itself.
        val binding: FragmentUnsupportedDocumentTypeErrorBinding = FragmentUnsupportedDocumentTypeErrorBinding.inflate(
            inflater,
            container,
            false
        )
        this.binding = binding

        return binding.root
    }

    override fun onDestroyView() {
        // Cleared so that this fragment, which can outlive its view, does not keep the destroyed
        // view hierarchy alive.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.viewModel = viewModel

        // BRP gets a screen event whose entry method is the title text; every other type is logged
        // under UNSUPPORTED_DOCTYPE.
        when (getArgs().documentType) {
            DocumentType.BRP -> {
                AnalyticsEvent.of(
                    AnalyticsScreen(
                        name = this::class.java.simpleName,
                        category = "ERROR_SCREEN",
                        entryMethod = binding!!.errorTitle.text.toString()
                    ),
                    DocumentTypeItem(getArgs().documentType)
                )
            }
            else -> {
                AnalyticsEvent.ofDocumentType(
                    className = this::class.java.simpleName,
                    category = "UNSUPPORTED_DOCTYPE",
                    documentType = getArgs().documentType
                )
            }
        }.also { analyticsEvent ->
            analyticsLogger.log(
                event = analyticsEvent,
                permissionConditions = permissionConditions
            )
        }
        // Observing with viewLifecycleOwner stops delivery after onDestroyView, so the binding!!
        // reads in handleNavigation do not meet a null binding.
        viewModel.events.observe(viewLifecycleOwner, ::handleNavigation)
    }

    companion object
}
