package app.di.factories

import android.os.Bundle

/**
 * Navigation target for restarting a journey. content is a plain String, while title is a resource
 * id.
 */
data class SyncSessionToRestartJourney(
    val content: String,
    val title: Int,
    val buttonContent: Int = R.string.pb_retake,
    val buttonDrawableRef: Int = R.drawable.ic_sync_problem,
) : t2.B_2 {
    override fun b(): Int = R.id.syncSessionToRestartJourney

    /**
     * title and content come from this instance and are put in one Bundle together with the two
     * button keys.
     */
    override fun a() = Bundle().apply {
        putInt("title", this@SyncSessionToRestartJourney.title)
        putString("content", this@SyncSessionToRestartJourney.content)
        putInt("buttonContent", R.string.pb_retake)
        putInt("buttonDrawableRef", R.drawable.ic_sync_problem)
    }
}
