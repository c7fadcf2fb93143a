/*
 * Runs one of three deferred camera actions, chosen by an integer code. Action 0 tears down
 * RenderScript state after stopCamera, action 1 waits for the camera provider and starts the
 * camera, and any other value clears the tap-to-focus overlay.
 */
package app.document2

import android.renderscript.RenderScript
import java.util.concurrent.ExecutionException
import E.b_2
import M.e_2

class CameraTask(private val owner: CameraController, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val callback = owner.cameraFrameCallback
                callback.renderScriptProcessor?.release()
                callback.renderScriptProcessor = null
                // The processor is released first, then all RenderScript contexts, and the
                // executor is flagged stopped last.
                RenderScript.releaseAllContexts()
                owner.executor.stopped.set(true)
            }
            1 -> {
                try {
                    val future = owner.providerLazy.value as b_2
                    // get() blocks the running thread until the provider future completes; both
                    // kinds of failure are reported as a concurrency error with the exception
                    // message.
                    owner.startCamera(future.get() as e_2)
                } catch (e: ExecutionException) {
                    owner.cameraFrameCallback.onPreviewError(
                        ErrorCode.CONCURRENCY_ERROR,
                        e.message,
                    )
                } catch (e: InterruptedException) {
                    owner.cameraFrameCallback.onPreviewError(
                        ErrorCode.CONCURRENCY_ERROR,
                        e.message,
                    )
                }
            }
            else -> {
                val overlay = owner.touchToFocusOverlay
                overlay.cleared = true
                overlay.invalidate()
            }
        }
    }
}
