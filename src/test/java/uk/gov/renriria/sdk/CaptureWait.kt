/*
 * Polls a capture activity for up to 400 rounds. Each round runs 100 ms of main-looper time and
 * returns once done holds; otherwise it presses the instructions screen's primary button, if
 * shown, and sleeps 20 ms of real time. If done never holds, it returns without failing.
 */
package uk.gov.renriria.sdk

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.mrz.input.VizAnimationFragment
import com.pelmelin.core.R
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs a capture activity that does not finish until [done], going on past its instructions as the person does. */
fun waitOn(capture: FragmentActivity, done: (FragmentActivity) -> Boolean) {
    repeat(400) {
        // The activity takes no navigation within half a second of opening a screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done(capture)) return
        (capture.supportFragmentManager.findFragmentById(R.id.fragment_container) as? VizAnimationFragment)?.primaryButtonPressed()
        Thread.sleep(20)
    }
}
