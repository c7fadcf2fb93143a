package onboarding.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import usecases.GetDocumentTypeUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import onboarding.splash.loadAppInfo as checkAppVersion
import versioncheck.VersionChecker

class SplashViewModel(
    val getAppInfoFromApi: VersionChecker,
    private val documentTypeReader: GetDocumentTypeUseCase,
): ViewModel() {

    /**
     * Starts as Loading until loadAppInfo sets another state.
     */
    var state = MutableLiveData<SplashState>(Loading)

    /**
     * The screen observes the state under this name and turns each value into navigation.
     */
    val navigationAction: MutableLiveData<SplashState> get() = state

    var hasPendingNavigation = false

    var isAnalyticsRationalShown = false

    /**
     * Checks versionName against the backend's app info and posts the outcome to state. The check
     * starts once the caller's frame is done, so even an outcome known at once (no network) comes
     * after the screen observes state, and is not overwritten by the screen's own first value.
     */
    fun loadAppInfo(versionName: String) {
        viewModelScope.launch(Dispatchers.Main) { checkAppVersion(versionName) }
    }

    /**
     * The rationale's link asks again for the analytics consent.
     */
    fun onAdditionalInfoClicked() {
        navigationAction.value = SplashNavigationAction.AnalyticsRationale
    }

    override fun onCleared() {
        super.onCleared()
        // Later writes go to a new LiveData, so observers of the old one get no further updates.
        state = MutableLiveData()
    }

}
