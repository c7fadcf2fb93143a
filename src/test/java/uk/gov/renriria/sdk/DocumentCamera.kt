package uk.gov.renriria.sdk

import android.app.Activity
import android.media.ExifInterface
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.mrz.input.VizAnimationFragment
import com.pelmelin.core.R
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Puts a photographed document page in front of the capture's camera: a [width] x [height] card in
 * [paper] colour with printed lines, the holder's photo (a [skin]-toned face) when [skin] is given,
 * and [mrz] (its lines apart by spaces) in the EXIF description, where the camera stand-in reads it.
 */
fun filmDocument(file: File, paper: Color, skin: Color?, mrz: String? = null, width: Int = 640, height: Int = 404): File {
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    with(image.createGraphics()) {
        color = paper
        fillRect(0, 0, width, height)
        color = Color(40, 40, 60)
        stroke = BasicStroke(3f)
        drawRect(8, 8, width - 17, height - 17)
        font = Font(Font.SANS_SERIF, Font.BOLD, 18)
        for (line in 0 until 6) drawString("FIELD ${line + 1}  HOLDER DATA ${line * 7919 % 1000}", width / 2 - 40, 60 + line * 40)
        if (skin != null) {
            color = Color(110, 120, 150)
            fillRect(30, 50, 200, 250)
            color = skin
            fillOval(70, 80, 120, 160)
            color = Color(30, 30, 30)
            fillOval(100, 135, 16, 10)
            fillOval(144, 135, 16, 10)
        }
        dispose()
    }
    ImageIO.write(image, "png", file)
    if (mrz != null) ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, mrz); saveAttributes() }
    System.setProperty("galtatia.camera.image", file.path)
    return file
}

/** Runs the document capture that [host] launched (its instructions, when shown, then the camera) and hands its answer back to [host]. */
fun captureFor(host: Activity) {
    val launched = shadowOf(host).nextStartedActivityForResult
    val capture = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, launched.intent).setup().get()
    waitOn(capture) { it.isFinishing }
    shadowOf(host).receiveResult(launched.intent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs the capture activity until [done], going on past its instructions as the person does. */
fun waitOn(capture: FragmentActivity, done: (FragmentActivity) -> Boolean) {
    repeat(400) {
        // The activity takes no navigation within half a second of opening a screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done(capture)) return
        (capture.supportFragmentManager.findFragmentById(R.id.fragment_container) as? VizAnimationFragment)?.primaryButtonPressed()
        Thread.sleep(20)
    }
}
