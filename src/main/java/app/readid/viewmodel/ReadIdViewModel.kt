package app.readid.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.repositories.FailureRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.utils.ReflectionUtils

/**
 * Repositories are taken from ServiceLocator once, when the view model is built, and kept for its
 * lifetime.
 */
internal class ReadIdViewModel : ViewModel() {

    val readIdDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository

    /**
     * Must stay above uiResources, which reads readIdDataRepository while the object is being
     * constructed.
     */
    val failureRepository: FailureRepository = ServiceLocator.failureRepository

    // Falls back to default UI resources when no flow or flow resources are set
    val uiResources: UIResources = readIdDataRepository.flow?.uiResources ?: UIResources()

    val allowScreenshots: Boolean = readIdDataRepository.flow?.shouldAllowScreenshots ?: false

    /**
     * The flow's first screen: a VIZ flow starts with the document choice when it offers one, else
     * with the instructions until they are understood, else with the capture; an NFC flow starts
     * with the NFC module's reading screen. Null without a flow.
     */
    val startingFragment: Class<out Fragment>?
        get() {
            val flow = readIdDataRepository.flow ?: return null
            return when {
                flow is VIZFlowInterface && flow.shouldShowDocumentSelection() -> vizScreen("DocumentSelectionFragment")
                flow is VIZFlowInterface ->
                    if (ServiceLocator.instructionsRepository.shouldShowVizInstructions(flow, readIdDataRepository.internalDocumentType)) {
                        vizScreen("VizAnimationFragment")
                    } else {
                        vizScreen("VizCaptureFragment")
                    }
                else -> ServiceLocator.fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)
            }
        }

    /**
     * A screen of the VIZ UI module (app/mrz/input), found by name as the core finds its optional UI
     * modules (ReadIDUI's module checks, FragmentClassRepository); null when the module is absent.
     */
    @Suppress("UNCHECKED_CAST")
    private fun vizScreen(name: String): Class<out Fragment>? = try {
        Class.forName("app.mrz.input.$name") as Class<out Fragment>
    } catch (e: ClassNotFoundException) {
        null
    }

    /** Looks up where the device's NFC antenna is, for the session the flow brings. */
    fun preloadDeviceNFCLocation() {
        readIdDataRepository.readIDSession?.let { ServiceLocator.nfcInfoRepository.preloadDeviceNFCLocation(it) }
    }

    fun shouldShowRemoveDocumentDialog(): Boolean = !readIdDataRepository.shouldPreventRemoveDocumentDialog
}
