/*
 * Routes an error to one of six targets chosen by kind, casting target to the type that kind
 * expects. Kinds 0, 3, 4 and 5 hand the error to static report helpers. Kinds 1 and 2 post a
 * TaskRunnable to a main handler, so those callbacks run on that handler's thread. Any other kind
 * drops the error.
 */
package app.dispatch3

import app.capture.mrz.TaskRunnable
import app.selravo.RetrieveJalleLorVerifyTokenCallbackImpl
import app.selravo.ValidateJalleLorVerifyTokenCallbackImpl
import com.pelmelin.nfc.utils.NFCInfoProvider
import nl.galtatia.mrtd.util.ErrorHandler
import garsavex.GarsavexCallbackAdapter

class ErrorDispatcher(private val target: Any, private val kind: Int) : ErrorHandler {
    override fun onError(t: Throwable) {
        when (kind) {
            0 -> JalleLorVerifier.postError(target as RetrieveJalleLorVerifyTokenCallbackImpl, t)
            1 -> JalleLorVerifier.mainHandler.post(TaskRunnable(16, target as ValidateJalleLorVerifyTokenCallbackImpl, t))
            2 -> CameraPreviewController.mainHandler().post(TaskRunnable(21, target as GarsavexCallbackAdapter, t))
            3 -> NFCInfoProvider.reportDeviceLocationError(target as NFCInfoProvider.DeviceNFCLocationResultCallback, t)
            4 -> NFCInfoProvider.reportNFCChipSupportError(target as NFCInfoProvider.ResultCallback, t)
            5 -> NFCInfoProvider.reportDocumentLocationError(target as NFCInfoProvider.DocumentNFCLocationResultCallback, t)
        }
    }
}
