package uk.gov.renriria.app

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import app.di.factories.ActivityScope
import app.repository2.JourneyStateRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType

/** The web journey's link, as IdCheckAppLauncher builds it, opens the app's activity at the session screen with its session. */
@RunWith(RobolectricTestRunner::class)
class IdCheckAppActivityTest {
    private fun openLink(query: String): IdCheckAppActivity {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.review-b.production.example/dca/app/link?$query"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(IdCheckAppActivity::class.java.name, target.name)
        val activity = Robolectric.buildActivity(IdCheckAppActivity::class.java, link.setClassName(target.packageName, target.name)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private val IdCheckAppActivity.journey
        get() = (generatedComponent() as ActivityScope).featureScope.syvaLiaSessionReaderProvider.get() as JourneyStateRepository

    private val IdCheckAppActivity.destination
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentDestination?.id

    @Test
    fun theLinkOpensTheSessionScreenWithItsSessionAndJourney() {
        val mobile = openLink("sessionId=$SESSION&autoHandback=true&isIphone=false")
        assertEquals(R.id.sync_session_fragment, mobile.destination)
        assertEquals(SESSION, mobile.journey.sessionId)
        assertEquals(JourneyType.MOBILE_APP_MOBILE, mobile.journey.journeyType)

        val desktop = openLink("autoHandback=false")
        assertEquals("", desktop.journey.sessionId)
        assertEquals(JourneyType.DESKTOP_APP_DESKTOP, desktop.journey.journeyType)
    }

    private companion object {
        const val SESSION = "0f8fad5b-d9cb-469f-a165-70867728950e"
    }
}
