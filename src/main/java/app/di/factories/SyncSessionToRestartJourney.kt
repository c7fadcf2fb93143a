/*
 * Describes a navigation action to the restart-journey destination. It carries text content, a
 * title resource, and a button text and icon resource that default to the retake string and the
 * sync-problem drawable.
 */
package app.di.factories

import android.os.Bundle
import androidx.navigation.NavDirections
import uk.gov.renriria.app.R

data class SyncSessionToRestartJourney(
    val content: String,
    val title: Int,
    val buttonContent: Int = R.string.pb_retake,
    val buttonDrawableRef: Int = R.drawable.ic_sync_problem,
) : NavDirections {
    override val actionId: Int get() = R.id.syncSessionToRestartJourney

    /**
     * Each read builds a new Bundle. The keys match the property names, and the title and button
     * values are stored as Int resource ids.
     */
    override val arguments: Bundle get() = Bundle().apply {
        putInt("title", this@SyncSessionToRestartJourney.title)
        putString("content", this@SyncSessionToRestartJourney.content)
        putInt("buttonContent", this@SyncSessionToRestartJourney.buttonContent)
        putInt("buttonDrawableRef", this@SyncSessionToRestartJourney.buttonDrawableRef)
    }
}
