/*
 * Shows the incorrect-document-code error screen for BRP documents and logs analytics for it: a
 * screen event on each resume and a button event on each tap. The primary button (Continue) logs,
 * calls x_2.i(this).k() and posts an empty result under "incorrect_doc_code_result". The secondary
 * button (GoToHandOver) logs and navigates to the confirm-identity-another-way destination, with a
 * handback URL from WebUrlViewModel. The BRC feature flag picks which set of three paragraphs is
 * shown. The binding is created in onCreateView and read with !! by every later callback, so those
 * callbacks must run while the view exists.
 */
package uk.gov.garrivel.brp.errors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import databinding.FragmentIncorrectDocCodeBinding
import directions.IncorrectDocCodeDirections
import eventparams.ButtonEventParams
import eventparams.DocumentTypeParams
import eventparams.FixedParams
import eventparams.ScreenParams
import events.AnalyticsEvent
import features.FeatureFlag
import flags.FeatureFlags
import i6.x_2
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import livedata.EventLiveData
import navigation.navigateTo
import navmodels.confirmIdentityAnotherWayNavModel
import navmodels.confirmationAbortedNavModel
import permission.PermissionConditions
import screens.BaseFragment
import screens.Continue
import screens.GoToHandOver
import tracking.AnalyticsLogger
import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType

class BrpIncorrectDocCodeErrorFragment : BaseFragment(0), JourneyOptionHandler {

    private val _tag = BrpIncorrectDocCodeErrorFragment::class.java.simpleName

    @Inject lateinit var analyticsLogger: AnalyticsLogger
    @Inject lateinit var permissionConditions: PermissionConditions
    @Inject lateinit var featureFlags: FeatureFlags

    private val viewModel: BrpIncorrectDocCodeErrorViewModel by viewModels()
    private val webUrlViewModel: WebUrlViewModel by viewModels()

    private var binding: FragmentIncorrectDocCodeBinding? = null

    /**
     * The event carries the button's current label, the "ERROR_SCREEN" context and the BRP
     * document type, so relabelling a button changes what is logged.
     */
    private fun buildButtonEvent(button: MaterialButton): AnalyticsEvent {
        return AnalyticsEvent.create(
            ButtonEventParams(button.text.toString(), "ERROR_SCREEN"),
            DocumentTypeParams(DocumentType.BRP)
        )
    }

    /**
     * Only Continue and GoToHandOver do anything; any other option just reaches the reset of
     * navigationEvents at the end.
     */
    override fun onOptionSelected(option: JourneyOption) {
        if (option == Continue) {
            analyticsLogger.log(permissionConditions, buildButtonEvent(binding!!.primaryButton))
            x_2.i(this).k()
            setFragmentResult("incorrect_doc_code_result", bundleOf())

        } else if (option == GoToHandOver) {
            analyticsLogger.log(permissionConditions, buildButtonEvent(binding!!.secondaryButton))
            // Both nav models are built with requireContext(), so this throws if the fragment is
            // detached when the option arrives.
            navigateTo(
                this,
                IncorrectDocCodeDirections.toConfirmIdentityAnotherWay(
                    confirmIdentityAnotherWayNavModel(
                        requireContext(),
                        "ERROR_SCREEN",
                        "incorrect_doc_code_error",
                        webUrlViewModel.buildHandbackUrl(),
                        true
                    ),
                    confirmationAbortedNavModel(requireContext(), "incorrect_doc_code_error")
                )
            )
        }

        // Clear the navigation options
        viewModel.navigationEvents = EventLiveData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class's view is discarded; the screen uses the binding's root instead.
        super.onCreateView(inflater, container, savedInstanceState)

        binding = FragmentIncorrectDocCodeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // The title text is read from the binding, which exists by this point because onCreateView
        // runs before onResume.
        val screenEvent = AnalyticsEvent.create(
            ScreenParams(_tag, "ERROR_SCREEN", binding!!.title.text.toString()),
            FixedParams("Incorrect Doc code", "MRZ_VENDOR"),
            DocumentTypeParams(DocumentType.BRP)
        )

        analyticsLogger.log(permissionConditions, screenEvent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to viewLifecycleOwner, so it stops receiving events when the view
        // is destroyed.
        viewModel.navigationEvents.observe(viewLifecycleOwner, Observer { handleEvent(it) })

        binding!!.apply{
            // With BRC on, all three paragraphs use the Brc strings; otherwise all three use the
            // plain ones.
            if (featureFlags.isEnabled(FeatureFlag.BRC)) {
                content.text = getString(R.string.brpIncorrectDocCodeParagraphOneBrc)
                subcontent.text = getString(R.string.brpIncorrectDocCodeParagraphTwoBrc)
                subcontent1.text = getString(R.string.brpIncorrectDocCodeParagraphThreeBrc)
            } else {
                content.text = getString(R.string.brpIncorrectDocCodeParagraphOne)
                subcontent.text = getString(R.string.brpIncorrectDocCodeParagraphTwo)
                subcontent1.text = getString(R.string.brpIncorrectDocCodeParagraphThree)
            }

            // Both buttons go through onOptionSelected, so logging and navigation stay in one
            // place.
            primaryButton.setOnClickListener { onOptionSelected(Continue) }
            secondaryButton.setOnClickListener { onOptionSelected(GoToHandOver) }
        }
    }

    companion object
}
