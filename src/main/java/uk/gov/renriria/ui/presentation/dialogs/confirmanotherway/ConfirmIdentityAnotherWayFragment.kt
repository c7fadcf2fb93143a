/*
 * Shows a scrolling screen with a title, a subtitle and one action button, and turns the
 * navigation options that the view model posts into screen actions. onCreateView builds the
 * binding from the layout. onViewCreated logs a screen-view event, wires the button to
 * viewModel.confirmIdentityAnotherWay() and observes stateLiveData, so each posted option reaches
 * handleNavigation. handleNavigation shows the awaiting-confirmation dialog, navigates to an
 * offline-error or aborted screen, or finishes the activity, either with an SDK exit result or
 * after opening a handback URL. Every analytics event goes through dispatchPermittedEvents with a
 * permission key built from the same two string resources.
 */
package uk.gov.renriria.ui.presentation.dialogs.confirmanotherway

import app.dispatch2.AnalyticsEventBuilder
import app.dispatch2.StringResolver
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.navArgs
import dialogs.AwaitingConfirmationDialogFragment as DialogHost
import app.base.BaseInjectedFragment
import ui.binding.ScrollContentViews
import com.google.android.material.button.MaterialButton
import ui.navigation.directions.GlobalOfflineErrorDirections as ActionConfirmIdentityAnotherWayFragmentToOfflineErrorDialog
import app.confirmanotherway.ConfirmIdentityAnotherWayFragmentArgs
import app.confirmanotherway.ConfirmIdentityAnotherWayViewModel
import confirmation.ConfirmNavOption
import app.confirmanotherway.ToConfirmationAbortedDadJourneyFragment
import analytics7.AnalyticsParameter
import analytics7.ButtonParameters
import analytics7.DigitalIdentityParameters
import analytics7.LinkParameters
import analytics7.NamedEventParameter
import events.AnalyticsEvent
import app.helpers.AnalyticsEvents
import helpers.dispatchPermittedEvents
import androidx.viewbinding.ViewBindings.findChildViewById
import app.helpers.refreshIfVisible
import navigation.JourneyAware
import navigation.NavigationOption
import logging.Logger2
import app.support.NavControllerLookup
import ui.snackbar.BackNavigationListener
import permissions.PermissionConditions
import app.repository2.JourneyStateRepository
import navigation.NavigationHelper
import tracking.AnalyticsLogger
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel

class ConfirmIdentityAnotherWayFragment : BaseInjectedFragment(7), BackNavigationListener, JourneyAware {

	/**
	 * These lateinit fields must be set before onViewCreated or handleNavigation reads them, or
	 * Kotlin throws UninitializedPropertyAccessException.
	 */
	lateinit var logger: Logger2
	/**
	 * Assigned in onViewCreated from the view model's document journey type.
	 */
	lateinit var requiredParameters: DigitalIdentityParameters
	lateinit var analyticsLogger: AnalyticsLogger
	lateinit var permissionConditions: PermissionConditions
	val logTag = ConfirmIdentityAnotherWayFragment::class.java.simpleName
	val viewModel: ConfirmIdentityAnotherWayViewModel by viewModels()
	val navArgs: ConfirmIdentityAnotherWayFragmentArgs by navArgs()
	var binding: ScrollContentViews? = null
	/**
	 * One dialog instance is kept for the fragment's life, so the AwaitingConfirmation branch can
	 * check whether it is already shown instead of stacking copies.
	 */
	val dialogHost = DialogHost()

	override fun navigateBack() {
		NavControllerLookup.findNavController(this).popBackStack()
	}

