/*
 * Shows the error screen for a driving licence photo, either after a front or back scan fails its
 * checks or as the confirmation step after the front scan. onAttach pulls dependencies from the
 * fragment's component, onCreateView inflates the binding and onViewCreated wires the two buttons
 * according to navArgs.navFrom. onResume picks the stored scan, builds the screen content and
 * fills the binding, scales the photo to the view width and observes viewModel.backScanResult so
 * that each posted option reaches handleNavigation. handleNavigation sends a button analytics
 * event, navigates and rearms viewModel.resetPending, which gates a single screen-view event per
 * visit and survives saved instance state.
 */
package uk.gov.renriria.sdk.driving.errors

import app.analytics.ToggleControl
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.pelmelin.mrz.results.Feature
import dagger.hilt.android.AndroidEntryPoint
import app.context.ComponentManager
import app.context.InflaterContextWrapper
import app.di.factories.DocumentCheckComponent
import app.viewmodel2.DelegatingViewModelFactory
import app.ui.binding.ThreeButtonBinding
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import app.reader.ReaderViewModel
import events.AnalyticsEvent
import features.InMemoryFeatureFlags
import app.helpers.PhotoErrorContent
import helpers.dispatchPermittedEvents
import java.util.Locale
import javax.inject.Inject
import navigation.JourneyAware
import navigation.NavigationOption
import logging.Logger2
import utils.navigate
import onboarding.navigation.NavModelFactory
import analytics7.AnalyticsParameter
import analytics7.ButtonParameters
import analytics7.DigitalIdentityParameters
import analytics7.NamedEventParameter
import permissions.PermissionConditions
import app.driving.flow.ConfirmationScreen
import app.driving.flow.ContextHolder
import app.driving.flow.DrivingScanScreen
import app.driving.flow.ErrorAction
import app.driving.flow.PhotoErrorClickListener
import app.driving.flow.PhotoErrorFragmentArgs
import app.driving.flow.ScanViewModel
import scan.ScanImpl
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.scan.NavigatedFrom
import uk.gov.renriria.repositories.api.scan.ScanCapture
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import app.dispatch2.AnalyticsEventBuilder
import app.dispatch2.StringResolver
import uk.gov.renriria.sdk.R

