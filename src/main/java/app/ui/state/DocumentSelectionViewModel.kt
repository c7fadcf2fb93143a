/*
 * Builds the document selection screen state once, when the view model is constructed, from the
 * flow held in the shared data repository. Document-type flows supply their allowed document
 * types, and one-page VIZ flows supply their allowed page types. Both are turned into button
 * options and posted together with the flow's UI resources.
 */
package app.ui.state

import androidx.lifecycle.MutableLiveData
import app.readid.helpers.DocumentTypeCollector
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.viewmodels.NavigatableViewModel as NavigableViewModel
import java.util.ArrayList

internal class DocumentSelectionViewModel : NavigableViewModel() {

    internal val readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository
    internal val instructionsRepository: InstructionsRepository = ServiceLocator.instructionsRepository
    /**
     * Starts as the Int 0 and is replaced by a DocumentSelectionState only when the repository has
     * a flow, so observers must handle both value types.
     */
    val documentButtonsLiveData = MutableLiveData<Any>(0)

    init {
        val flow = readIDDataRepository.flow
        if (flow != null) {
            // The document-type branch is tested first, so a flow that implements both interfaces
            // gets document-type options. A flow of any other kind throws during construction.
            val documentTypeOptions: ArrayList<*> = when (flow) {
                is DocumentTypeFlowInterface -> {
                    DocumentTypeCollector.buildDocumentTypeOptions(InternalDocumentType.fromDocumentTypes(flow.getAllowedDocumentTypes()))
                }
                is VIZOnlyOnePageFlowInterface -> {
                    DocumentTypeCollector.buildDocumentTypeOptions(InternalDocumentType.fromPageTypes(flow.allowedPageTypes))
                }
                else -> throw IllegalStateException("Unexpected flow: ${flow::class.java.simpleName}")
            }
            documentButtonsLiveData.value = DocumentSelectionState(documentTypeOptions, flow.uiResources)
        }
    }
}
