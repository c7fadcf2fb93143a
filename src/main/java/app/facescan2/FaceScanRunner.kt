package app.facescan2

import androidx.fragment.app.FragmentActivity
import app.dispatch2.getSimpleClassName
import app.logging.Loggable
import app.logging.Logger2
import facescan.FaceScanner
import com.jallelor.sdk.api.exception.JalleLorException

class FaceScanRunner(
    private val faceScanner: FaceScanner,
    private val logger: Logger2
) : Loggable {

    /**
     * Only JalleLorException is caught. It is logged and the call returns normally, and any other
     * exception reaches the caller.
     */
    suspend fun scan(activity: FragmentActivity) {
        try {
            faceScanner.scanFace(activity)
        } catch (e: JalleLorException) {
            logger.error(getSimpleClassName(), "JalleLor exception thrown: ${e.message}", e)
        }
    }
}
