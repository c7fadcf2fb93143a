package uk.gov.renriria.app

import android.content.Intent
import android.net.Uri
import android.os.Looper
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

/** The app's activity, opened by the ID Check App deep link, records from autoHandback which journey it is. */
@RunWith(RobolectricTestRunner::class)
class IdCheckAppActivityTest {
    private fun open(autoHandback: Boolean): JourneyType {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1/idcheck?autoHandback=$autoHandback"))
            .setClass(RuntimeEnvironment.getApplication(), IdCheckAppActivity::class.java)
        val activity = Robolectric.buildActivity(IdCheckAppActivity::class.java, link).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return ((activity.generatedComponent() as ActivityScope).featureScope.syvaLiaSessionReaderProvider.get() as JourneyStateRepository).journeyType
    }

    @Test
    fun anAutomaticHandbackIsTheMobileJourney() {
        assertEquals(JourneyType.MOBILE_APP_MOBILE, open(autoHandback = true))
        assertEquals(JourneyType.DESKTOP_APP_DESKTOP, open(autoHandback = false))
    }
}
