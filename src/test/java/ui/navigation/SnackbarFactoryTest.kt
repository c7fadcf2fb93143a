/*
 * Shows a snackbar through SnackbarFactory inside a Robolectric activity, with a FrameLayout as
 * the activity's content view for its anchor, and checks that the ShownCallbackHolder it is given
 * runs exactly once after the message appears.
 */
package ui.navigation

import android.os.Looper
import java.time.Duration
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ui.snackbar.ShownCallbackHolder

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SnackbarFactoryTest {

    @Test
    fun theNextStepRunsOnceTheMessageIsShown() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val anchor = FrameLayout(activity)
        activity.setContentView(anchor)
        var steps = 0

        SnackbarFactory().showSnackbar(anchor, "Photo saved", ShownCallbackHolder { steps++ })
        // Robolectric's main looper runs posted work only when told to, so a second of its clock
        // is let pass before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(1, steps)
    }
}
