package app.ui.state

import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.mrz.results.VIZResult

class NfcCompletion(
    private val viewModel: ManualInputViewModel,
    private val accessControlInfo: DocumentInfo,
    private val nfcAccessKey: NFCAccessKey
) {
    /**
     * Stores a VIZ result built from the manually entered access data, then moves on to the NFC
     * screen.
     */
    suspend fun complete() {
        val readIDDataRepository = viewModel.readIDDataRepository
        val session = readIDDataRepository.readIDSession
        val nfcInfo = viewModel.nfcInfoRepository.getAllInfo(session, accessControlInfo)
        val nfcChipSupport = nfcInfo.nfcChipSupport
        val documentNFCLocation = nfcInfo.documentNFCLocation
        val deviceNFCLocation = nfcInfo.deviceNFCLocation
        // The three slots after the session are left null; only the access key, document info and
        // NFC support and location data are filled.
        readIDDataRepository.setResult(VIZResult(session, null, null, null, nfcAccessKey, accessControlInfo, nfcChipSupport, documentNFCLocation, deviceNFCLocation))
        readIDDataRepository.setManualInputUsed(true)
        // Loading is switched off before tracking and navigation run.
        viewModel.validationState.value = viewModel.getValidationState().copy(isLoading = false)
        readIDDataRepository.flow?.readIDTracker?.trackEvent(VIZProcessFinished())
        val fragmentClass = viewModel.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)
        // With no NFC fragment class registered, nothing navigates and the user stays here.
        if (fragmentClass != null) {
            viewModel.navigateTo(NavigationRequest.NextToFragment(fragmentClass))
        }
    }
}
