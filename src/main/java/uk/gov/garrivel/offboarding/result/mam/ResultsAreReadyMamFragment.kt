/*
 * Shows the results screen for the other journey branch: it logs a screen-view analytics event
 * tagged with the handover document type, then fills in the title and a primary button whose click
 * is passed to the shared results view model. The binding is created in onCreateView and cleared
 * in onDestroyView, and onViewCreated relies on it being present in between.
 */
package uk.gov.garrivel.offboarding.result.mam

import analytics.AnalyticsLogger
import analyticsevents.AnalyticsEvent
import analyticsparams.RequiredAnalyticsParams
import analyticsparams.ScreenViewParams
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import dagger.hilt.android.AndroidEntryPoint
import handover.WebHandoverRepository
import javax.inject.Inject
import logging.AppLogger
import permissions.PermissionConditions
import strings.lookup
import uk.gov.garrivel.R
import uk.gov.garrivel.databinding.FragmentResultsAreReadyMamBinding
import uk.gov.garrivel.offboarding.result.ResultsAreReadyViewModel

@AndroidEntryPoint
class ResultsAreReadyMamFragment : Fragment() {

    /** View binding object. */
    private var binding: FragmentResultsAreReadyMamBinding? = null

    @Inject internal lateinit var analyticsLogger: AnalyticsLogger
    @Inject internal lateinit var syvaLiaRepository: WebHandoverRepository
    @Inject internal lateinit var permissionConditions: PermissionConditions
    @Inject internal lateinit var logger: AppLogger

    private val tag = ResultsAreReadyMamFragment::class.java.simpleName

    /**
     * Scoped to the navigation graph with this id, so the instance is shared within that graph
     * rather than owned by this fragment alone.
     */
    private val viewModel: ResultsAreReadyViewModel by hiltNavGraphViewModels(R.id.resultsAreReadyMamFragment)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentResultsAreReadyMamBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        // Nulled before the superclass call so the view hierarchy can be released; the binding!!
        // uses in onViewCreated depend on it still being set there.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        val screenTitle = resources.lookup(context, R.string.submissionTitle, resources.lookup(context, R.string.appName))
        val params = ScreenViewParams(tag, "APP_COMPLETE", screenTitle)
        // Here documentType is read straight from the injected repository, with no cast needed.
        val event = AnalyticsEvent.journeyEvent(params, RequiredAnalyticsParams(syvaLiaRepository.documentType))
        analyticsLogger.logEvent(permissionConditions, event)

        // The click handler captures the context obtained when the view was created and passes it
        // to the view model, which decides what happens on the tap.
        binding!!.primaryButton.setOnClickListener { viewModel.onGoToGovUkClicked(context) }

        binding!!.title.text = resources.getString(R.string.submissionTitle, resources.getString(R.string.appName))
        binding!!.primaryButton.text = resources.getString(R.string.goToGovUKButton)
    }

    companion object {

        /**
         * Creates a new instance of [ResultsAreReadyMamFragment].
         *
         * @return the [ResultsAreReadyMamFragment] to be inflated in the app.
         */
        @JvmStatic
        fun newInstance(): ResultsAreReadyMamFragment {
            return ResultsAreReadyMamFragment()
        }
    }
}