@AndroidEntryPoint
class PhotoErrorFragment :
    Fragment(),
    JourneyAware {
    /**
     * Set in onCreateView and read with !! from then on, so the view methods below depend on
     * onCreateView having run first.
     */
    var binding: ThreeButtonBinding? = null
    /**
     * Assigned in onResume only when a context is available; it carries the bullet count from
     * content building to the screen-view event.
     */
    private lateinit var photoErrorFragmentPopulator: ContextHolder
    private val navArgs by navArgs<PhotoErrorFragmentArgs>()
    /**
     * Scoped to this fragment through defaultViewModelProviderFactory; its resetPending,
     * frontScanResult and backScanResult are the state shared between onResume, handleNavigation
     * and the saved-state callbacks.
     */
    val viewModel: ScanViewModel by viewModels<ScanViewModel>()
    /**
     * Used as the log tag and as the first argument of every NamedEventParameter sent from this
     * screen.
     */
    private val logTag = PhotoErrorFragment::class.java.simpleName
    /**
     * Only used to supply formatMessage() to the confirm-identity model built on retry.
     */
    private val journeyViewModel: ReaderViewModel by viewModels<ReaderViewModel>()
    /**
     * Attached to every analytics event this screen sends, so each is tagged with the driving
     * licence journey type.
     */
    private val journeyParameter: DigitalIdentityParameters =
        DigitalIdentityParameters(
            journeyType = DocumentType.DRIVING_LICENCE.journeyType,
        )

    @Inject
    lateinit var featureFlags: InMemoryFeatureFlags

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var logger: Logger2

    // Its fields from the fragment's component, as the licence back instructions take theirs: no
    // injector was written for this screen.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the generated component is not a
        // DocumentCheckComponent, so this screen must be hosted under that component.
        val component = ComponentManager(this).generatedComponent() as DocumentCheckComponent
        // Each assignment overwrites whatever field injection already set, so these provider
        // results are the instances actually used.
        featureFlags = component.appComponent.featureFlagsProvider.get() as InMemoryFeatureFlags
        analyticsLogger = component.appComponent.toggleControlProvider.get() as ToggleControl
        confirmIdentityAnotherWayBuilder = component.module.navModelFactoryProvider.get() as NavModelFactory
        permissionConditions = component.module.permissionConditionsProvider.get() as PermissionConditions
        logger = component.appComponent.loggerProvider.get() as Logger2
    }

    /**
     * Both viewModels() delegates in this class take this factory, built from the activity with
     * the inherited factory passed along.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    override fun handleNavigation(journey: NavigationOption) {
        // The result is null only for an option other than RETRY, CANCEL or SKIP.
        val navigateTo: NavDirections? = when {
            journey == ErrorAction.RETRY -> {
                // Covers FRONT, BACK and CONFIRMATION with no else, so a new NavigatedFrom value
                // would stop this from compiling until it is mapped here and below.
                val answerKey = when (navArgs.navFrom) {
                    NavigatedFrom.FRONT -> "DL_ANR_FTPICERROR_IDEN"
                    NavigatedFrom.BACK -> "DL_ANR_BKPICERROR_IDEN"
                    NavigatedFrom.CONFIRMATION -> "DL_FRONT_SUBMIT_ANYWAY"
                }
                // The same string goes to both the confirm-identity model and the aborted model,
                // so both screens report the same origin.
                val questionNumber = when (navArgs.navFrom) {
                    NavigatedFrom.FRONT -> "front_driving_licence_photo_error"
                    NavigatedFrom.BACK -> "back_driving_licence_photo_error"
                    NavigatedFrom.CONFIRMATION -> "front_driving_licence_photo_confirmation"
                }
                // The permission string is two resources joined together; the event records the
                // "try again" button text on the error screen.
                analyticsLogger.dispatchPermittedEvents(
                    permissions = AnalyticsPermissions(
                        requireContext().getString(2131952094) +
                        requireContext().getString(2131951834),
                    ),
                    conditions = permissionConditions,
                    AnalyticsEventBuilder.build(
                        journeyParameter,
                            ButtonParameters(
                                callToActionText = StringResolver.resolve(resources, requireContext(), R.string.btn_try_again_photo),
                                name = "ERROR_SCREEN",
                                action = "submit form",
                            ),
                    ),
                )
                // Built with the current context and the journey message; the final true is passed
                // as given to the factory.
                val confirmIdentityNavModel = confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                    requireContext(),
                    answerKey,
                    questionNumber,
                    journeyViewModel.formatMessage(),
                    true,
                )
                val confirmationAbortedNavModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(requireContext(), questionNumber)
                // The confirm-another-way destination receives both models, one for continuing and
                // one for abandoning that route.
                GlobalConfirmAnotherWayDirections(confirmIdentityNavModel, confirmationAbortedNavModel)
            }

            journey == ErrorAction.CANCEL -> {
                // Only an origin of BACK returns to the back scan; FRONT and CONFIRMATION both
                // return to the front scan. The destination is chosen before the analytics event
                // is sent.
                val navDirections = when (navArgs.navFrom) {
                    NavigatedFrom.BACK -> ActionOnlyNavDirections(R.id.global_returnToBackScan)
                    else -> ActionOnlyNavDirections(R.id.global_returnToFrontScan)
                }
                analyticsLogger.dispatchPermittedEvents(
                    permissions = AnalyticsPermissions(
                        requireContext().getString(2131952094) +
                        requireContext().getString(2131951834),
                    ),
                    conditions = permissionConditions,
                    AnalyticsEventBuilder.build(
                        journeyParameter,
                            ButtonParameters(
                                callToActionText = StringResolver.resolve(resources, requireContext(), R.string.dlr_error_cancel),
                                name = "ERROR_SCREEN",
                                action = "submit form",
                            ),
                    ),
                )
                navDirections
            }

            // SKIP always goes to the back scan, whatever the origin, after recording the skip
            // button text.
            journey == ErrorAction.SKIP -> {
                analyticsLogger.dispatchPermittedEvents(
                    permissions = AnalyticsPermissions(
                        requireContext().getString(2131952094) +
                        requireContext().getString(2131951834),
                    ),
                    conditions = permissionConditions,
                    AnalyticsEventBuilder.build(
                        journeyParameter,
                            ButtonParameters(
                                callToActionText = StringResolver.resolve(resources, requireContext(), R.string.err_back_skip),
                                name = "ERROR_SCREEN",
                                action = "submit form",
                            ),
                    ),
                )
                ActionOnlyNavDirections(R.id.global_returnToBackScan)
            }

            else -> {
                // For any other option nothing is sent or navigated, but the reset below still
                // runs.
                null
            }
        }

        // Navigation happens only when a destination was chosen.
        navigateTo?.let { navigate(it) }

        // A fresh LiveData replaces the one observed in onResume, so that old observer stops
        // receiving values and the next onResume observes this new instance.
        viewModel.backScanResult = MutableLiveData()
        // Rearms the screen-view event so that the next visit to this screen reports again.
        viewModel.resetPending = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching; the fragment manager adds the returned root to the
        // container.
        binding = ThreeButtonBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // With no context the content is not rebuilt, but the image scaling and the observer below
        // still run.
        this.context?.also { context ->
            val fragmentContext = InflaterContextWrapper(context, this)
            photoErrorFragmentPopulator = ContextHolder(fragmentContext)
            // FRONT and CONFIRMATION both show the stored front scan; BACK shows the back scan.
            val scan = when (navArgs.navFrom) {
                NavigatedFrom.FRONT, NavigatedFrom.CONFIRMATION -> viewModel.frontScanUseCase.store.frontScan
                NavigatedFrom.BACK -> viewModel.backScanUseCase.store.backScan
            }
            val populator = photoErrorFragmentPopulator
            val navFrom = navArgs.navFrom
            val content: PhotoErrorContent? =
                if (scan is ScanCapture.Capture) {
                    val populatorContext = populator.context
                    if (navFrom == NavigatedFrom.CONFIRMATION) {
                        // The confirmation screen always shows the same two bullet lines from
                        // string resources, whatever the scan's checks found.
                        ConfirmationScreen(
                            (scan.scan as ScanImpl).image,
                            "\u2022 ${populatorContext.resources.getString(2131951820)}\n\u2022 ${populatorContext.resources.getString(2131951821)}",
                        )
                    } else {
                        // one bullet point per failed check, keyed by its message resource
                        val scanResult = scan.scan as ScanImpl
                        val feature = scanResult.faceImageFeature
                        // On the front a face feature fails unless its result is PASSED, so a
                        // missing feature counts as failed; on the back any feature present counts
                        // as failed. For example, a null feature gives true on the front and false
                        // on the back.
                        val featureFailed =
                            if (navFrom == NavigatedFrom.FRONT) {
                                feature?.result != Feature.Result.PASSED
                            } else {
                                feature != null
                            }
                        // mapOf keeps insertion order, so the bullets appear as glare or finger,
                        // then sharpness, then face, and only the face message resource differs
                        // between front and back.
                        val criteria = mapOf(
                            2131951791 to ScanImpl.anyFailed(
                                (scan.scan as ScanImpl).glareCriterion,
                                (scan.scan as ScanImpl).fingerCriterion,
                            ),
                            2131951790 to ScanImpl.anyFailed((scan.scan as ScanImpl).sharpnessCriterion),
                            if (navFrom == NavigatedFrom.FRONT) 2131951913 to featureFailed else 2131951912 to featureFailed,
                        )
                        // Keeps only the failed checks; for example, if only sharpness failed the
                        // list holds one bullet and the count is 1.
                        val messages = criteria
                            .filter { it.value }
                            .map { "\u2022 " + populatorContext.resources.getString(it.key) }
                            .toList()
                        // Stored on the holder so that the screen-view branch below reads the same
                        // count.
                        populator.counter = messages.size
                        DrivingScanScreen(
                            (scan.scan as ScanImpl).image,
                            messages.size,
                            messages.joinToString("\n"),
                        )
                    }
                } else {
                    null
                }
            // There is no else branch, so null content sends no screen-view event.
            when (content) {
                is ConfirmationScreen -> {
                    val eventName =
                        StringResolver.resolve(
                            resources,
                            context,
                            R.string.front_driving_licence_photo_confirmation,
                        )
                    // The event is sent only while resetPending is true, so at most once until
                    // handleNavigation or a restored state sets it again.
                    if (viewModel.resetPending) {
                        val parameters = arrayOf<AnalyticsParameter>(
                            NamedEventParameter(
                                logTag,
                                "ERROR_SCREEN",
                                eventName,
                            ),
                            journeyParameter,
                        )
                        // Parameters are merged in array order, so journeyParameter's keys
                        // overwrite any matching keys from the named parameter.
                        val parameterMap = LinkedHashMap<String, Any?>()
                        for (parameter in parameters) {
                            parameterMap.putAll(parameter.asMap())
                        }
                        // Uses the merged map's eventName and falls back to "screen_view" when
                        // that key is absent or not a String.
                        val analyticsEventName = parameterMap["eventName"] as? String ?: "screen_view"
                        val event = AnalyticsEvent(analyticsEventName, parameterMap)
                        analyticsLogger.dispatchPermittedEvents(
                            permissions = AnalyticsPermissions(
                                requireContext().getString(2131952094) +
                                requireContext().getString(2131951834),
                            ),
                            conditions = permissionConditions,
                            event,
                        )
                        // Cleared so that later resumes of the same visit do not resend the event.
                        viewModel.resetPending = false
                    }
                }

                is DrivingScanScreen -> {
                    // Read from the holder set while building DrivingScanScreen, matching the
                    // number of bullets shown.
                    val counter = photoErrorFragmentPopulator.counter
                    if (viewModel.resetPending) {
                        // the event name is always reported in English
                        val parameters = arrayOf<AnalyticsParameter>(
                            NamedEventParameter(
                                logTag,
                                "ERROR_SCREEN",
                                context.createConfigurationContext(
                                    Configuration(resources.configuration).apply {
                                        // A copy of the configuration is given the English locale,
                                        // and the plural form is then chosen by the count; for
                                        // example, a count of 2 selects the plural form with 2
                                        // filled in.
                                        setLocale(Locale("en"))
                                    },
                                ).resources.getQuantityString(
                                    R.plurals.front_driving_licence_photo_error,
                                    counter,
                                    counter,
                                ),
                            ),
                            journeyParameter,
                        )
                        val parameterMap = LinkedHashMap<String, Any?>()
                        for (parameter in parameters) {
                            parameterMap.putAll(parameter.asMap())
                        }
                        val analyticsEventName = parameterMap["eventName"] as? String ?: "screen_view"
                        val event = AnalyticsEvent(analyticsEventName, parameterMap)
                        analyticsLogger.dispatchPermittedEvents(
                            permissions = AnalyticsPermissions(
                                requireContext().getString(2131952094) +
                                requireContext().getString(2131951834),
                            ),
                            conditions = permissionConditions,
                            event,
                        )

                        viewModel.resetPending = false
                    }
                }
            }
            // Each text and the image are set from the content, or cleared when the content is
            // null.
            binding!!.footerText.text = content?.getTitle(fragmentContext)
            binding!!.detailText.text = content?.getSubtitle(fragmentContext)
            binding!!.titleText.text = content?.content
            binding!!.iconView.setImageBitmap(content?.largeIcon)
            // The photo that the image's height is fitted to below.
            viewModel.frontScanResult.value = content?.largeIcon
            // Both button labels come from the content, so their text depends on the screen type.
            binding!!.primaryButton.text = content?.getPrimaryButtonText(fragmentContext)
            binding!!.secondaryButton.text = content?.getSecondaryButtonText(fragmentContext)

            // show the back chevron on the secondary button unless we are on the confirmation screen
            if (navArgs.navFrom != NavigatedFrom.CONFIRMATION) {
                // Only the error screens get the chevron; the confirmation screen also clears the
                // button's compound drawables in onViewCreated.
                binding!!.secondaryButton.setIconResource(R.drawable.ic_chevron_left)
            }
        }
        // the scan bitmap may be wider than the available width, so scale the displayed
        // image height to match the width of the view
        val view = requireView()
        // If the view already has a settled size the photo is scaled now; otherwise scaling waits
        // for the first layout change.
        if (view.isLaidOut && !view.isLayoutRequested) {
            val width = view.width
            val bitmap = viewModel.frontScanResult.value
            if (bitmap != null && bitmap.width > width) {
                // Only a bitmap wider than the view is scaled. For example, a view 1000 wide and a
                // 2000 by 1200 bitmap give a factor of 0.5 and a height of 600; narrower bitmaps
                // keep their current height.
                val scaleFactor = width.toFloat() / bitmap.width
                val photoTaken = binding!!.iconView
                photoTaken.layoutParams.height = (bitmap.height * scaleFactor).toInt()
                photoTaken.requestLayout()
            }
        } else {
            // The listener is added on each resume that finds the view not yet laid out; a nonzero
            // left minus right means the view now has a width.
            view.addOnLayoutChangeListener { laidOutView, left, _, right, _, _, _, _, _ ->
                if (left - right != 0) {
                    // the view now has a width, so size the image to it
                    val width = laidOutView.width
                    val bitmap = viewModel.frontScanResult.value
                    if (bitmap != null && bitmap.width > width) {
                        val scaleFactor = width.toFloat() / bitmap.width
                        val photoTaken = binding!!.iconView
                        photoTaken.layoutParams.height = (bitmap.height * scaleFactor).toInt()
                        photoTaken.requestLayout()
                    }
                }
            }
        }
        // Observed against the view lifecycle, so the observer is removed with the view. On every
        // resume the earlier observer is removed and a new one added.
        viewModel.backScanResult.removeObservers(viewLifecycleOwner)
        // Each value posted to the view model's backScanResult is handled here as a navigation
        // option.
        viewModel.backScanResult.observe(viewLifecycleOwner) { handleNavigation(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves whether the screen-view event is still owed, so a recreated fragment neither
        // repeats it nor loses it.
        outState.putBoolean(
            "SHOULD_SEND_SCREEN_VIEW_EVENT",
            viewModel.resetPending,
        )
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = binding!!
        // Lets the binding observe LiveData against the view's lifecycle.
        viewBinding.lifecycleOwner = viewLifecycleOwner
        // Logs the origin that decides the buttons, the content and the destinations.
        logger.d(logTag, "Navigated from ${navArgs.navFrom}")
        // On the confirmation screen, secondary goes back to the front scan (cancel) and primary
        // on to the back scan (skip), posted as the view model's actions. On other origins they
        // route through handleNavigation as retry and cancel.
        if (navArgs.navFrom == NavigatedFrom.CONFIRMATION) {
            // On the confirmation screen both buttons use PhotoErrorClickListener instead of
            // calling handleNavigation directly.
            viewBinding.secondaryButton.apply {
                // remove the button's icon
                this.setCompoundDrawables(null, null, null, null)
                setOnClickListener(PhotoErrorClickListener(this@PhotoErrorFragment, 2))
            }
            viewBinding.primaryButton.setOnClickListener(PhotoErrorClickListener(this, 0))
        } else {
            // Here the secondary button retries through the confirm-another-way route, while the
            // primary button cancels back to a scan.
            viewBinding.secondaryButton.setOnClickListener {
                handleNavigation(ErrorAction.RETRY)
            }
            viewBinding.primaryButton.setOnClickListener {
                handleNavigation(ErrorAction.CANCEL)
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // A null state leaves resetPending unchanged; a saved state without the key sets it to
        // true.
        savedInstanceState?.let { state ->
            viewModel.resetPending =
                state.getBoolean(
                    "SHOULD_SEND_SCREEN_VIEW_EVENT",
                    true,
                )
        }
        // Called after resetPending is restored, so the restored value is already set for the
        // onResume that follows.
        super.onViewStateRestored(savedInstanceState)
    }
}
