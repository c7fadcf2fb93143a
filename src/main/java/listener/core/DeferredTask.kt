/*
 * Applies one of three deferred UI updates, chosen by kind, to a target that must match that kind:
 * it resizes and refreshes an ErrorScreenViewModel, invalidates a FrameProcessorOwner's view, or
 * aspect-fits a VizFrameProcessor's overlay texture view to the stored width and height.
 */
package listener.core

import app.document2.VizFrameProcessor
import app.dispatch2.TextureViewScaler
import renritix.FrameProcessorOwner

class DeferredTask(
    private val width: Int,
    private val height: Int,
    private val kind: Int,
    private val target: Any
) : Runnable {
    
    override fun run()
    
    {
        when (kind) {
            0 -> {
                val worker = target as ErrorScreenViewModel
                // The refresh happens only on a real size change, so posting 1080x1920 twice
                // refreshes once.
                if (worker.width != width || worker.height != height) {
                    worker.width = width
                    worker.height = height
                    worker.refresh()
                }
            }
            1 -> {
                val worker = target as FrameProcessorOwner
                worker.view.invalidate()
            }
            else -> {
                val worker = target as VizFrameProcessor
                TextureViewScaler.applyAspectFit(worker.overlayTextureView, width, height)
            }
        }
    }
}
