/*
 * Groups navigation helpers used by screens. createDeepLinkIntent opens a URL in a new task and
 * logs, rather than throws, when no activity can handle it. markTransitionsComplete ends each
 * in-progress transition held by a NavigatorState. navigateToSelectDocumentType builds a
 * journey/document argument, sets the session fragment's title and shows its mask, then launches
 * IdCheckAppLauncher on Dispatchers.IO in the fragment's lifecycle scope.
 */
package ui.navigation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavigatorState
import androidx.navigation.fragment.FragmentNavigator
import app.launch.IdCheckAppLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2
import uk.gov.renriria.app.developer.session.SessionFragment
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.repositories.api.syvalia.journeytype.JourneyType

object NavigationAction {

    fun createDeepLinkIntent(context: Context, url: String, logger: Logger2) {
        val i = Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse(url))
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // activity.
            ContextCompat.startActivity(context, i, Bundle(0))
        } catch (
            e: ActivityNotFoundException
        ) {
            logger.error(NavigationActions.TAG, "Couldn't open the proceeding URL!: $url", e)
        }
    }

    /**
     * The fragment whose view model is being cleared appears only in the log message.
     */
    fun markTransitionsComplete(state: NavigatorState, navigator: FragmentNavigator, fragment: Fragment) {
        // Iterates a snapshot of the set currently held by the transitionsInProgress StateFlow.
        for (entry in state.transitionsInProgress.value) {
            // Only the verbose log is conditional; markTransitionComplete runs for every entry.
            if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                Log.v(
                    "FragmentNavigator",
                    "Marking transition complete for entry $entry due to fragment $fragment viewmodel being cleared"
                )
            }
            state.markTransitionComplete(entry)
        }
    }

    fun navigateToSelectDocumentType(fragment: SessionFragment,
                                     journeyType: JourneyType,
                                     currentDocument: DocumentType) {

        // For example, journey "MAM" with the passport gives "MAM/Passport/documentItems".
        val argument =
            "${fragment.selectedJourney}/$currentDocument/documentItems"

        // Throws NullPointerException if the fragment's binding is null.
        val binding = fragment.binding!!
        binding.titleText.text = fragment.resources.getString(
            uk.gov.renriria.core.R.string.b1_session_content_container_title,
            fragment.selectedJourney, currentDocument
        )
        binding.mask.visibility = View.VISIBLE

        // Reading the lateinit dispatcher fails fast when it has not been injected
        fragment.dispatchers
        // lifecycleScope cancels this coroutine when the fragment's lifecycle is destroyed, so the
        // launch is dropped if that happens first.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            IdCheckAppLauncher(
                fragment,
                currentDocument,
                journeyType,
                argument
            ).launch()
        }
    }
}
