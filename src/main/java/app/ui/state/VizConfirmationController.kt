/*
 * Backs the screen that shows a just-captured document page for confirmation. At construction it
 * builds the rows to show, once, from the repository that ServiceLocator provides. Confirming
 * hands this model to VizConfirmationNavigation. Retaking rolls the last page back through
 * VizPageRollback and then returns to the capture fragment.
 */
package app.ui.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.helpers.getVizResult
import app.helpers.isFrontPage
import app.mrz.input.VizCaptureFragment
import app.readid.helpers.FlowScreenRules
import app.readid.helpers.ResultPageBuilder
import app.readid.navigation.NavigationResolver
import app.readid.navigation.VizPageRollback
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.setBackgrounds
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.viewmodels.NavigatableViewModel

/**
 * The VIZ confirmation screen's view model: the page just captured, shown as the images the flow's
 * confirmation settings choose, and the person's confirm (on to the next screen) or retake.
 */
class VizConfirmationController : NavigatableViewModel() {
    private val readIDDataRepository = ServiceLocator.readIDDataRepository
    val navigationUseCase = NavigationResolver(
        ServiceLocator.readIDDataRepository,
        ServiceLocator.fragmentClassRepository,
        ServiceLocator.instructionsRepository,
        ServiceLocator.sessionRepository
    )
    val resetVizDataUseCase = VizPageRollback(readIDDataRepository)
    val loadingState = MutableLiveData(LoadingUiState(false))
    /**
     * Built once, during construction. It must stay below readIDDataRepository, because
     * buildResultPage reads that field while the object is still being initialised.
     */
    val resultPageData: LiveData<List<ResultPageItem>> = MutableLiveData(buildResultPage())

    fun getReadIDDataRepository(): ReadIDDataRepository = readIDDataRepository

    suspend fun onPrimaryButtonPressed() = VizConfirmationNavigation(this).confirm()

    /** The last page is taken again: its capture is undone and the camera shown. */
    fun getCameraRollback() {
        // The page data is reset first, so the capture screen is reached without the discarded
        // capture.
        resetVizDataUseCase.resetLastPage()
        navigateTo(NavigationRequest.BackToFragment(VizCaptureFragment::class.java))
    }

    private fun buildResultPage(): List<ResultPageItem> {
        val flow = readIDDataRepository.flow ?: return emptyList()
        val vizResult = readIDDataRepository.getVizResult() ?: return emptyList()
        // With no last page type recorded, the page counts as the front.
        val isFront = readIDDataRepository.lastPageType?.isFrontPage() ?: true
        // No capture result for that side leaves the page empty, just as a missing flow or VIZ
        // result does.
        val captureResult = (if (isFront) vizResult.frontCaptureResult else vizResult.backCaptureResult) ?: return emptyList()
        // The builders add items of any type; only ResultPageItem entries are kept as rows.
        val items = ArrayList<Any>()
        // The VIZ image needs a VIZ flow whose confirmation settings ask for it. The face and QR
        // code images are decided by FlowScreenRules.
        if (flow is com.pelmelin.core.flows.base.VIZFlowInterface && flow.vizConfirmationScreenConfiguration.shouldShowVIZImage) {
            ResultPageBuilder.addVizImage(items, flow.uiResources, captureResult, isFront)
        }
        if (FlowScreenRules.shouldShowFaceImage2(flow, captureResult)) {
            ResultPageBuilder.addFaceImage(items, flow.uiResources, captureResult, isFront)
        }
        if (FlowScreenRules.shouldShowQrCodeImage(flow, captureResult)) {
            ResultPageBuilder.addQrCodeImage(items, flow.uiResources, captureResult, isFront)
        }
        val rows = items.filterIsInstance<ResultPageItem>()
        rows.setBackgrounds()
        return rows
    }
}
