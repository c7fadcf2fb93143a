// Stand-in for the code-scanner library com.budiyev.android.codescanner (not served): only the members the QR
// scanner screen (uk.gov.renriria.app.onboarding.qr.QRCodeScannerFragment) calls. No camera can be had here: the
// scanner's camera "films" the image file named by the system property codescanner.camera.image, and its decoder
// reads the code in that picture with zxing (com.google.zxing:core), limited to the formats set, as the library's
// own decoder does. The camera films one still picture, so a picture in which the decoder finds no code it can read
// is reported to the error callback, once (a real camera would keep filming); without an image the camera can't be
// opened, which is reported there too. Callbacks come on the camera's own thread, as the library's do; after a code
// or an error the preview stops until it is started again.
package com.budiyev.android.codescanner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import java.io.File
import kotlin.concurrent.thread
import javax.imageio.ImageIO

/**
 * An empty layout that shows nothing. The library's view shows the camera preview under a
 * viewfinder frame and mask, with autofocus and flash buttons styled from its attributes.
 */
class CodeScannerView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

fun interface DecodeCallback {
    fun onDecoded(result: Result)
}

fun interface ErrorCallback {
    fun onError(thrown: Throwable)
}

/**
 * The library also has CONTINUOUS and PREVIEW modes, but this stub has only SINGLE.
 */
enum class ScanMode { SINGLE }

/**
 * The library also offers CONTINUOUS, but this stub has only SAFE.
 */
enum class AutoFocusMode { SAFE }

class CodeScanner(context: Context, view: CodeScannerView) {

    /** Kept as set: the stand-in's one camera films the file whichever camera is asked for, and a file needs no focus. */
    var camera: Int = CAMERA_BACK
    var autoFocusMode: AutoFocusMode = AutoFocusMode.SAFE
    var isAutoFocusEnabled: Boolean = true
    var scanMode: ScanMode = ScanMode.SINGLE

    var formats: List<BarcodeFormat> = BarcodeFormat.values().toList()
    var decodeCallback: DecodeCallback? = null
    var errorCallback: ErrorCallback? = null

    @Volatile
    private var previewing = false

    fun startPreview() {
        if (previewing) return
        previewing = true
        thread(isDaemon = true, name = "CodeScanner") {
            val outcome: Any = try {
                decode(film())
            } catch (e: Exception) {
                e
            }
            if (!previewing) return@thread
            previewing = false
            if (outcome is Result) decodeCallback?.onDecoded(outcome) else errorCallback?.onError(outcome as Throwable)
        }
    }

    fun releaseResources() {
        previewing = false
    }

    /** The camera's frame: the picture's pixels, ARGB. */
    private fun film(): RGBLuminanceSource {
        val image = System.getProperty("codescanner.camera.image")?.let(::File)?.takeIf { it.isFile }
            ?: throw RuntimeException("Unable to access camera")
        val picture = ImageIO.read(image)
        val pixels = picture.getRGB(0, 0, picture.width, picture.height, null, 0, picture.width)
        return RGBLuminanceSource(picture.width, picture.height, pixels)
    }

    private fun decode(frame: RGBLuminanceSource): Result =
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(frame)), mapOf(DecodeHintType.POSSIBLE_FORMATS to formats))

    companion object {
        const val CAMERA_BACK = -1
    }
}
