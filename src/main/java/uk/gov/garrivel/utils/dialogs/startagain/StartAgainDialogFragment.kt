/*
 * Shows a start-again dialog whose body text and analytics hook depend on the screen name passed
 * in navigation arguments. The view model's screenState LiveData drives what happens next.
 * Dismissed closes the dialog without removing the scanning session or navigating to the root.
 * DocumentTypeSelected logs an event and opens the driving licence, passport or BRP journey.
 */
package uk.gov.garrivel.utils.dialogs.startagain

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs

import databinding.DialogStartAgainBinding

import dialogs.BaseDialogFragment
import dialogs.StartAgainDialogFragmentArgs

import javax.inject.Inject

import logging.AnalyticsLogger

import navgraph.NavGraphDirections

import navigation.navigate

import permissions.PermissionConditions

import uk.gov.garrivel.R
import uk.gov.garrivel.analytics.AnalyticsEvent
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

import uk.gov.garrivel.driving.front.instructions.LicenceFrontInstructionsFragment

/**
 * Dialog that asks the user whether to start again.
 *
 * When confirmed, it navigates to the journey of the selected [DocumentType].
 */
class StartAgainDialogFragment : BaseDialogFragment() {
  /**
   * The screenName argument is used twice: as the hook name of the opening analytics event, and to
   * choose the body text below.
   */
  private val navArgs by navArgs<StartAgainDialogFragmentArgs>()

  @Inject
  lateinit var analyticsLogger: AnalyticsLogger

  @Inject
  lateinit var permissionConditions: PermissionConditions

  private val viewModel by viewModels<StartAgainViewModel>()
  /**
   * Non-null only between onCreateView and onDestroyView, so every binding!! in this class must
   * run inside that window.
   */
  private var binding: DialogStartAgainBinding? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
    DataBindingUtil.inflate<DialogStartAgainBinding>(
      inflater,
      R.layout.dialog_start_again,
      container,
      false
    ).also { binding = it }.root

  override fun onDestroyView() {
    // Dropping the reference before super lets the destroyed view hierarchy be released while the
    // fragment itself lives on.
    binding = null
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding!!.viewModel = viewModel
    analyticsLogger.log(
      AnalyticsEvent.create(javaClass = this::class.java, hookName = navArgs.screenName),
      analyticsPermissionConditions = permissionConditions
    )
    // Tying the observer to viewLifecycleOwner stops callbacks once the view is destroyed, so the
    // binding!! inside them is not reached after binding is cleared.
    viewModel.screenState.observe(viewLifecycleOwner) { screenState ->
      when (screenState) {
        StartAgainState.Dismissed -> dismissDialog(
          removeScanningSession = false,
          navigateRootDestination = false
        )

        is StartAgainState.DocumentTypeSelected -> {
          analyticsLogger.log(
            event = AnalyticsEvent.create(LicenceFrontInstructionsFragment::class.java, "start_again_dialog", binding!!.screenNameText.text.toString()),
            analyticsPermissionConditions = permissionConditions
          )
          // Any other document type matches the empty else branch, so nothing navigates.
          when (screenState.documentType) {
            DocumentType.DRIVING_LICENCE -> navigate(
              NavGraphDirections.syncSessionToDrivingLicenceJourney()
            )
            DocumentType.NFC_PASSPORT -> navigate(NavGraphDirections.syncSessionToPassportJourney())
            DocumentType.BRP -> navigate(NavGraphDirections.syncSessionToBrpJourney())
            else -> {}
          }
        }
      }
    }
    // Unlisted screen names keep the layout's default content text, and both licence screen names
    // share one string.
    when(navArgs.screenName){
      "PP_ANR_SCANINST_RESTART" -> {
        binding!!.contentText.text = getString(R.string.startAgainContentFromPassportScan)
      }
      "DL_ANR_BKPIC_RESTART" -> {
        binding!!.contentText.text = getString(R.string.startAgainContentFromLicenceScan)
      }
      "DL_ANR_SCANINST_RESTART" -> {
        binding!!.contentText.text = getString(R.string.startAgainContentFromLicenceScan)
      }
    }
  }

  companion object
}
