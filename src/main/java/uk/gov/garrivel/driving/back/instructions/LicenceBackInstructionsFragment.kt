/*
 * Shows the instructions for scanning the back of the licence and turns the user's button choice
 * into navigation. onViewCreated puts the title, the subtitle and three bullet strings into
 * QuanoMexViewModel, then observes navigationEvent on InstructionsButtonViewModel. Both view
 * models are scoped to the licenceBackInstructions navigation graph, so their state outlives this
 * view. onOptionSelected builds one NavDestination for each option, logs analytics for the scan
 * and another-way choices, navigates, and then resets the button model. Back navigation runs the
 * restart option.
 */
package uk.gov.garrivel.driving.back.instructions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import ch.AnalyticsEvent
import hh.BaseFragment
import hn.BackNavigable
import k6.AbortModelFactory
import rh.FragmentDrivingInstructionsBinding
import rn.JourneyOption
import rn.JourneyOptionHandler
import dh.AnalyticsLogger
import oi.PermissionConditions
import ah.JourneyDirections
import ah.RestartNavigation
import l4.NavDestination
import pn.InstructionOptions
import uk.gov.garrivel.R
import uk.gov.garrivel.driving.back.scanner.LicenceBackScannerFragment
import uk.gov.garrivel.driving.instructions.QuanoMexViewModel
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel
import uk.gov.garrivel.ui.presentation.instructions.InstructionsButtonViewModel
import xh.ScanNavigation
import nn.NavigationHelper

internal class LicenceBackInstructionsFragment :
  BaseFragment(13),
  BackNavigable,
  JourneyOptionHandler {

  /**
   * Scoped to the R.id.licenceBackInstructions graph, so every destination in that graph shares
   * this instance while the graph stays on the back stack.
   */
  private val instructionsViewModel: QuanoMexViewModel by hiltNavGraphViewModels(
    R.id.licenceBackInstructions
  )

  private val instructionsButtonViewModel: InstructionsButtonViewModel by hiltNavGraphViewModels(
    R.id.licenceBackInstructions
  )

  private val webUrlViewModel: WebUrlViewModel by viewModels()

  /**
   * Set in onCreateView; later reads use !! and so assume the view exists.
   */
  private var binding: FragmentDrivingInstructionsBinding? = null

  lateinit var analyticsLogger: AnalyticsLogger

  lateinit var permissionConditions: PermissionConditions

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)

    binding = FragmentDrivingInstructionsBinding.inflate(inflater, container, false)

    return binding!!.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding!!.viewModel = instructionsViewModel
    binding!!.buttonViewModel = instructionsButtonViewModel
    // Makes the bound LiveData observe the view's lifecycle, so updates reach the layout while it
    // is shown.
    binding!!.lifecycleOwner = viewLifecycleOwner

    instructionsViewModel.let { viewModel ->
      viewModel.navigationState.observe(viewLifecycleOwner) {
        // invalidateAll rebinds every expression, so setting the bullet list below redraws the
        // whole layout.
        binding?.invalidateAll()
      }

      // Written on each view creation, overwriting whatever the graph-scoped model kept from an
      // earlier view.
      viewModel.instructionsState.value = resources.getString(R.string.backLicenceInstructionTitle)
      viewModel.playState.value = resources.getString(R.string.backLicenceInstructionSubtitle)
      viewModel.navigationState.value = listOf(
        resources.getString(R.string.backLicenceInstructionBullet0),
        resources.getString(R.string.backLicenceInstructionBullet1),
        resources.getString(R.string.backLicenceInstructionBullet2),
      )
    }

    analyticsLogger.logEvents(permissionConditions, analyticsScreen)

    instructionsButtonViewModel.navigationEvent.observe(viewLifecycleOwner) { option ->
      onOptionSelected(option)
    }
  }

  override fun onOptionSelected(option: JourneyOption) {
    // Stays null if no branch matches, and then there is neither navigation nor a reset.
    var nextNavigables: NavDestination? = null

    when (option) {
      InstructionOptions.SCAN -> {
        analyticsLogger.logEvents(
          permissionConditions,
          org.bouncycastle.jcajce.provider.digest.a_2.g(
            LicenceBackScannerFragment::class.java,
            AnalyticsEvent.Companion,
            "back_driving_licence_instructions",
            binding!!.scanTile.text.toString()
          )
        )

        nextNavigables = ScanNavigation(2000)
      }
      InstructionOptions.ANOTHER_WAY -> {
        analyticsLogger.logEvents(
          permissionConditions,
          org.bouncycastle.jcajce.provider.digest.a_2.g(
            ConfirmIdentityAnotherWayFragment::class.java,
            AnalyticsEvent.Companion,
            "back_driving_licence_instructions",
            binding!!.anotherWayTile.text.toString()
          )
        )

        // requireContext throws if the fragment is not attached to a context.
        val context: Context = requireContext()
        val confirmIdentityNavModel: ConfirmIdentityAnotherWayNavModel =
          org.bouncycastle.jcajce.provider.digest.a_2.s(
            webUrlViewModel,
            context,
            "requireContext()",
            context,
            "DL_ANR_BKPIC_CNFRMIDEN",
            "back_driving_licence_instructions",
            true
          )

        val abortedNavModel: ConfirmationAbortedNavModel =
          AbortModelFactory.abortedNavModel(requireContext(), "back_driving_licence_instructions")

        nextNavigables = JourneyDirections.confirmIdentityAnotherWay(
          confirmIdentityNavModel,
          abortedNavModel,
        )
      }
      InstructionOptions.RESTART -> {
        // Unlike the other two options, restart logs no analytics event here; it sends the user
        // back to the driving licence journey with a restart message resource and its own tag.
        nextNavigables = RestartNavigation(
          R.id.syncSdkSessionToDrivingLicenceJourney,
          R.string.startAgainContentFromLicenceScan,
          "DL_ANR_BKPIC_RESTART"
        )
      }
    }

    if (nextNavigables != null) {
      NavigationHelper.navigateTo(
        fragment = this,
        navDirection = nextNavigables
      )

      // Runs only after navigating. The graph-scoped model outlives this view, and LiveData hands
      // its latest value to each new observer, so an event left in place could fire again when the
      // view is recreated.
      instructionsButtonViewModel.reset()
    }
  }

  /**
   * Back navigation reuses the restart path, which leads to the driving licence journey rather
   * than the previous screen.
   */
  override fun navigateToInstructions() {
    onOptionSelected(InstructionOptions.RESTART)
  }

  companion object {
    /**
     * Shared by all instances and logged once for each view creation in onViewCreated.
     */
    private val analyticsScreen = AnalyticsEvent.create(
      "LicenceBackInstructionsFragment",
      "DL_BACK_INSTRUCTION",
      DocumentType.DRIVING_LICENCE
    )
  }
}
