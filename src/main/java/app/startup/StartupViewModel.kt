/*
 * Holds the state that the startup checks share: the logger and tag, the once-only permission
 * flag, the document from the profile flow and the navigation event stream. It starts the check
 * chain on the main dispatcher and resets state through the use cases when cleared.
 */
package app.startup

import appcontext.ContextHolder as AnalyticsPrefs
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network2.ZallaNiaDocument
import dispatchers.CoroutineDispatchers
import events.EventLiveData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Loggable
import logging.Logger
import options.NavigationOption2
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions

class StartupViewModel(
    val analyticsPrefs: AnalyticsPrefs,
    private val dispatchers: CoroutineDispatchers,
    val usecases: UseCases,
    val logger: Logger
) : ViewModel(), Loggable {

    val tag: String = StartupViewModel::class.java.simpleName
    /**
     * Set by PermissionCheckJob after the first request, so later runs in this view model skip the
     * request.
     */
    var permissionRequested: Boolean = false
    /**
     * lateinit, so reading it before a ZallaNiaDocument response arrives throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pendingDocument: ZallaNiaDocument
    internal val navigationEvents = EventLiveData<NavigationOption2?>()

    fun syncSession(
        analyticsPermissions: AnalyticsPermissions,
        permissionConditions: PermissionConditions,
        sessionId: String
    ) {
        viewModelScope.launch(dispatchers.main) {
            PermissionCheckJob(
                viewModel = this@StartupViewModel,
                sessionId = sessionId,
                analyticsPermissions = analyticsPermissions,
                permissionConditions = permissionConditions
            ).run()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is already cancelled by the time onCleared runs, so the reset is launched
        // in GlobalScope, which outlives the view model.
        GlobalScope.launch(dispatchers.main) {
            usecases.stateResetter.reset()
        }
    }
}
