package app.idcheck

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import logging.Loggable
import logging.Logger
import app.idcheck.session.IdCheckSessionManager
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.IdCheckSdkParameters

internal class SdkViewModel(val parametersRepository: IdCheckSessionManager, val logger: Logger) : ViewModel(),
    Loggable {

    private var exitStateLiveData = MutableLiveData<IdCheckSdkExitState?>(null)

    /**
     * The parameters the host handed in, once the activity has stored them in the repository.
     */
    val sdkParameters = MutableLiveData<IdCheckSdkParameters?>()

    /**
     * Status starts at 0, while onCleared resets it to null.
     */
    var statusLiveData = MutableLiveData<Any?>(0)
        private set

    /**
 * Replaces both live data holders with empty ones when the ViewModel is cleared.
 */
override fun onCleared() {
        // These are new instances, so observers of the old holders receive no further updates.
        exitStateLiveData = MutableLiveData(null)
        statusLiveData = MutableLiveData(null)
    }
}
