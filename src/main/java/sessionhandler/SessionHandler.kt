package sessionhandler

import androidx.lifecycle.ViewModel
import app.idcheck.session.IdCheckSessionManager
import dispatchers.CoroutineDispatchers

/**
 * Screen view model over the ID-check session manager and the dispatchers it runs on.
 */
class SessionHandler(
    val dispatchers: CoroutineDispatchers,
    val sessionManager: IdCheckSessionManager,
) : ViewModel()
