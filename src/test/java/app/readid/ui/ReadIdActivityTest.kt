/*
 * Starts PortraitOnlyReadIDActivity from the intent that ReadIDUI builds for a flow allowing an
 * identity card page and a passport page. It checks that the activity opens on the document choice
 * with one button for each, then taps Passport and checks the chosen type and the next screen.
 * clear resets the SDK's static data and locator, which outlive the activity.
 */
package app.readid.ui

import android.os.Looper
import android.widget.Button
import app.mrz.input.DocumentSelectionFragment
import app.mrz.input.VizAnimationFragment
import com.pelmelin.core.R
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.activities.PortraitOnlyReadIDActivity
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.mrz.flows.VIZOnlyOnePageFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The capture SDK's activity, started from the intent that ReadIDUI builds for a flow. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReadIdActivityTest {

    @After
    fun clear() {
        ReadIDUI.clearAllData()
        ServiceLocator.destroy()
    }

    @Test
    fun aFlowWithADocumentChoiceOpensOnTheChoiceAndTheChosenTypeGoesOnToItsInstructions() {
        val context = RuntimeEnvironment.getApplication()
        val flow = VIZOnlyOnePageFlow().apply {
            accessKey = "vendor-access-key"
            // With pages of two different documents allowed, the activity opens on the choice
            // rather than on a capture.
            setAllowedPageTypes(PageType.IDENTITY_CARD_TD1_FRONT, PageType.PASSPORT_DATA_PAGE_FRONT)
        }
        val activity = Robolectric.buildActivity(PortraitOnlyReadIDActivity::class.java, ReadIDUI.createIntent(context, flow))
            .setup().get()
        // Runs what the activity posted while starting, so that the choice fragment is in the
        // container.
        shadowOf(Looper.getMainLooper()).idle()

        val choice = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as DocumentSelectionFragment
        val buttons = choice.binding!!.includeDocumentSelectionButtons
        // Every child of the button container is cast to Button; their labels here follow the
        // order of the allowed page types.
        val texts = (0 until buttons.childCount).map { (buttons.getChildAt(it) as Button).text.toString() }
        assertEquals(listOf("Identity card", "Passport"), texts)

        // The activity blocks navigation for half a second after opening a screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Index 1 is the Passport button.
        buttons.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Only the chosen type is kept: PASSPORT, without the identity card.
        assertEquals(listOf(InternalDocumentType.PASSPORT), ReadIDData.getInternalDocumentTypes())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is VizAnimationFragment)
    }
}
