/*
 * Shows a loading state, fetches the device and document NFC locations concurrently, then posts
 * animation data built from both and the flow's UI resources. Finally it clears the loading flag
 * and shows the instructions view state. An exception from either lookup cancels the other and
 * leaves run before the final state is posted.
 */
package app.categories

import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import nl.galtatia.mrtd.model.ReadIDSession

class NfcAnimationCoroutine(
    private val viewModel: NfcReadViewModel,
    private val flow: Flow,
    private val session: ReadIDSession
) {
    suspend fun run() {
        coroutineScope {
            viewModel.postViewState(viewModel.currentViewState().copy(isAnimationLoading = true))
            // Both lookups are started before either is awaited, so they run in parallel, and the
            // total wait is roughly the slower of the two.
            val deviceLocationDeferred = async {
                viewModel.nfcInfoRepository.getDeviceNFCLocation(session)
            }
            val documentLocationDeferred = async {
                viewModel.nfcInfoRepository.getDocumentNFCLocation(session, viewModel.dataRepository.documentInfo)
            }
            viewModel.animationData.postValue(
                NFCAnimationViewData(
                    uiResources = flow.uiResources,
                    internalDocumentType = viewModel.dataRepository.internalDocumentType,
                    deviceNFCLocation = deviceLocationDeferred.await(),
                    docNFCLocation = documentLocationDeferred.await()
                )
            )
            viewModel.postViewState(
                viewModel.currentViewState().copy(
                    processState = viewModel.createViewState(viewModel.getInstructionsResId()),
                    isAnimationLoading = false
                )
            )
        }
    }
}
