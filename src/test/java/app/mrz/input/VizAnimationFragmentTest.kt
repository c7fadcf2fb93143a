/*
 * Sets up the SDK's static state for a one-page driving licence flow, adds VizAnimationFragment to
 * a bare AppCompatActivity, and checks the title, the licence instruction and the licence image it
 * shows. The flow and the internal document type are placed in ReadIDData before the fragment is
 * added, and clear resets that state afterwards.
 */
package app.mrz.input

import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.R
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The instructions screen before the capture. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VizAnimationFragmentTest {

    @After
    fun clear() {
        // The static data and the locator outlive the test, so they are reset for the next one.
        ReadIDData.resetData(true, true)
        ServiceLocator.destroy()
    }

    @Test
    fun aDrivingLicenceIsShownWithItsInstructionAndImage() {
        val app = RuntimeEnvironment.getApplication()
        // The locator is initialised before any screen exists, so the fragment finds its services
        // when it is created.
        ServiceLocator.init(app, true)
        ReadIDData.setFlow(VIZOnlyOnePageFlow().apply { setAllowedPageTypes(PageType.DRIVING_LICENCE_FRONT) })
        ReadIDData.setInternalDocumentType(InternalDocumentType.DRIVING_LICENCE)
        // The theme is set before setup runs onCreate, so the fragment inflates under ReadIDTheme.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.ReadIDTheme) }.setup().get()
        val screen = VizAnimationFragment()
        // commitNow attaches the fragment straight away, and idling the main looper then runs
        // whatever its views posted.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val view = screen.requireView()
        assertEquals(app.getString(R.string.app_name), view.requireViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(app.getString(R.string.drivinglicense_animation_description),
            view.requireViewById<TextView>(R.id.tv_message).text.toString())
        // createdFromResId tells which drawable resource the image view was given.
        assertEquals(R.drawable.img_drivinglicense_foreground,
            shadowOf(view.requireViewById<ImageView>(R.id.iv_animation).drawable).createdFromResId)
    }
}
