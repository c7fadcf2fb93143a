/*
 * Starts an ID check session and opens the resulting deep link inside this app's
 * IdCheckAppActivity. launch blocks on startSessionCoroutine to get the session id. It puts that
 * id, together with the autoHandback and isIphone flags, into the link's query and starts the
 * activity through an explicit component. A missing activity is logged rather than thrown.
 */
package app.launch

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.net.Uri
import android.content.Intent
import androidx.core.content.ContextCompat
import io.ktor.http.URLBuilder
import app.dispatch2.getSimpleClassName
import app.session3.SessionApiClient
import app.session3.startSessionCoroutine
import uk.gov.renriria.app.IdCheckAppActivity
import uk.gov.renriria.app.developer.session.SessionFragment
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType
import kotlinx.coroutines.runBlocking

class IdCheckAppLauncher(
    private val sessionFragment: SessionFragment,
    private val documentType: DocumentType,
    private val journeyType: JourneyType,
    private val sessionId: String,
) {
    // Hand back automatically only for the mobile app to mobile journey
    private val autoHandback: Boolean =
        (journeyType == JourneyType.MOBILE_APP_MOBILE)

    /**
     * Always false, so every link carries isIphone=false.
     */
    private val isIphone: Boolean =
        false

    fun launch() {
        // Requires the fragment's repository to be a SessionApiClient; any other type makes this
        // cast throw ClassCastException.
        val sessionApi = sessionFragment.sessionRepository as SessionApiClient
        val context = sessionApi.context

        // Blocks the calling thread until the session call returns, because the link cannot be
        // built without its result.
        val sessionFromAuthenticate = runBlocking {
            sessionApi.startSessionCoroutine(
                documentType = documentType
            )
        }

        // For a MOBILE_APP_MOBILE journey the query becomes sessionId, then autoHandback=true and
        // isIphone=false, with URLBuilder encoding each value; any other journey type gives
        // autoHandback=false.
        val deepLink =
            URLBuilder("https://app.review-b.production.example/dca/app/link")
                .apply {
                    parameters.append(
                        "sessionId",
                        sessionFromAuthenticate
                    )
                    parameters.append("autoHandback", autoHandback.toString())
                    parameters.append("isIphone", isIphone.toString())
                }.buildString()

        val idCheckAppIntent =
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(deepLink)
            ).apply {
                // The new task flag lets the start work even when the context is not an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Open the deep link in this app's own ID Check App activity
                component = ComponentName(
                    context,
                    IdCheckAppActivity::class.java
                )
            }

        try {
            ContextCompat.startActivity(
                context,
                idCheckAppIntent,
                null
            )
        } catch (activityNotFound: ActivityNotFoundException) {
            sessionApi.logger.error(
                loggingTag = sessionApi.getSimpleClassName(),
                message = "Couldn't open the ID Check App activity!",
                throwable = activityNotFound
            )
        }
    }
}
