// Stand-in for the camera (the SDK's Camera v1 driver, src/main/java/com/jallelor/sdk/core/camera2/CameraPreview.java,
// stays out: it reaches its markers through classes named by encoded strings). No camera can be had here: this one
// "films" an image file, the path in the system property jallelor.camera.image. It previews the image at its own
// size (when the size selector takes it), hands it on as a frame about 30 times a second, and takes a picture
// whose EXIF data are the file's. Without an image it has no preview size and reports the error the driver does.
package com.jallelor.sdk.core.camera2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.media.ExifInterface
import android.util.Size
import com.jallelor.sdk.core.buffer.QualityFrameParameters
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class CameraPreview(
    private val cameraId: Int,
    private val lensFacing: LensFacing,
    private val listener: CameraConnection.ConnectionConfig,
    private val sizeSelector: SizeSelector2,
    zoomSelector: FrameQualityScorer,
) : CameraConnection {

    private val image: File? = System.getProperty("jallelor.camera.image")?.let(::File)?.takeIf { it.isFile }
    private val bitmap: Bitmap? = image?.let { BitmapFactory.decodeFile(it.path) }
    // The camera's own thread, on the wall clock (a Handler's delays wait on Robolectric's paused clock)
    private var camera: ScheduledExecutorService? = Executors.newSingleThreadScheduledExecutor { Thread(it, "Camera$cameraId") }
    private var previewing = false
    private var pictureCanceled = false

    override val previewSizes: List<Size> = listOfNotNull(bitmap?.let { Size(it.width, it.height) })
    override val api: CameraApi = CameraApi.CAMERA1
    override val capabilities: CameraCapabilities = object : CameraCapabilities {
        override fun getExposure(): Float = image?.let {
            ExifInterface(it.path).getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0.0).toFloat()
        } ?: 0f
        override fun getLensFacing(): LensFacing = this@CameraPreview.lensFacing
        override fun getSensorOrientation(): Int = 0
    }

    override fun setSurfaceTexture(surfaceTexture: SurfaceTexture) {
        schedule {
            if (previewing) return@schedule
            val size = sizeSelector.pickPreviewSize(0.7f, 640, 480, previewSizes)
            if (size == null) {
                close()
                listener.handleException(IllegalStateException("No preview size available!"))
                return@schedule
            }
            previewing = true
            listener.onPreviewSize(capabilities, size)
            schedule(0L, ::sendFrame)
        }
    }

    private fun sendFrame() {
        val frame = bitmap ?: return
        val time = System.nanoTime()
        listener.onFrame(object : FrameSource {
            override fun getFrame(index: Int) = frame
            override fun getFrameBytes(index: Int) = image!!.readBytes()
            override fun getLatestFrame() = frame
            override fun getTimestamp() = time
        })
        schedule(33L, ::sendFrame)
    }

    /** Closes the camera first, as the driver does, then runs the callback on its thread. */
    override fun registerCallback(callback: Runnable?) {
        schedule {
            close()
            callback?.run()
        }
    }

    /** Takes a picture: its EXIF data are the image file's; the exposure stays locked after it. */
    override fun start() {
        schedule(480L) {
            if (!previewing || pictureCanceled) {
                pictureCanceled = false
                return@schedule
            }
            listener.onCancel()
            try {
                listener.onFailure(ExifData(ExifInterface(image!!.path)))
                listener.onToggle(true)
            } catch (e: Exception) {
                listener.reportFailure(CameraConnection.Reason.FAILED_TO_READ_EXIF_DATA, e)
            }
        }
    }

    override fun stop() {
        pictureCanceled = true
    }

    override fun setExposureLocked(locked: Boolean) {
        schedule { if (previewing) listener.onToggle(locked) }
    }

    override fun setQualityFrameParameters(parameters: QualityFrameParameters) {}

    private fun schedule(delayMillis: Long = 0L, task: () -> Unit) {
        camera?.schedule(Runnable(task), delayMillis, TimeUnit.MILLISECONDS)
    }

    private fun close() {
        previewing = false
        camera?.shutdownNow()
        camera = null
    }
}
