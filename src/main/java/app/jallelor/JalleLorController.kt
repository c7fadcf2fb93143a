/*
 * Runs a face scan by handing the controller and activity to SessionLauncher inside a
 * coroutineScope. Because coroutineScope waits for its children, scanFace stays suspended until
 * the state-collecting job stored in sessionJob ends. StateCollector ends that job by cancelling
 * it when an end state arrives.
 */
package app.jallelor

import app.session2.TokenRepository
import facescan.FaceScanner
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import logging.Loggable
import logging.Logger2
import scanconfig.ScanConfig as IProovWrapper

/**
 * Face scanner backed by the jalleLor SDK.
 *
 * see: [FaceScanner]
 */
class JalleLorController(override val logger: Logger2,
                       override val readIdSessionReader: TokenRepository,
                       override val vendorSessionReader: TokenRepository,
                       val jalleLorWrapper: IProovWrapper) : FaceScanner, Loggable {
    // State
    var scanConfig: ScanListener? = null
    /**
     * Set by SessionLauncher when it starts collecting session states, and cancelled by
     * StateCollector once the session ends.
     */
    var sessionJob: Job? = null

    override suspend fun scanFace(activity: FragmentActivity) = coroutineScope {
        SessionLauncher(this@JalleLorController, activity).launch(this)
    }
}
