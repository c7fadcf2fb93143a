package onboarding.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import documents.GetDocumentTypeUseCase
import versioncheck.VersionChecker

class SplashViewModel(
    val getAppInfoFromApi: VersionChecker,
    private val documentTypeReader: GetDocumentTypeUseCase,
): ViewModel() {

    /**
     * Starts as Loading until loadAppInfo sets another state.
     */
    var state = MutableLiveData<SplashState>(Loading)

    var hasPendingNavigation = false

    override fun onCleared() {
        super.onCleared()
        // Later writes go to a new LiveData, so observers of the old one get no further updates.
        state = MutableLiveData()
    }

}
