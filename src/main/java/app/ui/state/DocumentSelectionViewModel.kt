package app.ui.state

import androidx.lifecycle.MutableLiveData
import app.concurrency.OptionalModuleUtils
import app.mrz.input.VizAnimationFragment
import app.mrz.input.VizCaptureFragment
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.viewmodels.NavigatableViewModel as NavigableViewModel
import java.util.ArrayList

/**
 * Builds the document selection buttons once, in init, from the flow set at creation.
 */
internal class DocumentSelectionViewModel : NavigableViewModel() {

    internal val readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository
    private val instructionsRepository: InstructionsRepository = ServiceLocator.instructionsRepository
    /**
     * Starts as the integer 0, not a DocumentSelectionState, and stays 0 when no flow is set;
     * observers must handle both.
     */
    val documentButtonsLiveData = MutableLiveData<Any>(0)

    init {
        val flow = readIDDataRepository.flow
        if (flow != null) {
            // A flow implementing both interfaces uses allowedDocumentTypes. Any other flow type
            // throws from init, so this view model cannot be created for it.
            val documentTypeOptions: ArrayList<*> = when (flow) {
                is DocumentTypeFlowInterface -> {
                    OptionalModuleUtils.buildDocumentTypeOptions(InternalDocumentType.fromDocumentTypes(flow.getAllowedDocumentTypes()))
                }
                is VIZOnlyOnePageFlowInterface -> {
                    OptionalModuleUtils.buildDocumentTypeOptions(InternalDocumentType.fromPageTypes(flow.allowedPageTypes))
                }
                else -> throw IllegalStateException("Unexpected flow: ${flow::class.java.simpleName}")
            }
            documentButtonsLiveData.value = DocumentSelectionState(documentTypeOptions, flow.uiResources)
        }
    }

    /**
     * The chosen document types become the ones to capture; the instructions come first while the
     * flow still shows them for that document, else the capture.
     */
    fun selectDocumentTypes(documentTypes: List<InternalDocumentType>) {
        readIDDataRepository.setSelectedInternalDocumentTypes(documentTypes)
        readIDDataRepository.resetInternalDocumentTypes()
        val flow = readIDDataRepository.flow ?: return
        val next = if (instructionsRepository.shouldShowVizInstructions(flow, readIDDataRepository.internalDocumentType)) {
            VizAnimationFragment::class.java
        } else {
            VizCaptureFragment::class.java
        }
        navigateTo(NavigationRequest.NextToFragment(next))
    }
}