	override fun handleNavigation(option: NavigationOption) {
		logger.log(logTag, "Confirm identity another way handle navigation reached")
		// Runs for every option, including Stay and options that end the activity.
		dialogHost.refreshIfVisible()

		val navDirections = when (option) {
			ConfirmNavOption.Stay -> null
			ConfirmNavOption.OfflineError -> {
				val documentType = viewModel.documentType()
				val args = ErrorOfflineDialogArgsModel(documentType)
				ActionConfirmIdentityAnotherWayFragmentToOfflineErrorDialog(args)
			}
			ConfirmNavOption.AwaitingConfirmation -> {
				// Showing the same DialogFragment again while it is attached would fail, so it is
				// added only when the child manager reports no dialog shown.
				if (!NavigationHelper.isDialogShown(childFragmentManager)) {
					dialogHost.show(childFragmentManager, "AwaitingConfirmationDialogFragment")
				}
				null
			}
			is ConfirmNavOption.ExitSdk -> {
				val documentType = option.documentType
				logger.log(logTag, "handleSdkExit reached")
				if (navArgs.model.isSdkActivity) {
					// The host App is SDK Activity
					val activity = requireActivity()
					// The SDK host gets the ConfirmAnotherWay("ABORT") state as an activity result
					// code and data, then the activity finishes so its caller receives them.
					val exitState = IdCheckSdkExitState.ConfirmAnotherWay("ABORT")
					val result = IdCheckSdkExitState.Companion.ExitStateTransformers.toActivityResult(exitState)
					activity.setResult(result.resultCode, result.resultData)
					activity.finish()
				} else {
					// The non-SDK exit recurses with the matching abort option, which logs and
					// refreshes the dialog a second time. Journey types other than these two do
					// nothing, and the screen stays.
					when ((viewModel.userJourneyType.value as JourneyStateRepository).journeyType) {
						JourneyType.DESKTOP_APP_DESKTOP -> handleNavigation(ConfirmNavOption.AbortDadJourney(documentType))
						JourneyType.MOBILE_APP_MOBILE -> handleNavigation(ConfirmNavOption.AbortMamJourney(documentType))
						else -> {}
					}
				}
				null
			}
			is ConfirmNavOption.AbortDadJourney -> {
				val journeyParams = DigitalIdentityParameters(option.documentType.journeyType)
				val buttonText = StringResolver.resolve(resources, requireContext(), 2131951764)
				val event = AnalyticsEventBuilder.build(ButtonParameters(buttonText, "ABORT"), journeyParams)
				// This button event is sent, and the aborted screen's directions are returned for
				// navigation below.
				dispatchPermittedEvents(analyticsLogger, AnalyticsPermissions(requireContext().getString(2131952094) + requireContext().getString(2131951834)), permissionConditions, event)
				ToConfirmationAbortedDadJourneyFragment()
			}
			is ConfirmNavOption.AbortMamJourney -> {
				val documentType = option.documentType
				// This "ABORT" URI is used only for its host in the link event. The !! below
				// throws if the handback URL yields no host.
				val url = viewModel.handback.buildUtmUri("ABORT", navArgs.model.webHandbackUrl)
				val journeyParams = DigitalIdentityParameters(documentType.journeyType)
				val host = url.host!!
				val buttonText = StringResolver.resolve(resources, requireContext(), 2131951764)
				val linkParameters = LinkParameters(host, ButtonParameters(buttonText, "ABORT", "navigation", "generic_link"))
				// Merge all parameters into one event; its name defaults to a screen view
				val parameters = arrayOf<AnalyticsParameter>(linkParameters, journeyParams)
				val eventParameters = LinkedHashMap<String, Any?>()
				for (parameter in parameters) {
					// putAll runs in array order, so on a key clash the journey parameters
					// overwrite the link parameters, and insertion order of keys is kept.
					eventParameters.putAll(parameter.toMap())
				}
				val eventName = eventParameters["eventName"] as? String ?: "screen_view"
				dispatchPermittedEvents(analyticsLogger, AnalyticsPermissions(requireContext().getString(2131952094) + requireContext().getString(2131951834)), permissionConditions, AnalyticsEvent(eventName, eventParameters))
				val navUrl = viewModel.handback.buildUtmUri(navArgs.model.analyticsScreenName, navArgs.model.webHandbackUrl)
				// Reads the button text through binding!!, so this branch must run while the view
				// exists, between onCreateView and onDestroyView.
				dispatchPermittedEvents(analyticsLogger, AnalyticsPermissions(requireContext().getString(2131952094) + requireContext().getString(2131951834)), permissionConditions, AnalyticsEvents.linkEvent(navArgs.model.section, binding!!.actionButton.text.toString(), navUrl.toString()))
				val intent = Intent(Intent.ACTION_VIEW).setData(navUrl).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				try {
					startActivity(intent)
				} catch (e: ActivityNotFoundException) {
					// A missing browser is only logged, and the activity still finishes on the
					// next line.
					logger.logError(logTag, "Couldn't open the proceeding URL!: $navUrl", e)
				}
				activity?.finish()
				null
			}
			else -> null
		}

		// Navigate to next destination if applicable
		if (navDirections != null) {
			// Only choices that return directions get here. Stay, AwaitingConfirmation, ExitSdk
			// and AbortMamJourney all return null. The screen goes on observing the new instance,
			// where a later tap's exit arrives.
			NavigationHelper.navigate(this, navDirections)
			// LiveData hands its current value to each new observer, so a fresh, empty instance
			// keeps the option just handled from being delivered again. Observers are tied to
			// viewLifecycleOwner and stop when the view is destroyed.
			viewModel.stateLiveData = MutableLiveData()
			viewModel.stateLiveData.observe(viewLifecycleOwner) { handleNavigation(it) }
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val view = inflater.inflate(2131558461, container, false)
		val root = view as NestedScrollView
		// Tracks the id of the next required view, for the error message
		var id = 2131362003
		val titleText = findChildViewById(view, 2131362003) as AppCompatTextView?
		if (titleText != null) {
			id = 2131362005
			if (findChildViewById(view, 2131362005) as LinearLayout? != null) {
				id = 2131362511
				val actionButton = findChildViewById(view, 2131362511) as MaterialButton?
				if (actionButton != null) {
					id = 2131362698
					val subtitleText = findChildViewById(view, 2131362698) as AppCompatTextView?
					if (subtitleText != null) {
						binding = ScrollContentViews(root, titleText, actionButton, subtitleText)
						return root
					}
				}
			}
		}
		val resourceName = view.resources.getResourceName(id)
		throw NullPointerException("Missing required view with ID: " + resourceName)
	}

	override fun onDestroyView() {
		// Clears the binding before the view goes away, so no views are held past onDestroyView
		// and the later binding!! reads fail fast.
		binding = null
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		requiredParameters = DigitalIdentityParameters(viewModel.documentType().journeyType)
		val context = requireContext()
		// The inner resolved string is passed as an extra argument when resolving the outer
		// screen-title resource.
		val screenTitle = StringResolver.resolve(resources, context, 2131951752, StringResolver.resolve(resources, context, 2131951843))
		val screenView = NamedEventParameter(ConfirmIdentityAnotherWayFragment::class.java.simpleName, "ABORT", screenTitle)
		// Merge all parameters into one event; its name defaults to a screen view
		val parameters = arrayOf<AnalyticsParameter>(screenView, requiredParameters)
		val eventParameters = LinkedHashMap<String, Any?>()
		for (parameter in parameters) {
			eventParameters.putAll(parameter.toMap())
		}
		// The same merge as in AbortMamJourney: the required journey parameters overwrite clashing
		// screen-view keys.
		val eventName = eventParameters["eventName"] as? String ?: "screen_view"
		val event = AnalyticsEvent(eventName, eventParameters)
		dispatchPermittedEvents(analyticsLogger, AnalyticsPermissions(requireContext().getString(2131952094) + requireContext().getString(2131951834)), permissionConditions, event)

		// The button aborts the session; its exit (ExitSdk) leaves the SDK, or starts the journey type's abort handback.
		binding!!.actionButton.setOnClickListener { viewModel.confirmIdentityAnotherWay() }
		val views = binding!!
		views.subtitleText.setText(navArgs.model.title)
		views.titleText.setText(navArgs.model.content)

		viewModel.stateLiveData.observe(viewLifecycleOwner) { handleNavigation(it) }
	}

}
