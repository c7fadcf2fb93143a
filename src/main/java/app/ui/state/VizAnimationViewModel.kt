/*
 * Publishes the instruction animation state at construction, from the flow and document type in
 * readIDDataRepository. Driving licence types get a description string and foreground image; any
 * other type gets 0 for both, so no resource. Play count and UI resources come from the flow, and
 * the first page type is resolved from the flow, the known document types and the last page type.
 * With no flow nothing is published and animationStateData stays empty.
 */
package app.ui.state

import androidx.lifecycle.LiveData
import app.R
import androidx.lifecycle.MutableLiveData
import app.readid.helpers.PageTypeUtils
import app.readid.navigation.VizPageRollback
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.viewmodels.NavigatableViewModel as NavigableViewModel
import com.pelmelin.core.viewmodels.VIZAnimationViewData

class VizAnimationViewModel : NavigableViewModel() {
    internal val readIDDataRepository = ServiceLocator.readIDDataRepository
    /**
     * Exposed to callers; it wraps the same repository this view model reads.
     */
    val resetVizDataUseCase: VizPageRollback = VizPageRollback(ServiceLocator.readIDDataRepository)

    private val animationState = MutableLiveData<AnimationUiState>()

    val animationStateData: LiveData<AnimationUiState> get() = animationState

    init {
        updateAnimationState()
    }

    /**
     * Each call replaces the whole state with one rebuilt from the repository.
     */
    fun updateAnimationState() {
        val flow = readIDDataRepository.flow ?: return
        val internalDocumentType = readIDDataRepository.internalDocumentType
        val descriptionId = when (internalDocumentType) {
            InternalDocumentType.EU_DRIVING_LICENCE, InternalDocumentType.DRIVING_LICENCE ->
                R.string.drivinglicense_animation_description
            else -> 0
        }
        val documentImageResId = when (internalDocumentType) {
            InternalDocumentType.EU_DRIVING_LICENCE, InternalDocumentType.DRIVING_LICENCE ->
                R.drawable.img_drivinglicense_foreground
            else -> 0
        }
        val instructionsPlayCount = flow.instructionsPlayCount
        val uiResources = flow.uiResources
        val firstPageType = PageTypeUtils.resolveFirstPageType(
            flow,
            readIDDataRepository.internalDocumentTypes,
            readIDDataRepository.lastPageType
        )
        val dataView = VIZAnimationViewData(
            uiResources,
            firstPageType,
            readIDDataRepository.internalDocumentType
        )
        animationState.value = AnimationUiState(
            textId = descriptionId,
            imageId = documentImageResId,
            playCount = instructionsPlayCount,
            animationViewData = dataView
        )
    }
}
