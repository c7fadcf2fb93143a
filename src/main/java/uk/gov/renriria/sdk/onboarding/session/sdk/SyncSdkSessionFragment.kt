/*
 * Shows a progress layout while it passes the document from the SDK input parameters into
 * SyncSdkSessionViewModel. It then reacts to the document type that view model publishes.
 * onViewCreated first subscribes handle to documentType, then logs the fetched parameters and
 * writes the document into the view model. handle either navigates to the journey action the view
 * model returns or closes the activity with the UnknownDocumentType exit result.
 */
package uk.gov.renriria.sdk.onboarding.session.sdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import app.base.BaseInjectedFragment
import app.ui.binding.ProgressLayoutBinding
import app.idcheck.SdkViewModel
import javax.inject.Inject
import logging.Logger2
import session.SyncSdkSessionViewModel
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.IdCheckSdkExitState
import util.getSimpleClassName

/**
 * Publishes the document from the SDK input parameters and observes the document type.
 */
class SyncSdkSessionFragment : BaseInjectedFragment(20) {

    private val hostViewModel: SdkViewModel by activityViewModels()
    private val sdkViewModel: SyncSdkSessionViewModel by viewModels()
    /**
     * Used as the log tag when no journey is found.
     */
    private val tag = SyncSdkSessionFragment::class.java.simpleName

    @Inject
    lateinit var logger: Logger2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = ProgressLayoutBinding.inflate(inflater, container)
        return binding.rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // handle runs for each value emitted while the view is active, including null.
        sdkViewModel.documentType.observe(viewLifecycleOwner, ::handle)

        // Publish the document from the SDK input parameters
        val viewModel = sdkViewModel
        val repository = viewModel.sdkParametersRepository
        // The log is written before the null check, so it shows the parameters even when they are
        // null.
        repository.logger.d(
            repository.getSimpleClassName(),
            "SDK input parameters have been fetched: ${repository.sdkParameters}"
        )
        // Throws IllegalArgumentException when the repository has no parameters, rather than
        // passing null into the view model.
        val parameters = requireNotNull(repository.sdkParameters)
        viewModel.document.value = parameters.document
    }

    /**
     * Starts the document's journey. A document the SDK doesn't know ends the SDK with
     * UnknownDocumentType.
     */
    private fun handle(documentType: DocumentType?) {
        // The type is stored even when it is null or has no journey.
        sdkViewModel.setDocumentType(documentType)
        val action = sdkViewModel.journeyAction(documentType)
        if (action != null) {
            NavHostFragment.findNavController(this).navigate(action)
        } else {
            logger.w(tag, "No journey for document type: $documentType")
            val result = IdCheckSdkExitState.Companion.ExitStateTransformers.toActivityResult(
                IdCheckSdkExitState.UnknownDocumentType
            )
            // The result is set before finish so that the calling activity receives the exit
            // state.
            requireActivity().setResult(result.resultCode, result.resultData)
            requireActivity().finish()
        }
    }
}
